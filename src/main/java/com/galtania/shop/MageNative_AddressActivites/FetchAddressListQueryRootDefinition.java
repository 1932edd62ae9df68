package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class FetchAddressListQueryRootDefinition
        implements Storefront.QueryRootQueryDefinition {
  /**
   * Holds no state, so one shared instance serves every address list query.
   */
  private static final FetchAddressListQueryRootDefinition instance = new FetchAddressListQueryRootDefinition();

  private FetchAddressListQueryRootDefinition() {
  }

  public static Storefront.QueryRootQueryDefinition create() {
    return instance;
  }

  /**
   * The fields requested live in MageNative_Checkout_Address._lambda$customerfetchaddresslist$5;
   * change them there.
   */
  public void define(Storefront.QueryRootQuery document) {
    MageNative_Checkout_Address._lambda$customerfetchaddresslist$5(document);
  }
}
