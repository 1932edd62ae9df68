package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class MailingAddressConnectionDefinition3
        implements Storefront.MailingAddressConnectionQueryDefinition {
  /**
   * Holds no state, so one shared instance serves every call to create.
   */
  private static final MailingAddressConnectionDefinition3 instance = new MailingAddressConnectionDefinition3();

  private MailingAddressConnectionDefinition3() {
  }

  public static Storefront.MailingAddressConnectionQueryDefinition create() {
    return instance;
  }

  /**
   * The connection fields requested are chosen in MageNative_Checkout_Address._lambda$null$3.
   */
  public void define(Storefront.MailingAddressConnectionQuery document) {
    MageNative_Checkout_Address._lambda$null$3(document);
  }
}
