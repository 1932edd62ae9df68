package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class CustomerAddressCreatePayloadDefinition12
        implements Storefront.CustomerAddressCreatePayloadQueryDefinition {
  /**
   * Holds no state, so one shared instance serves every call to create.
   */
  private static final CustomerAddressCreatePayloadDefinition12 instance = new CustomerAddressCreatePayloadDefinition12();

  private CustomerAddressCreatePayloadDefinition12() {
  }

  public static Storefront.CustomerAddressCreatePayloadQueryDefinition create() {
    return instance;
  }

  /**
   * The payload fields requested for address creation are set in
   * MageNative_Checkout_Address._lambda$null$12.
   */
  public void define(Storefront.CustomerAddressCreatePayloadQuery document) {
    MageNative_Checkout_Address._lambda$null$12(document);
  }
}
