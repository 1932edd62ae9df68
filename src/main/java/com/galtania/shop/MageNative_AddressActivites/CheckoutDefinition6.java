package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class CheckoutDefinition6
        implements Storefront.CheckoutQueryDefinition {
  /**
   * Stateless, so a single shared instance is reused on every call.
   */
  private static final CheckoutDefinition6 instance = new CheckoutDefinition6();

  private CheckoutDefinition6() {
  }

  public static Storefront.CheckoutQueryDefinition create() {
    return instance;
  }

  /**
   * The checkout fields come from MageNative_Checkout_Address._lambda$null$6.
   */
  public void define(Storefront.CheckoutQuery document) {
    MageNative_Checkout_Address._lambda$null$6(document);
  }
}
