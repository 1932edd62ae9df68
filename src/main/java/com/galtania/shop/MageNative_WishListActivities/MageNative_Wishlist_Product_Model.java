/*
 * Holds one wishlist row's data as strings, plus the Shopify Storefront product it came from. The
 * single-argument constructor records only type1 and leaves every other string at "" with product
 * null. The eight-argument constructor fills the image, ids, name, variant, special price, cart
 * variant id and product. type, Inwishlist, wishlist_item_id, offer and review change only through
 * setters, while vid, variant and product have getters but no setters and stay fixed after
 * construction.
 */
package com.galtania.shop.MageNative_WishListActivities;

import com.shopify.buy3.Storefront;

public class MageNative_Wishlist_Product_Model {

    private String type = "";
    private String product_image = "";

    private String product_id = "";
    private String vid = "";

    private String product_name = "";

    private String variant = "";

    private String special_price = "";

    private String cart_vid = "";

    private String Inwishlist = "";

    private String wishlist_item_id = "";

    private String offer = "";
    private String review = "";
    /**
     * Public and separate from type: getType and setType read and write only type, never this
     * field.
     */
    public String type1 = "";
    /**
     * Null for objects made with the single-argument constructor, so getProduct returns null for
     * them.
     */
    Storefront.Product product;

    public MageNative_Wishlist_Product_Model(String type1)
    {
        this.type1 = type1;

    }

    /**
     * Parameter order matters because seven of the eight parameters are Strings: swapping vid and
     * cart_vid, for example, still compiles but stores each value under the other's getter.
     */
    public MageNative_Wishlist_Product_Model(String product_image, String product_id, String vid, String product_name,
                                             String variant,String special_price, String cart_vid,Storefront.Product product) {

        this.product_image = product_image;

        this.product_id = product_id;

        this.vid = vid;

        this.product_name = product_name;

        this.special_price = special_price;

        this.cart_vid = cart_vid;

        this.variant = variant;
        this.product = product;
    }



    public String getWishlist_item_id() {
        return wishlist_item_id;
    }

    public void setWishlist_item_id(String wishlist_item_id) {
        this.wishlist_item_id = wishlist_item_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;

    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;

    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_variant() {
        return variant;
    }

    public String getVid() { return vid; }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;

    }


    public String getCart_vid() {
        return cart_vid;
    }

    public void setCart_vid(String cart_vid) {
        this.cart_vid = cart_vid;

    }
    public String getSpecial_price() {
        return special_price;
    }

    public void setSpecial_price(String special_price) {
        this.special_price = special_price;

    }
    public String getInwishlist() {
        return Inwishlist;
    }

    public void setInwishlist(String inwishlist) {
        Inwishlist = inwishlist;

    }
    public String getOffer() {
        return offer;
    }

    public void setOffer(String offer) {
        this.offer = offer;

    }
    public String getReview() {
        return review;
    }

    public Storefront.Product getProduct() {
        return product;
    }

    public void setReview(String review) {
        this.review = review;

    }

}
