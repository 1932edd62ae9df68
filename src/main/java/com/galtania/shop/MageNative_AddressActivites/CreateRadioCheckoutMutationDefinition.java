package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class CreateRadioCheckoutMutationDefinition
        implements Storefront.MutationQueryDefinition {
  /**
   * This input is held per call, so each create builds a new instance rather than sharing one.
   */
  private final Storefront.CheckoutCreateInput input;

  private CreateRadioCheckoutMutationDefinition(Storefront.CheckoutCreateInput input) {
    this.input = input;
  }

  public static Storefront.MutationQueryDefinition create(
      Storefront.CheckoutCreateInput input) {
    return new CreateRadioCheckoutMutationDefinition(input);
  }

  /**
   * The mutation is built from this input by _lambda$createRadioCheckout$17.
   */
  public void define(Storefront.MutationQuery document) {
    MageNative_Checkout_Address._lambda$createRadioCheckout$17(input, document);
  }
}
