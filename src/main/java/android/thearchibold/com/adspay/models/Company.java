package android.thearchibold.com.adspay.models;

/**
 * The advert company reply; nothing reads its members yet.
 */
public class Company {
}
