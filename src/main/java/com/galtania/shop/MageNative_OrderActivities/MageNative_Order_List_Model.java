package com.galtania.shop.MageNative_OrderActivities;

/**
 * Holds one order of the order list as display strings: number, date, number of lines, total,
 * currency and the zero-padded row count.
 */
public class MageNative_Order_List_Model {
    private String type, order_id, order_date, order_quantity, order_price, currencyCode, order_status, count;

    public MageNative_Order_List_Model(String type, String order_id, String order_date, String order_quantity, String order_price, String currencyCode, String order_status, String count) {
        this.type = type;
        this.order_id = order_id;
        this.order_date = order_date;
        this.order_quantity = order_quantity;
        this.order_price = order_price;
        this.currencyCode = currencyCode;
        this.order_status = order_status;
        this.count = count;
    }

    public String getType() {
        return type;
    }

    /**
     * The order number, which the order view looks the order up by.
     */
    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getOrder_quantity() {
        return order_quantity;
    }

    public String getOrder_price() {
        return order_price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCount() {
        return count;
    }
}
