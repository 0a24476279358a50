/*
 * Declares an empty model class with no fields or methods.
 */
package models;

public class TransactionItem {

}
