package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class CheckoutDefinition1
        implements Storefront.CheckoutQueryDefinition {
  /**
   * Stateless, so a single shared instance is reused on every call.
   */
  private static final CheckoutDefinition1 instance = new CheckoutDefinition1();

  private CheckoutDefinition1() {
  }

  public static Storefront.CheckoutQueryDefinition create() {
    return instance;
  }

  /**
   * The checkout fields come from MageNative_Checkout_Address$12._lambda$null$1.
   */
  public void define(Storefront.CheckoutQuery document) {
    MageNative_Checkout_Address$12._lambda$null$1(document);
  }
}
