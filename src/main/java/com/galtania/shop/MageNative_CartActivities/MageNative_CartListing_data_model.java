/*
 * Holds one cart or listing row as plain strings, each defaulting to empty, so getters return ""
 * rather than null unless a constructor is given null. Price and quantity stay as text and are
 * parsed by the cart adapter when it computes totals. The constructors fill different subsets: the
 * seven-argument one sets vid and variant but not type or offer, while the eight-argument one sets
 * type1, type and offer but leaves vid and variant empty.
 */
package com.galtania.shop.MageNative_CartActivities;

public class MageNative_CartListing_data_model {

	/**
	 * Sets only type1, so every other field keeps its empty default.
	 */
	public MageNative_CartListing_data_model(String type1) {
		this.type1 = type1;

	}

	private String type = "", product_image = "", product_id = "", vid = "", product_name = "", variant = "", special_price = "", Item_qty = "", Inwishlist = "", wishlist_item_id = "",
			offer = "", review = "";
	/**
	 * Public and assigned only by the one- and eight-argument constructors.
	 */
	public String type1 = "";

	public MageNative_CartListing_data_model(String product_image, String product_id, String vid, String product_name, String variant, String special_price, String Item_qty) {
		this.product_image = product_image;
		this.product_id = product_id;
		this.vid = vid;
		this.product_name = product_name;
		this.special_price = special_price;
		this.Item_qty = Item_qty;
		this.variant = variant;

	}

	public MageNative_CartListing_data_model(String type1, String type, String product_image, String product_id, String product_name, String special_price, String Item_qty, String offer) {
		this.type1 = type1;
		this.type = type;
		this.product_image = product_image;
		this.product_id = product_id;
		this.product_name = product_name;
		this.special_price = special_price;
		this.Item_qty = Item_qty;
		this.offer = offer;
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

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	/**
	 * Returns "" for models built without a variant, which the adapter then shows as an empty
	 * visible label rather than hiding it.
	 */
	public String getProduct_variant() {
		return variant;
	}

	public String getVid() {
		return vid;
	}

	/**
	 * Must hold a numeric string, because the adapter multiplies it by the price when building
	 * totals.
	 */
	public String getItem_qty() {
		return Item_qty;
	}

	public void setItem_qty(String item_qty) {
		Item_qty = item_qty;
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

	public void setReview(String review) {
		this.review = review;
	}

}
