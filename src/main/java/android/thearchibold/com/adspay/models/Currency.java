package android.thearchibold.com.adspay.models;

/**
 * A supported payout currency: its country, symbol and value of one token.
 */
public class Currency {

    private int id;
    private String country;
    private String symbol;
    private float amountPerToken;

    public String getCountry() {
        return country;
    }

    public String getSymbol() {
        return symbol;
    }

    public float getAmountPerToken() {
        return amountPerToken;
    }
}
