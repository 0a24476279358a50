/*
 * Holds the dashboard payload, a user balance and a list of adverts, in plain mutable fields. The
 * no-argument constructor leaves both null until the setters are called.
 */
package android.thearchibold.com.adspay.models;

import java.util.ArrayList;

public class DashboardData {

    private UserBalance balance;
    private ArrayList<UserAdvertItem> adverts;

    public DashboardData() {
    }

    public DashboardData(UserBalance balance, ArrayList<UserAdvertItem> adverts) {
        this.balance = balance;
        this.adverts = adverts;
    }

    public UserBalance getBalance() {
        return balance;
    }

    public void setBalance(UserBalance balance) {
        this.balance = balance;
    }

    public ArrayList<UserAdvertItem> getAdverts() {
        return adverts;
    }

    public void setAdverts(ArrayList<UserAdvertItem> adverts) {
        this.adverts = adverts;
    }
}
