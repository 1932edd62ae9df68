/*
 * Holds the app's declared cloud-to-device message permission name.
 */
package com.galtania.shop;

  public final class Manifest {
    public static final class permission {
      public static final String C2D_MESSAGE = "com.galtania.shop.permission.C2D_MESSAGE";
    }
  }
