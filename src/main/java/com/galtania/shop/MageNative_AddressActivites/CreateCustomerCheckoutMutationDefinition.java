package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class CreateCustomerCheckoutMutationDefinition
        implements Storefront.MutationQueryDefinition {
  /**
   * This input is held per call, so unlike the stateless definitions each create builds a new
   * instance.
   */
  private final Storefront.CheckoutCreateInput input;

  private CreateCustomerCheckoutMutationDefinition(Storefront.CheckoutCreateInput input) {
    this.input = input;
  }

  public static Storefront.MutationQueryDefinition create(
      Storefront.CheckoutCreateInput input) {
    return new CreateCustomerCheckoutMutationDefinition(input);
  }

  /**
   * The mutation is built from this input by _lambda$createcustomercheckout$9.
   */
  public void define(Storefront.MutationQuery document) {
    MageNative_Checkout_Address._lambda$createcustomercheckout$9(input, document);
  }
}
