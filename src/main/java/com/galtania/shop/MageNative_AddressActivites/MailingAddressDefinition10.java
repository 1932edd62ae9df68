package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class MailingAddressDefinition10
        implements Storefront.MailingAddressQueryDefinition {
  /**
   * Stateless, so create always returns this one shared instance.
   */
  private static final MailingAddressDefinition10 instance = new MailingAddressDefinition10();

  private MailingAddressDefinition10() {
  }

  public static Storefront.MailingAddressQueryDefinition create() {
    return instance;
  }

  /**
   * The address fields requested come from MageNative_Checkout_Address._lambda$null$10.
   */
  public void define(Storefront.MailingAddressQuery document) {
    MageNative_Checkout_Address._lambda$null$10(document);
  }
}
