package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class MailingAddressEdgeDefinition2
        implements Storefront.MailingAddressEdgeQueryDefinition {
  /**
   * Holds no state, so one shared instance serves every call to create.
   */
  private static final MailingAddressEdgeDefinition2 instance = new MailingAddressEdgeDefinition2();

  private MailingAddressEdgeDefinition2() {
  }

  public static Storefront.MailingAddressEdgeQueryDefinition create() {
    return instance;
  }

  /**
   * The edge fields requested are chosen in MageNative_Checkout_Address._lambda$null$2.
   */
  public void define(Storefront.MailingAddressEdgeQuery document) {
    MageNative_Checkout_Address._lambda$null$2(document);
  }
}
