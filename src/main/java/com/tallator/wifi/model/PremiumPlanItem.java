package com.tallator.wifi.model;

/**
 * One plan offered by the premium dialog: its price, an optional old price shown struck through,
 * and the lines describing what it gives.
 */
public class PremiumPlanItem {

    private String price;
    private String priceOld;
    private String[] des;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceOld() {
        return priceOld;
    }

    public String[] getDes() {
        return des;
    }

    public void setDes(String[] des) {
        this.des = des;
    }
}
