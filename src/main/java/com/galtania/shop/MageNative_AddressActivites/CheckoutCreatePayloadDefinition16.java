package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class CheckoutCreatePayloadDefinition16
        implements Storefront.CheckoutCreatePayloadQueryDefinition {
  /**
   * Holds no state, so one shared instance serves every call to create.
   */
  private static final CheckoutCreatePayloadDefinition16 instance = new CheckoutCreatePayloadDefinition16();

  private CheckoutCreatePayloadDefinition16() {
  }

  public static Storefront.CheckoutCreatePayloadQueryDefinition create() {
    return instance;
  }

  /**
   * The payload fields requested are set in MageNative_Checkout_Address._lambda$null$16.
   */
  public void define(Storefront.CheckoutCreatePayloadQuery document) {
    MageNative_Checkout_Address._lambda$null$16(document);
  }
}
