/*
 * Holds the six display strings for one ordered product line, which the order-view adapter reads
 * through getters to fill a row and to pass the handle on when the row is tapped.
 */
package com.galtania.shop.MageNative_OrderActivities;

public class MageNative_OrderView_List_Model {
    /**
     * Values are kept exactly as given, with no parsing, so prices stay formatted text.
     */
    private String product_name_orderview,product_currency,product_price,old_product_price,product_status,Product_handle;

    /**
     * Callers must pass the values in this order: name, currency, price, old price, status,
     * handle. All six are String, so the compiler cannot catch two swapped arguments.
     */
    public MageNative_OrderView_List_Model(String product_name_orderview, String product_currency, String product_price,String old_product_price, String product_status,String Product_handle) {

        this.product_currency=product_currency;
        this.product_price=product_price;
        this.old_product_price=old_product_price;
        this.product_status=product_status;
        this.product_name_orderview=product_name_orderview;
        this.Product_handle = Product_handle;





    }
    public String getProduct_name_orderview() {
        return product_name_orderview;
    }

    public void setProduct_name_orderview(String product_name_orderview) {
        this.product_name_orderview = product_name_orderview;
    }

    public String getProduct_currency() {
        return product_currency;
    }

    public void setProduct_currency(String product_currency) {
        this.product_currency = product_currency;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getOld_product_price() {
        return old_product_price;
    }

    public void setOld_product_price(String old_product_price) {
        this.old_product_price = old_product_price;
    }

    public String getProduct_status() {
        return product_status;
    }

    public void setProduct_status(String product_status) {
        this.product_status = product_status;
    }

    public String getProduct_handle() {
        return Product_handle;
    }

    public void setProduct_handle(String Product_handle) {
        this.Product_handle = Product_handle;
    }
}
