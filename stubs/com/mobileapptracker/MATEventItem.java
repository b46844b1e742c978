// Stand-in for MobileAppTracker's event item (com.mobileapptracker.MATEventItem).
package com.mobileapptracker;

public class MATEventItem {
    public final String item;
    public final int quantity;
    public final double unitPrice;
    public final double revenue;

    public MATEventItem(String item, int quantity, double unitPrice, double revenue) {
        this.item = item;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
        this.revenue = revenue;
    }

    @Override
    public String toString() {
        return item + "x" + quantity + "@" + unitPrice + "=" + revenue;
    }
}
