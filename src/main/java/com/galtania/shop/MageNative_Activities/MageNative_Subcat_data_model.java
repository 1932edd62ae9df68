/*
 * Holds one product row's data as strings: image URL, ids, name, prices, quantity, offer and
 * review. Three constructors fill different subsets of fields. Every field is initialised to an
 * empty string, so a field a constructor leaves out reads as "" rather than null. The adapter
 * treats a special price of "no_special" as no sale.
 */
package com.galtania.shop.MageNative_Activities;

public class MageNative_Subcat_data_model {
	public String compare_price="";
	private String type="",product_image="", product_id="",vid="", product_name="",variant="",special_price="",Item_qty="",Inwishlist="",wishlist_item_id="",offer="",review="";
	
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Form used for catalogue rows; vid and variant stay "".
	 */
	public MageNative_Subcat_data_model(String compare_price, String type, String product_image, String product_id, String product_name,String special_price,String Item_qty,String offer)
	{
		this.compare_price = compare_price;
		this.type = type;
		this.product_image = product_image;
		this.product_id    = product_id;
		this.product_name  = product_name;
		this.special_price    = special_price;
		this.Item_qty = Item_qty;
		this.offer=offer;
		
	}
	/**
	 * Only the compare price is set; every other getter returns "".
	 */
	public MageNative_Subcat_data_model(String compare_price) {
		this.compare_price=compare_price;
	}
	/**
	 * Form carrying a variant id and variant; compare_price and type stay "", and offer stays ""
	 * until setOffer is called.
	 */
	public MageNative_Subcat_data_model(String product_image, String product_id, String vid, String product_name,String variant,String special_price,String Item_qty )
	{
		this.product_image = product_image;
		this.product_id    = product_id;
		this.vid = vid;
		this.product_name  = product_name;
		this.special_price    = special_price;
		this.Item_qty    = Item_qty;
		this.variant=variant;
	}

	
	public String getProduct_image() {
		return product_image;
	}
	
	public String getProduct_id() {
		return product_id;
	}
	
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_variant() {
		return variant;
	}
	public String getVid() {
		return vid;
	}

	public String getComparePrice() {
		return compare_price;
	}

	public String getSpecial_price() {
		return special_price;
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
