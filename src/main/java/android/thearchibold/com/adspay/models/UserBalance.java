/*
 * The user's token balance from the dashboard reply, as a whole number.
 */
package android.thearchibold.com.adspay.models;

public class UserBalance {

    private int amount;

    public int getAmount() {
        return amount;
    }
}
