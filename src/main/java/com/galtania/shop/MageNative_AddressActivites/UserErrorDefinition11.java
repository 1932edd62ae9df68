package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class UserErrorDefinition11
        implements Storefront.UserErrorQueryDefinition {
  /**
   * Stateless, so a single shared instance is reused on every call.
   */
  private static final UserErrorDefinition11 instance = new UserErrorDefinition11();

  private UserErrorDefinition11() {
  }

  public static Storefront.UserErrorQueryDefinition create() {
    return instance;
  }

  /**
   * The user error fields come from MageNative_Checkout_Address._lambda$null$11.
   */
  public void define(Storefront.UserErrorQuery document) {
    MageNative_Checkout_Address._lambda$null$11(document);
  }
}
