package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class CustomerDefinition4
        implements Storefront.CustomerQueryDefinition {
  /**
   * Stateless, so a single shared instance is reused on every call.
   */
  private static final CustomerDefinition4 instance = new CustomerDefinition4();

  private CustomerDefinition4() {
  }

  public static Storefront.CustomerQueryDefinition create() {
    return instance;
  }

  /**
   * The customer fields come from MageNative_Checkout_Address._lambda$null$4.
   */
  public void define(Storefront.CustomerQuery document) {
    MageNative_Checkout_Address._lambda$null$4(document);
  }
}
