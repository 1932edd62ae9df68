package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class CustomerAssociateMutationDefinition
        implements Storefront.MutationQueryDefinition {
  /**
   * The checkout given to create is kept per instance, so each create builds a new definition.
   */
  private final Storefront.Checkout checkout;

  private CustomerAssociateMutationDefinition(Storefront.Checkout checkout) {
    this.checkout = checkout;
  }

  public static Storefront.MutationQueryDefinition create(
      Storefront.Checkout checkout) {
    return new CustomerAssociateMutationDefinition(checkout);
  }

  /**
   * The mutation is built from this checkout by
   * MageNative_Checkout_Address$12._lambda$onResponse$3.
   */
  public void define(Storefront.MutationQuery document) {
    MageNative_Checkout_Address$12._lambda$onResponse$3(checkout, document);
  }
}
