package com.galtania.shop.MageNative_AddressActivites;

import com.shopify.buy3.Storefront;

final class AddressesArgumentsDefinition0
        implements Storefront.CustomerQuery.AddressesArgumentsDefinition {
  /**
   * Holds no state, so one shared instance serves every call to create.
   */
  private static final AddressesArgumentsDefinition0 instance = new AddressesArgumentsDefinition0();

  private AddressesArgumentsDefinition0() {
  }

  public static Storefront.CustomerQuery.AddressesArgumentsDefinition create() {
    return instance;
  }

  /**
   * The argument values for the addresses field are set in
   * MageNative_Checkout_Address._lambda$null$0.
   */
  public void define(Storefront.CustomerQuery.AddressesArguments args) {
    MageNative_Checkout_Address._lambda$null$0(args);
  }
}
