package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class AddAddressMutationDefinition
        implements Storefront.MutationQueryDefinition {
  /**
   * This input is held per call, so each create builds a new instance rather than sharing one.
   */
  private final Storefront.MailingAddressInput input;

  private AddAddressMutationDefinition(Storefront.MailingAddressInput input) {
    this.input = input;
  }

  public static Storefront.MutationQueryDefinition create(
      Storefront.MailingAddressInput input) {
    return new AddAddressMutationDefinition(input);
  }

  /**
   * The mutation is built from this input by _lambda$addaddress$13.
   */
  public void define(Storefront.MutationQuery document) {
    MageNative_Checkout_Address._lambda$addaddress$13(input, document);
  }
}
