/*
 * An enum with no constants, so it offers no values.
 */
package android.thearchibold.com.adspay.misc;

public enum Permissions {
}
