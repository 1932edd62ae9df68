package com.galtania.shop.MageNative_ProductActivities;

import com.shopify.buy3.Storefront;

final class ProductConnectionDefinition implements Storefront.ProductConnectionQueryDefinition {
    /**
     * Holds no state, so this one instance serves every caller of create().
     */
    private static final ProductConnectionDefinition instance = new ProductConnectionDefinition();

    private ProductConnectionDefinition() {}

    public static Storefront.ProductConnectionQueryDefinition create() {
        return instance;
    }

    @Override
    public void define(Storefront.ProductConnectionQuery _queryBuilder) {
        // Which product fields get queried is decided inside MageNative_Product_List_Fragment.
        MageNative_Product_List_Fragment._lambda$null$28(_queryBuilder);
    }
}
