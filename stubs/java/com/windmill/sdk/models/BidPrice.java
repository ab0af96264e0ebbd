// Stand-in for the ToBid mediation SDK (com.windmill.sdk): not the real SDK; a custom adapter's bid.
package com.windmill.sdk.models;

public class BidPrice {

    private final String price;

    public BidPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return price;
    }
}
