package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class MailingAddressDefinition1
        implements Storefront.MailingAddressQueryDefinition {
  /**
   * Stateless, so create always returns this one shared instance.
   */
  private static final MailingAddressDefinition1 instance = new MailingAddressDefinition1();

  private MailingAddressDefinition1() {
  }

  public static Storefront.MailingAddressQueryDefinition create() {
    return instance;
  }

  /**
   * The address fields requested come from MageNative_Checkout_Address._lambda$null$1.
   */
  public void define(Storefront.MailingAddressQuery document) {
    MageNative_Checkout_Address._lambda$null$1(document);
  }
}
