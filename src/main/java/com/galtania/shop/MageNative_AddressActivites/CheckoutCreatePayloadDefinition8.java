package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class CheckoutCreatePayloadDefinition8
        implements Storefront.CheckoutCreatePayloadQueryDefinition {
  /**
   * Stateless, so create always hands back this one shared instance.
   */
  private static final CheckoutCreatePayloadDefinition8 instance = new CheckoutCreatePayloadDefinition8();

  private CheckoutCreatePayloadDefinition8() {
  }

  public static Storefront.CheckoutCreatePayloadQueryDefinition create() {
    return instance;
  }

  /**
   * The payload fields requested are set in MageNative_Checkout_Address._lambda$null$8.
   */
  public void define(Storefront.CheckoutCreatePayloadQuery document) {
    MageNative_Checkout_Address._lambda$null$8(document);
  }
}
