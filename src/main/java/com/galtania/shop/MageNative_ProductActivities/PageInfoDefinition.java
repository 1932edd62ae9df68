package com.galtania.shop.MageNative_ProductActivities;

import com.shopify.buy3.Storefront;

final class PageInfoDefinition implements Storefront.PageInfoQueryDefinition {
    /**
     * Stateless, so every caller receives this same shared instance.
     */
    private static final PageInfoDefinition instance = new PageInfoDefinition();

    private PageInfoDefinition() {}

    public static Storefront.PageInfoQueryDefinition create() {
        return instance;
    }

    @Override
    public void define(Storefront.PageInfoQuery _queryBuilder) {
        // Which page-info fields are requested is decided in the fragment.
        MageNative_Product_List_Fragment._lambda$null$17(_queryBuilder);
    }
}
