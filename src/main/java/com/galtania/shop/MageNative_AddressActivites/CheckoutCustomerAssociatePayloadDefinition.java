package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class CheckoutCustomerAssociatePayloadDefinition
        implements Storefront.CheckoutCustomerAssociatePayloadQueryDefinition {
  /**
   * Holds no state, so one shared instance serves every call to create.
   */
  private static final CheckoutCustomerAssociatePayloadDefinition instance = new CheckoutCustomerAssociatePayloadDefinition();

  private CheckoutCustomerAssociatePayloadDefinition() {
  }

  public static Storefront.CheckoutCustomerAssociatePayloadQueryDefinition create() {
    return instance;
  }

  /**
   * The payload fields requested are set in MageNative_Checkout_Address$12._lambda$null$2.
   */
  public void define(Storefront.CheckoutCustomerAssociatePayloadQuery document) {
    MageNative_Checkout_Address$12._lambda$null$2(document);
  }
}
