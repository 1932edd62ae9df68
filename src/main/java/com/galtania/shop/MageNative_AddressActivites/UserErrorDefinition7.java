package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class UserErrorDefinition7
        implements Storefront.UserErrorQueryDefinition {
  /**
   * Stateless, so a single shared instance is reused on every call.
   */
  private static final UserErrorDefinition7 instance = new UserErrorDefinition7();

  private UserErrorDefinition7() {
  }

  public static Storefront.UserErrorQueryDefinition create() {
    return instance;
  }

  /**
   * The user error fields come from MageNative_Checkout_Address._lambda$null$7.
   */
  public void define(Storefront.UserErrorQuery document) {
    MageNative_Checkout_Address._lambda$null$7(document);
  }
}
