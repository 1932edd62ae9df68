package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class CheckoutDefinition14
        implements Storefront.CheckoutQueryDefinition {
  /**
   * Stateless, so a single shared instance is reused on every call.
   */
  private static final CheckoutDefinition14 instance = new CheckoutDefinition14();

  private CheckoutDefinition14() {
  }

  public static Storefront.CheckoutQueryDefinition create() {
    return instance;
  }

  /**
   * The checkout fields come from MageNative_Checkout_Address._lambda$null$14.
   */
  public void define(Storefront.CheckoutQuery document) {
    MageNative_Checkout_Address._lambda$null$14(document);
  }
}
