/*
 * Models a withdrawal both as the request the app sends and as the rows it reads back.
 */
package android.thearchibold.com.adspay.models;

import java.util.Date;

/**
 * A withdrawal of tokens to mobile money. Status 1 is approved; any other value is pending.
 */
public class Transaction {

    private int id;
    /**
     * The token amount is held as text, such as "10".
     */
    private String amount;
    private int status;
    private int userId;
    private String currency;
    private String phoneNumber;
    private String mno;
    private Date createdAt;

    /**
     * Leaves id at 0 and createdAt null; those are only filled in the backend's reply, so a
     * request never carries them.
     */
    public Transaction(String amount, int status, int userId, String currency, String phoneNumber, String mno) {
        this.amount = amount;
        this.status = status;
        this.userId = userId;
        this.currency = currency;
        this.phoneNumber = phoneNumber;
        this.mno = mno;
    }

    public String getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }

    public String getCurrency() {
        return currency;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
