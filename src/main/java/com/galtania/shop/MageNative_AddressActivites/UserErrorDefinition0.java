package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class UserErrorDefinition0
        implements Storefront.UserErrorQueryDefinition {
  /**
   * Stateless, so a single shared instance is reused on every call.
   */
  private static final UserErrorDefinition0 instance = new UserErrorDefinition0();

  private UserErrorDefinition0() {
  }

  public static Storefront.UserErrorQueryDefinition create() {
    return instance;
  }

  /**
   * The user error fields come from MageNative_Checkout_Address$12._lambda$null$0.
   */
  public void define(Storefront.UserErrorQuery document) {
    MageNative_Checkout_Address$12._lambda$null$0(document);
  }
}
