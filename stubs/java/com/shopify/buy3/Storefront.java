// Stand-in for the Storefront SDK for Android, written from the app's calls: the query and
// mutation builders that write GraphQL text, the input objects, and the response objects that
// read the JSON answer. Only the types, fields and arguments the app uses are here.
//
// Builders: each method selects the field of its name and returns its own builder. Types whose
// id the app reads (Collection, Product, ProductVariant, MailingAddress, Order, Checkout) select
// "id" on their own; a node(...) selection also asks for "__typename", so that getNode() can
// give the right type.
package com.shopify.buy3;

import com.shopify.graphql.support.Arguments;
import com.shopify.graphql.support.ID;
import com.shopify.graphql.support.Input;
import com.shopify.graphql.support.Query;
import com.shopify.graphql.support.Response;

import org.joda.time.DateTime;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.List;

public final class Storefront {

    private Storefront() {
    }

    /** A query; its toString() is the GraphQL text "{ ... }". */
    public static QueryRootQuery query(QueryRootQueryDefinition definition) {
        QueryRootQuery query = new QueryRootQuery(new StringBuilder());
        definition.define(query);
        return query;
    }

    /** A mutation; its toString() is the GraphQL text "mutation { ... }". */
    public static MutationQuery mutation(MutationQueryDefinition definition) {
        MutationQuery query = new MutationQuery(new StringBuilder());
        definition.define(query);
        return query;
    }

    public enum ProductCollectionSortKeys {
        TITLE, PRICE, BEST_SELLING, CREATED, ID
    }

    // ---------------------------------------------------------------- input objects

    public static final class CheckoutCreateInput extends Input {
        public CheckoutCreateInput setLineItems(List<CheckoutLineItemInput> lineItems) {
            put("lineItems", lineItems);
            return this;
        }

        public CheckoutCreateInput setNote(String note) {
            put("note", note);
            return this;
        }

        public CheckoutCreateInput setEmail(String email) {
            put("email", email);
            return this;
        }

        public CheckoutCreateInput setAllowPartialAddresses(Boolean allowPartialAddresses) {
            put("allowPartialAddresses", allowPartialAddresses);
            return this;
        }

        public CheckoutCreateInput setShippingAddress(MailingAddressInput shippingAddress) {
            put("shippingAddress", shippingAddress);
            return this;
        }
    }

    public static final class CheckoutLineItemInput extends Input {
        public CheckoutLineItemInput(int quantity, ID variantId) {
            put("quantity", quantity);
            put("variantId", variantId);
        }
    }

    public static final class MailingAddressInput extends Input {
        public MailingAddressInput setFirstName(String firstName) {
            put("firstName", firstName);
            return this;
        }

        public MailingAddressInput setLastName(String lastName) {
            put("lastName", lastName);
            return this;
        }

        public MailingAddressInput setAddress1(String address1) {
            put("address1", address1);
            return this;
        }

        public MailingAddressInput setAddress2(String address2) {
            put("address2", address2);
            return this;
        }

        public MailingAddressInput setCity(String city) {
            put("city", city);
            return this;
        }

        public MailingAddressInput setProvince(String province) {
            put("province", province);
            return this;
        }

        public MailingAddressInput setZip(String zip) {
            put("zip", zip);
            return this;
        }

        public MailingAddressInput setCountry(String country) {
            put("country", country);
            return this;
        }

        public MailingAddressInput setPhone(String phone) {
            put("phone", phone);
            return this;
        }
    }

    public static final class CustomerAccessTokenCreateInput extends Input {
        public CustomerAccessTokenCreateInput(String email, String password) {
            put("email", email);
            put("password", password);
        }
    }

    public static final class CustomerCreateInput extends Input {
        public CustomerCreateInput(String email, String password) {
            put("email", email);
            put("password", password);
        }

        public CustomerCreateInput setFirstName(String firstName) {
            put("firstName", firstName);
            return this;
        }

        public CustomerCreateInput setLastName(String lastName) {
            put("lastName", lastName);
            return this;
        }
    }

    public static final class CustomerUpdateInput extends Input {
        public CustomerUpdateInput setEmail(String email) {
            put("email", email);
            return this;
        }

        public CustomerUpdateInput setFirstName(String firstName) {
            put("firstName", firstName);
            return this;
        }

        public CustomerUpdateInput setLastName(String lastName) {
            put("lastName", lastName);
            return this;
        }

        public CustomerUpdateInput setPassword(String password) {
            put("password", password);
            return this;
        }
    }

    // ---------------------------------------------------------------- query builders

    public interface QueryRootQueryDefinition {
        void define(QueryRootQuery query);
    }

    public static final class QueryRootQuery extends Query<QueryRootQuery> {
        QueryRootQuery(StringBuilder out) {
            super(out);
        }

        public QueryRootQuery node(ID id, NodeQueryDefinition definition) {
            return field("node", args("id", id), () -> definition.define(new NodeQuery(out)));
        }

        public QueryRootQuery shop(ShopQueryDefinition definition) {
            return field("shop", () -> definition.define(new ShopQuery(out)));
        }

        public QueryRootQuery customer(String customerAccessToken, CustomerQueryDefinition definition) {
            return field("customer", args("customerAccessToken", customerAccessToken),
                    () -> definition.define(new CustomerQuery(out)));
        }

        @Override
        public String toString() {
            return "{" + out + " }";
        }
    }

    public interface NodeQueryDefinition {
        void define(NodeQuery query);
    }

    public static final class NodeQuery extends Query<NodeQuery> {
        NodeQuery(StringBuilder out) {
            super(out);
            field("__typename");
            field("id");
        }

        public NodeQuery onCollection(CollectionQueryDefinition definition) {
            return fragment("Collection", () -> definition.define(new CollectionQuery(out)));
        }

        public NodeQuery onProduct(ProductQueryDefinition definition) {
            return fragment("Product", () -> definition.define(new ProductQuery(out)));
        }

        public NodeQuery onProductVariant(ProductVariantQueryDefinition definition) {
            return fragment("ProductVariant", () -> definition.define(new ProductVariantQuery(out)));
        }
    }

    public interface ShopQueryDefinition {
        void define(ShopQuery query);
    }

    public static final class ShopQuery extends Query<ShopQuery> {
        ShopQuery(StringBuilder out) {
            super(out);
        }

        public ShopQuery name() {
            return field("name");
        }

        public ShopQuery moneyFormat() {
            return field("moneyFormat");
        }

        public ShopQuery collections(CollectionsArgumentsDefinition argsDefinition,
                                     CollectionConnectionQueryDefinition definition) {
            CollectionsArguments args = new CollectionsArguments();
            argsDefinition.define(args);
            return field("collections", args, () -> definition.define(new CollectionConnectionQuery(out)));
        }

        public ShopQuery products(ProductsArgumentsDefinition argsDefinition,
                                  ProductConnectionQueryDefinition definition) {
            ProductsArguments args = new ProductsArguments();
            argsDefinition.define(args);
            return field("products", args, () -> definition.define(new ProductConnectionQuery(out)));
        }

        public ShopQuery productByHandle(String handle, ProductQueryDefinition definition) {
            return field("productByHandle", args("handle", handle), () -> definition.define(new ProductQuery(out)));
        }

        public ShopQuery privacyPolicy(ShopPolicyQueryDefinition definition) {
            return field("privacyPolicy", () -> definition.define(new ShopPolicyQuery(out)));
        }

        public ShopQuery refundPolicy(ShopPolicyQueryDefinition definition) {
            return field("refundPolicy", () -> definition.define(new ShopPolicyQuery(out)));
        }

        public ShopQuery termsOfService(ShopPolicyQueryDefinition definition) {
            return field("termsOfService", () -> definition.define(new ShopPolicyQuery(out)));
        }

        public interface CollectionsArgumentsDefinition {
            void define(CollectionsArguments args);
        }

        public static final class CollectionsArguments extends Arguments {
            public CollectionsArguments first(Integer first) {
                arg("first", first);
                return this;
            }
        }

        public interface ProductsArgumentsDefinition {
            void define(ProductsArguments args);
        }

        public static final class ProductsArguments extends Arguments {
            public ProductsArguments first(Integer first) {
                arg("first", first);
                return this;
            }

            public ProductsArguments query(String query) {
                arg("query", query);
                return this;
            }
        }
    }

    public interface ShopPolicyQueryDefinition {
        void define(ShopPolicyQuery query);
    }

    public static final class ShopPolicyQuery extends Query<ShopPolicyQuery> {
        ShopPolicyQuery(StringBuilder out) {
            super(out);
        }

        public ShopPolicyQuery title() {
            return field("title");
        }

        public ShopPolicyQuery body() {
            return field("body");
        }

        public ShopPolicyQuery url() {
            return field("url");
        }
    }

    public interface CollectionConnectionQueryDefinition {
        void define(CollectionConnectionQuery query);
    }

    public static final class CollectionConnectionQuery extends Query<CollectionConnectionQuery> {
        CollectionConnectionQuery(StringBuilder out) {
            super(out);
        }

        public CollectionConnectionQuery edges(CollectionEdgeQueryDefinition definition) {
            return field("edges", () -> definition.define(new CollectionEdgeQuery(out)));
        }
    }

    public interface CollectionEdgeQueryDefinition {
        void define(CollectionEdgeQuery query);
    }

    public static final class CollectionEdgeQuery extends Query<CollectionEdgeQuery> {
        CollectionEdgeQuery(StringBuilder out) {
            super(out);
        }

        public CollectionEdgeQuery node(CollectionQueryDefinition definition) {
            return field("node", () -> definition.define(new CollectionQuery(out)));
        }
    }

    public interface CollectionQueryDefinition {
        void define(CollectionQuery query);
    }

    public static final class CollectionQuery extends Query<CollectionQuery> {
        CollectionQuery(StringBuilder out) {
            super(out);
            field("id");
        }

        public CollectionQuery title() {
            return field("title");
        }

        public CollectionQuery description() {
            return field("description");
        }

        public CollectionQuery image(ImageQueryDefinition definition) {
            return field("image", () -> definition.define(new ImageQuery(out)));
        }

        public CollectionQuery products(ProductsArgumentsDefinition argsDefinition,
                                        ProductConnectionQueryDefinition definition) {
            ProductsArguments args = new ProductsArguments();
            argsDefinition.define(args);
            return field("products", args, () -> definition.define(new ProductConnectionQuery(out)));
        }

        public interface ProductsArgumentsDefinition {
            void define(ProductsArguments args);
        }

        public static final class ProductsArguments extends Arguments {
            public ProductsArguments first(Integer first) {
                arg("first", first);
                return this;
            }

            /** A null cursor (the first page) leaves the argument out. */
            public ProductsArguments after(String after) {
                arg("after", after);
                return this;
            }

            public ProductsArguments sortKey(ProductCollectionSortKeys sortKey) {
                arg("sortKey", sortKey);
                return this;
            }

            public ProductsArguments reverse(Boolean reverse) {
                arg("reverse", reverse);
                return this;
            }
        }
    }

    public interface ProductConnectionQueryDefinition {
        void define(ProductConnectionQuery query);
    }

    public static final class ProductConnectionQuery extends Query<ProductConnectionQuery> {
        ProductConnectionQuery(StringBuilder out) {
            super(out);
        }

        public ProductConnectionQuery pageInfo(PageInfoQueryDefinition definition) {
            return field("pageInfo", () -> definition.define(new PageInfoQuery(out)));
        }

        public ProductConnectionQuery edges(ProductEdgeQueryDefinition definition) {
            return field("edges", () -> definition.define(new ProductEdgeQuery(out)));
        }
    }

    public interface PageInfoQueryDefinition {
        void define(PageInfoQuery query);
    }

    public static final class PageInfoQuery extends Query<PageInfoQuery> {
        PageInfoQuery(StringBuilder out) {
            super(out);
        }

        public PageInfoQuery hasNextPage() {
            return field("hasNextPage");
        }
    }

    public interface ProductEdgeQueryDefinition {
        void define(ProductEdgeQuery query);
    }

    public static final class ProductEdgeQuery extends Query<ProductEdgeQuery> {
        ProductEdgeQuery(StringBuilder out) {
            super(out);
        }

        public ProductEdgeQuery cursor() {
            return field("cursor");
        }

        public ProductEdgeQuery node(ProductQueryDefinition definition) {
            return field("node", () -> definition.define(new ProductQuery(out)));
        }
    }

    public interface ProductQueryDefinition {
        void define(ProductQuery query);
    }

    public static final class ProductQuery extends Query<ProductQuery> {
        ProductQuery(StringBuilder out) {
            super(out);
            field("id");
        }

        public ProductQuery title() {
            return field("title");
        }

        public ProductQuery handle() {
            return field("handle");
        }

        public ProductQuery description() {
            return field("description");
        }

        public ProductQuery descriptionHtml() {
            return field("descriptionHtml");
        }

        public ProductQuery tags() {
            return field("tags");
        }

        public ProductQuery productType() {
            return field("productType");
        }

        public ProductQuery images(ImagesArgumentsDefinition argsDefinition, ImageConnectionQueryDefinition definition) {
            ImagesArguments args = new ImagesArguments();
            argsDefinition.define(args);
            return field("images", args, () -> definition.define(new ImageConnectionQuery(out)));
        }

        public ProductQuery variants(VariantsArgumentsDefinition argsDefinition,
                                     ProductVariantConnectionQueryDefinition definition) {
            VariantsArguments args = new VariantsArguments();
            argsDefinition.define(args);
            return field("variants", args, () -> definition.define(new ProductVariantConnectionQuery(out)));
        }

        public ProductQuery options(ProductOptionQueryDefinition definition) {
            return field("options", () -> definition.define(new ProductOptionQuery(out)));
        }

        public interface ImagesArgumentsDefinition {
            void define(ImagesArguments args);
        }

        public static final class ImagesArguments extends Arguments {
            public ImagesArguments first(Integer first) {
                arg("first", first);
                return this;
            }
        }

        public interface VariantsArgumentsDefinition {
            void define(VariantsArguments args);
        }

        public static final class VariantsArguments extends Arguments {
            public VariantsArguments first(Integer first) {
                arg("first", first);
                return this;
            }
        }
    }

    public interface ProductOptionQueryDefinition {
        void define(ProductOptionQuery query);
    }

    public static final class ProductOptionQuery extends Query<ProductOptionQuery> {
        ProductOptionQuery(StringBuilder out) {
            super(out);
        }

        public ProductOptionQuery name() {
            return field("name");
        }

        public ProductOptionQuery values() {
            return field("values");
        }
    }

    public interface ImageConnectionQueryDefinition {
        void define(ImageConnectionQuery query);
    }

    public static final class ImageConnectionQuery extends Query<ImageConnectionQuery> {
        ImageConnectionQuery(StringBuilder out) {
            super(out);
        }

        public ImageConnectionQuery edges(ImageEdgeQueryDefinition definition) {
            return field("edges", () -> definition.define(new ImageEdgeQuery(out)));
        }
    }

    public interface ImageEdgeQueryDefinition {
        void define(ImageEdgeQuery query);
    }

    public static final class ImageEdgeQuery extends Query<ImageEdgeQuery> {
        ImageEdgeQuery(StringBuilder out) {
            super(out);
        }

        public ImageEdgeQuery node(ImageQueryDefinition definition) {
            return field("node", () -> definition.define(new ImageQuery(out)));
        }
    }

    public interface ImageQueryDefinition {
        void define(ImageQuery query);
    }

    public static final class ImageQuery extends Query<ImageQuery> {
        ImageQuery(StringBuilder out) {
            super(out);
        }

        public ImageQuery src() {
            return field("src");
        }
    }

    public interface ProductVariantConnectionQueryDefinition {
        void define(ProductVariantConnectionQuery query);
    }

    public static final class ProductVariantConnectionQuery extends Query<ProductVariantConnectionQuery> {
        ProductVariantConnectionQuery(StringBuilder out) {
            super(out);
        }

        public ProductVariantConnectionQuery edges(ProductVariantEdgeQueryDefinition definition) {
            return field("edges", () -> definition.define(new ProductVariantEdgeQuery(out)));
        }
    }

    public interface ProductVariantEdgeQueryDefinition {
        void define(ProductVariantEdgeQuery query);
    }

    public static final class ProductVariantEdgeQuery extends Query<ProductVariantEdgeQuery> {
        ProductVariantEdgeQuery(StringBuilder out) {
            super(out);
        }

        public ProductVariantEdgeQuery node(ProductVariantQueryDefinition definition) {
            return field("node", () -> definition.define(new ProductVariantQuery(out)));
        }
    }

    public interface ProductVariantQueryDefinition {
        void define(ProductVariantQuery query);
    }

    public static final class ProductVariantQuery extends Query<ProductVariantQuery> {
        ProductVariantQuery(StringBuilder out) {
            super(out);
            field("id");
        }

        public ProductVariantQuery title() {
            return field("title");
        }

        public ProductVariantQuery price() {
            return field("price");
        }

        public ProductVariantQuery compareAtPrice() {
            return field("compareAtPrice");
        }

        public ProductVariantQuery available() {
            return field("available");
        }

        public ProductVariantQuery availableForSale() {
            return field("availableForSale");
        }

        public ProductVariantQuery image(ImageQueryDefinition definition) {
            return field("image", () -> definition.define(new ImageQuery(out)));
        }

        public ProductVariantQuery product(ProductQueryDefinition definition) {
            return field("product", () -> definition.define(new ProductQuery(out)));
        }
    }

    public interface CustomerQueryDefinition {
        void define(CustomerQuery query);
    }

    public static final class CustomerQuery extends Query<CustomerQuery> {
        CustomerQuery(StringBuilder out) {
            super(out);
        }

        public CustomerQuery firstName() {
            return field("firstName");
        }

        public CustomerQuery lastName() {
            return field("lastName");
        }

        public CustomerQuery email() {
            return field("email");
        }

        public CustomerQuery addresses(AddressesArgumentsDefinition argsDefinition,
                                       MailingAddressConnectionQueryDefinition definition) {
            AddressesArguments args = new AddressesArguments();
            argsDefinition.define(args);
            return field("addresses", args, () -> definition.define(new MailingAddressConnectionQuery(out)));
        }

        public CustomerQuery orders(OrdersArgumentsDefinition argsDefinition, OrderConnectionQueryDefinition definition) {
            OrdersArguments args = new OrdersArguments();
            argsDefinition.define(args);
            return field("orders", args, () -> definition.define(new OrderConnectionQuery(out)));
        }

        public interface AddressesArgumentsDefinition {
            void define(AddressesArguments args);
        }

        public static final class AddressesArguments extends Arguments {
            public AddressesArguments first(Integer first) {
                arg("first", first);
                return this;
            }
        }

        public interface OrdersArgumentsDefinition {
            void define(OrdersArguments args);
        }

        public static final class OrdersArguments extends Arguments {
            public OrdersArguments first(Integer first) {
                arg("first", first);
                return this;
            }

            public OrdersArguments query(String query) {
                arg("query", query);
                return this;
            }
        }
    }

    public interface MailingAddressConnectionQueryDefinition {
        void define(MailingAddressConnectionQuery query);
    }

    public static final class MailingAddressConnectionQuery extends Query<MailingAddressConnectionQuery> {
        MailingAddressConnectionQuery(StringBuilder out) {
            super(out);
        }

        public MailingAddressConnectionQuery edges(MailingAddressEdgeQueryDefinition definition) {
            return field("edges", () -> definition.define(new MailingAddressEdgeQuery(out)));
        }
    }

    public interface MailingAddressEdgeQueryDefinition {
        void define(MailingAddressEdgeQuery query);
    }

    public static final class MailingAddressEdgeQuery extends Query<MailingAddressEdgeQuery> {
        MailingAddressEdgeQuery(StringBuilder out) {
            super(out);
        }

        public MailingAddressEdgeQuery node(MailingAddressQueryDefinition definition) {
            return field("node", () -> definition.define(new MailingAddressQuery(out)));
        }
    }

    public interface MailingAddressQueryDefinition {
        void define(MailingAddressQuery query);
    }

    public static final class MailingAddressQuery extends Query<MailingAddressQuery> {
        MailingAddressQuery(StringBuilder out) {
            super(out);
            field("id");
        }

        public MailingAddressQuery firstName() {
            return field("firstName");
        }

        public MailingAddressQuery lastName() {
            return field("lastName");
        }

        public MailingAddressQuery address1() {
            return field("address1");
        }

        public MailingAddressQuery address2() {
            return field("address2");
        }

        public MailingAddressQuery city() {
            return field("city");
        }

        public MailingAddressQuery province() {
            return field("province");
        }

        public MailingAddressQuery country() {
            return field("country");
        }

        public MailingAddressQuery phone() {
            return field("phone");
        }

        public MailingAddressQuery zip() {
            return field("zip");
        }
    }

    public interface OrderConnectionQueryDefinition {
        void define(OrderConnectionQuery query);
    }

    public static final class OrderConnectionQuery extends Query<OrderConnectionQuery> {
        OrderConnectionQuery(StringBuilder out) {
            super(out);
        }

        public OrderConnectionQuery edges(OrderEdgeQueryDefinition definition) {
            return field("edges", () -> definition.define(new OrderEdgeQuery(out)));
        }
    }

    public interface OrderEdgeQueryDefinition {
        void define(OrderEdgeQuery query);
    }

    public static final class OrderEdgeQuery extends Query<OrderEdgeQuery> {
        OrderEdgeQuery(StringBuilder out) {
            super(out);
        }

        public OrderEdgeQuery node(OrderQueryDefinition definition) {
            return field("node", () -> definition.define(new OrderQuery(out)));
        }
    }

    public interface OrderQueryDefinition {
        void define(OrderQuery query);
    }

    public static final class OrderQuery extends Query<OrderQuery> {
        OrderQuery(StringBuilder out) {
            super(out);
            field("id");
        }

        public OrderQuery orderNumber() {
            return field("orderNumber");
        }

        public OrderQuery currencyCode() {
            return field("currencyCode");
        }

        public OrderQuery totalPrice() {
            return field("totalPrice");
        }

        public OrderQuery processedAt() {
            return field("processedAt");
        }

        public OrderQuery lineItems(LineItemsArgumentsDefinition argsDefinition,
                                    OrderLineItemConnectionQueryDefinition definition) {
            LineItemsArguments args = new LineItemsArguments();
            argsDefinition.define(args);
            return field("lineItems", args, () -> definition.define(new OrderLineItemConnectionQuery(out)));
        }

        public interface LineItemsArgumentsDefinition {
            void define(LineItemsArguments args);
        }

        public static final class LineItemsArguments extends Arguments {
            public LineItemsArguments first(Integer first) {
                arg("first", first);
                return this;
            }
        }
    }

    public interface OrderLineItemConnectionQueryDefinition {
        void define(OrderLineItemConnectionQuery query);
    }

    public static final class OrderLineItemConnectionQuery extends Query<OrderLineItemConnectionQuery> {
        OrderLineItemConnectionQuery(StringBuilder out) {
            super(out);
        }

        public OrderLineItemConnectionQuery edges(OrderLineItemEdgeQueryDefinition definition) {
            return field("edges", () -> definition.define(new OrderLineItemEdgeQuery(out)));
        }
    }

    public interface OrderLineItemEdgeQueryDefinition {
        void define(OrderLineItemEdgeQuery query);
    }

    public static final class OrderLineItemEdgeQuery extends Query<OrderLineItemEdgeQuery> {
        OrderLineItemEdgeQuery(StringBuilder out) {
            super(out);
        }

        public OrderLineItemEdgeQuery node(OrderLineItemQueryDefinition definition) {
            return field("node", () -> definition.define(new OrderLineItemQuery(out)));
        }
    }

    public interface OrderLineItemQueryDefinition {
        void define(OrderLineItemQuery query);
    }

    public static final class OrderLineItemQuery extends Query<OrderLineItemQuery> {
        OrderLineItemQuery(StringBuilder out) {
            super(out);
        }

        public OrderLineItemQuery quantity() {
            return field("quantity");
        }

        public OrderLineItemQuery title() {
            return field("title");
        }

        public OrderLineItemQuery variant(ProductVariantQueryDefinition definition) {
            return field("variant", () -> definition.define(new ProductVariantQuery(out)));
        }
    }

    // ---------------------------------------------------------------- mutation builders

    public interface MutationQueryDefinition {
        void define(MutationQuery query);
    }

    public static final class MutationQuery extends Query<MutationQuery> {
        MutationQuery(StringBuilder out) {
            super(out);
        }

        public MutationQuery checkoutCreate(CheckoutCreateInput input, CheckoutCreatePayloadQueryDefinition definition) {
            return field("checkoutCreate", args("input", input),
                    () -> definition.define(new CheckoutCreatePayloadQuery(out)));
        }

        public MutationQuery checkoutCustomerAssociate(ID checkoutId, String customerAccessToken,
                                                       CheckoutCustomerAssociatePayloadQueryDefinition definition) {
            return field("checkoutCustomerAssociate",
                    args("checkoutId", checkoutId, "customerAccessToken", customerAccessToken),
                    () -> definition.define(new CheckoutCustomerAssociatePayloadQuery(out)));
        }

        public MutationQuery customerAccessTokenCreate(CustomerAccessTokenCreateInput input,
                                                       CustomerAccessTokenCreatePayloadQueryDefinition definition) {
            return field("customerAccessTokenCreate", args("input", input),
                    () -> definition.define(new CustomerAccessTokenCreatePayloadQuery(out)));
        }

        public MutationQuery customerCreate(CustomerCreateInput input, CustomerCreatePayloadQueryDefinition definition) {
            return field("customerCreate", args("input", input),
                    () -> definition.define(new CustomerCreatePayloadQuery(out)));
        }

        public MutationQuery customerRecover(String email, CustomerRecoverPayloadQueryDefinition definition) {
            return field("customerRecover", args("email", email),
                    () -> definition.define(new CustomerRecoverPayloadQuery(out)));
        }

        public MutationQuery customerUpdate(String customerAccessToken, CustomerUpdateInput customer,
                                            CustomerUpdatePayloadQueryDefinition definition) {
            return field("customerUpdate", args("customerAccessToken", customerAccessToken, "customer", customer),
                    () -> definition.define(new CustomerUpdatePayloadQuery(out)));
        }

        public MutationQuery customerAddressCreate(String customerAccessToken, MailingAddressInput address,
                                                   CustomerAddressCreatePayloadQueryDefinition definition) {
            return field("customerAddressCreate", args("customerAccessToken", customerAccessToken, "address", address),
                    () -> definition.define(new CustomerAddressCreatePayloadQuery(out)));
        }

        public MutationQuery customerAddressUpdate(String customerAccessToken, ID id, MailingAddressInput address,
                                                   CustomerAddressUpdatePayloadQueryDefinition definition) {
            return field("customerAddressUpdate",
                    args("customerAccessToken", customerAccessToken, "id", id, "address", address),
                    () -> definition.define(new CustomerAddressUpdatePayloadQuery(out)));
        }

        public MutationQuery customerAddressDelete(ID id, String customerAccessToken,
                                                   CustomerAddressDeletePayloadQueryDefinition definition) {
            return field("customerAddressDelete", args("id", id, "customerAccessToken", customerAccessToken),
                    () -> definition.define(new CustomerAddressDeletePayloadQuery(out)));
        }

        @Override
        public String toString() {
            return "mutation {" + out + " }";
        }
    }

    public interface CheckoutCreatePayloadQueryDefinition {
        void define(CheckoutCreatePayloadQuery query);
    }

    public static final class CheckoutCreatePayloadQuery extends Query<CheckoutCreatePayloadQuery> {
        CheckoutCreatePayloadQuery(StringBuilder out) {
            super(out);
        }

        public CheckoutCreatePayloadQuery checkout(CheckoutQueryDefinition definition) {
            return field("checkout", () -> definition.define(new CheckoutQuery(out)));
        }

        public CheckoutCreatePayloadQuery userErrors(UserErrorQueryDefinition definition) {
            return field("userErrors", () -> definition.define(new UserErrorQuery(out)));
        }
    }

    public interface CheckoutCustomerAssociatePayloadQueryDefinition {
        void define(CheckoutCustomerAssociatePayloadQuery query);
    }

    public static final class CheckoutCustomerAssociatePayloadQuery
            extends Query<CheckoutCustomerAssociatePayloadQuery> {
        CheckoutCustomerAssociatePayloadQuery(StringBuilder out) {
            super(out);
        }

        public CheckoutCustomerAssociatePayloadQuery checkout(CheckoutQueryDefinition definition) {
            return field("checkout", () -> definition.define(new CheckoutQuery(out)));
        }

        public CheckoutCustomerAssociatePayloadQuery userErrors(UserErrorQueryDefinition definition) {
            return field("userErrors", () -> definition.define(new UserErrorQuery(out)));
        }
    }

    public interface CheckoutQueryDefinition {
        void define(CheckoutQuery query);
    }

    public static final class CheckoutQuery extends Query<CheckoutQuery> {
        CheckoutQuery(StringBuilder out) {
            super(out);
            field("id");
        }

        public CheckoutQuery webUrl() {
            return field("webUrl");
        }

        public CheckoutQuery ready() {
            return field("ready");
        }
    }

    public interface UserErrorQueryDefinition {
        void define(UserErrorQuery query);
    }

    public static final class UserErrorQuery extends Query<UserErrorQuery> {
        UserErrorQuery(StringBuilder out) {
            super(out);
        }

        public UserErrorQuery field() {
            return field("field");
        }

        public UserErrorQuery message() {
            return field("message");
        }
    }

    public interface CustomerAccessTokenCreatePayloadQueryDefinition {
        void define(CustomerAccessTokenCreatePayloadQuery query);
    }

    public static final class CustomerAccessTokenCreatePayloadQuery
            extends Query<CustomerAccessTokenCreatePayloadQuery> {
        CustomerAccessTokenCreatePayloadQuery(StringBuilder out) {
            super(out);
        }

        public CustomerAccessTokenCreatePayloadQuery customerAccessToken(CustomerAccessTokenQueryDefinition definition) {
            return field("customerAccessToken", () -> definition.define(new CustomerAccessTokenQuery(out)));
        }

        public CustomerAccessTokenCreatePayloadQuery userErrors(UserErrorQueryDefinition definition) {
            return field("userErrors", () -> definition.define(new UserErrorQuery(out)));
        }
    }

    public interface CustomerAccessTokenQueryDefinition {
        void define(CustomerAccessTokenQuery query);
    }

    public static final class CustomerAccessTokenQuery extends Query<CustomerAccessTokenQuery> {
        CustomerAccessTokenQuery(StringBuilder out) {
            super(out);
        }

        public CustomerAccessTokenQuery accessToken() {
            return field("accessToken");
        }

        public CustomerAccessTokenQuery expiresAt() {
            return field("expiresAt");
        }
    }

    public interface CustomerCreatePayloadQueryDefinition {
        void define(CustomerCreatePayloadQuery query);
    }

    public static final class CustomerCreatePayloadQuery extends Query<CustomerCreatePayloadQuery> {
        CustomerCreatePayloadQuery(StringBuilder out) {
            super(out);
        }

        public CustomerCreatePayloadQuery customer(CustomerQueryDefinition definition) {
            return field("customer", () -> definition.define(new CustomerQuery(out)));
        }

        public CustomerCreatePayloadQuery userErrors(UserErrorQueryDefinition definition) {
            return field("userErrors", () -> definition.define(new UserErrorQuery(out)));
        }
    }

    public interface CustomerRecoverPayloadQueryDefinition {
        void define(CustomerRecoverPayloadQuery query);
    }

    public static final class CustomerRecoverPayloadQuery extends Query<CustomerRecoverPayloadQuery> {
        CustomerRecoverPayloadQuery(StringBuilder out) {
            super(out);
        }

        public CustomerRecoverPayloadQuery userErrors(UserErrorQueryDefinition definition) {
            return field("userErrors", () -> definition.define(new UserErrorQuery(out)));
        }
    }

    public interface CustomerUpdatePayloadQueryDefinition {
        void define(CustomerUpdatePayloadQuery query);
    }

    public static final class CustomerUpdatePayloadQuery extends Query<CustomerUpdatePayloadQuery> {
        CustomerUpdatePayloadQuery(StringBuilder out) {
            super(out);
        }

        public CustomerUpdatePayloadQuery customer(CustomerQueryDefinition definition) {
            return field("customer", () -> definition.define(new CustomerQuery(out)));
        }

        public CustomerUpdatePayloadQuery userErrors(UserErrorQueryDefinition definition) {
            return field("userErrors", () -> definition.define(new UserErrorQuery(out)));
        }
    }

    public interface CustomerAddressCreatePayloadQueryDefinition {
        void define(CustomerAddressCreatePayloadQuery query);
    }

    public static final class CustomerAddressCreatePayloadQuery extends Query<CustomerAddressCreatePayloadQuery> {
        CustomerAddressCreatePayloadQuery(StringBuilder out) {
            super(out);
        }

        public CustomerAddressCreatePayloadQuery customerAddress(MailingAddressQueryDefinition definition) {
            return field("customerAddress", () -> definition.define(new MailingAddressQuery(out)));
        }

        public CustomerAddressCreatePayloadQuery userErrors(UserErrorQueryDefinition definition) {
            return field("userErrors", () -> definition.define(new UserErrorQuery(out)));
        }
    }

    public interface CustomerAddressUpdatePayloadQueryDefinition {
        void define(CustomerAddressUpdatePayloadQuery query);
    }

    public static final class CustomerAddressUpdatePayloadQuery extends Query<CustomerAddressUpdatePayloadQuery> {
        CustomerAddressUpdatePayloadQuery(StringBuilder out) {
            super(out);
        }

        public CustomerAddressUpdatePayloadQuery customerAddress(MailingAddressQueryDefinition definition) {
            return field("customerAddress", () -> definition.define(new MailingAddressQuery(out)));
        }

        public CustomerAddressUpdatePayloadQuery userErrors(UserErrorQueryDefinition definition) {
            return field("userErrors", () -> definition.define(new UserErrorQuery(out)));
        }
    }

    public interface CustomerAddressDeletePayloadQueryDefinition {
        void define(CustomerAddressDeletePayloadQuery query);
    }

    public static final class CustomerAddressDeletePayloadQuery extends Query<CustomerAddressDeletePayloadQuery> {
        CustomerAddressDeletePayloadQuery(StringBuilder out) {
            super(out);
        }

        public CustomerAddressDeletePayloadQuery deletedCustomerAddressId() {
            return field("deletedCustomerAddressId");
        }
    }

    // ---------------------------------------------------------------- response objects

    /** An object with a global id; QueryRoot.getNode() gives one of these. */
    public interface Node {
        ID getId();
    }

    /** The node's concrete type, from the "__typename" the node selection asks for. */
    static Node node(JSONObject json) {
        switch (json.optString("__typename")) {
            case "Collection": return new Collection(json);
            case "Product": return new Product(json);
            case "ProductVariant": return new ProductVariant(json);
            case "MailingAddress": return new MailingAddress(json);
            case "Order": return new Order(json);
            case "Checkout": return new Checkout(json);
            // A type name this switch does not list, or a node with no __typename, gives null in
            // this stub, unlike the SDK, whose generated code gives an UnknownNode object instead.
            default: return null;
        }
    }

    public static final class QueryRoot extends Response {
        QueryRoot(JSONObject json) {
            super(json);
        }

        public Node getNode() {
            return object("node", Storefront::node);
        }

        public Shop getShop() {
            return object("shop", Shop::new);
        }

        public Customer getCustomer() {
            return object("customer", Customer::new);
        }
    }

    public static final class Mutation extends Response {
        Mutation(JSONObject json) {
            super(json);
        }

        public CheckoutCreatePayload getCheckoutCreate() {
            return object("checkoutCreate", CheckoutCreatePayload::new);
        }

        public CheckoutCustomerAssociatePayload getCheckoutCustomerAssociate() {
            return object("checkoutCustomerAssociate", CheckoutCustomerAssociatePayload::new);
        }

        public CustomerAccessTokenCreatePayload getCustomerAccessTokenCreate() {
            return object("customerAccessTokenCreate", CustomerAccessTokenCreatePayload::new);
        }

        public CustomerCreatePayload getCustomerCreate() {
            return object("customerCreate", CustomerCreatePayload::new);
        }

        public CustomerRecoverPayload getCustomerRecover() {
            return object("customerRecover", CustomerRecoverPayload::new);
        }

        public CustomerUpdatePayload getCustomerUpdate() {
            return object("customerUpdate", CustomerUpdatePayload::new);
        }

        public CustomerAddressCreatePayload getCustomerAddressCreate() {
            return object("customerAddressCreate", CustomerAddressCreatePayload::new);
        }

        public CustomerAddressUpdatePayload getCustomerAddressUpdate() {
            return object("customerAddressUpdate", CustomerAddressUpdatePayload::new);
        }

        public CustomerAddressDeletePayload getCustomerAddressDelete() {
            return object("customerAddressDelete", CustomerAddressDeletePayload::new);
        }
    }

    public static final class Shop extends Response {
        Shop(JSONObject json) {
            super(json);
        }

        public String getMoneyFormat() {
            return string("moneyFormat");
        }

        public CollectionConnection getCollections() {
            return object("collections", CollectionConnection::new);
        }

        public ProductConnection getProducts() {
            return object("products", ProductConnection::new);
        }

        public Product getProductByHandle() {
            return object("productByHandle", Product::new);
        }

        public ShopPolicy getPrivacyPolicy() {
            return object("privacyPolicy", ShopPolicy::new);
        }

        public ShopPolicy getRefundPolicy() {
            return object("refundPolicy", ShopPolicy::new);
        }

        public ShopPolicy getTermsOfService() {
            return object("termsOfService", ShopPolicy::new);
        }
    }

    public static final class ShopPolicy extends Response {
        ShopPolicy(JSONObject json) {
            super(json);
        }

        public String getTitle() {
            return string("title");
        }

        public String getBody() {
            return string("body");
        }

        public String getUrl() {
            return string("url");
        }
    }

    public static final class CollectionConnection extends Response {
        CollectionConnection(JSONObject json) {
            super(json);
        }

        public List<CollectionEdge> getEdges() {
            return list("edges", CollectionEdge::new);
        }
    }

    public static final class CollectionEdge extends Response {
        CollectionEdge(JSONObject json) {
            super(json);
        }

        public Collection getNode() {
            return object("node", Collection::new);
        }
    }

    public static final class Collection extends Response implements Node {
        Collection(JSONObject json) {
            super(json);
        }

        @Override
        public ID getId() {
            return id();
        }

        public String getTitle() {
            return string("title");
        }

        public Image getImage() {
            return object("image", Image::new);
        }

        public ProductConnection getProducts() {
            return object("products", ProductConnection::new);
        }
    }

    public static final class ProductConnection extends Response {
        ProductConnection(JSONObject json) {
            super(json);
        }

        public List<ProductEdge> getEdges() {
            return list("edges", ProductEdge::new);
        }

        public PageInfo getPageInfo() {
            return object("pageInfo", PageInfo::new);
        }
    }

    public static final class PageInfo extends Response {
        PageInfo(JSONObject json) {
            super(json);
        }

        public Boolean getHasNextPage() {
            return bool("hasNextPage");
        }
    }

    public static final class ProductEdge extends Response {
        ProductEdge(JSONObject json) {
            super(json);
        }

        public String getCursor() {
            return string("cursor");
        }

        public Product getNode() {
            return object("node", Product::new);
        }
    }

    public static final class Product extends Response implements Node {
        Product(JSONObject json) {
            super(json);
        }

        @Override
        public ID getId() {
            return id();
        }

        public String getTitle() {
            return string("title");
        }

        public String getHandle() {
            return string("handle");
        }

        public String getDescription() {
            return string("description");
        }

        public String getDescriptionHtml() {
            return string("descriptionHtml");
        }

        public List<String> getTags() {
            return strings("tags");
        }

        public ImageConnection getImages() {
            return object("images", ImageConnection::new);
        }

        public ProductVariantConnection getVariants() {
            return object("variants", ProductVariantConnection::new);
        }

        public List<ProductOption> getOptions() {
            return list("options", ProductOption::new);
        }
    }

    public static final class ProductOption extends Response {
        ProductOption(JSONObject json) {
            super(json);
        }

        public String getName() {
            return string("name");
        }

        public List<String> getValues() {
            return strings("values");
        }
    }

    public static final class ImageConnection extends Response {
        ImageConnection(JSONObject json) {
            super(json);
        }

        public List<ImageEdge> getEdges() {
            return list("edges", ImageEdge::new);
        }
    }

    public static final class ImageEdge extends Response {
        ImageEdge(JSONObject json) {
            super(json);
        }

        public Image getNode() {
            return object("node", Image::new);
        }
    }

    public static final class Image extends Response {
        Image(JSONObject json) {
            super(json);
        }

        public String getSrc() {
            return string("src");
        }
    }

    public static final class ProductVariantConnection extends Response {
        ProductVariantConnection(JSONObject json) {
            super(json);
        }

        public List<ProductVariantEdge> getEdges() {
            return list("edges", ProductVariantEdge::new);
        }
    }

    public static final class ProductVariantEdge extends Response {
        ProductVariantEdge(JSONObject json) {
            super(json);
        }

        public ProductVariant getNode() {
            return object("node", ProductVariant::new);
        }
    }

    public static final class ProductVariant extends Response implements Node {
        ProductVariant(JSONObject json) {
            super(json);
        }

        @Override
        public ID getId() {
            return id();
        }

        public String getTitle() {
            return string("title");
        }

        public BigDecimal getPrice() {
            return decimal("price");
        }

        public BigDecimal getCompareAtPrice() {
            return decimal("compareAtPrice");
        }

        public Boolean getAvailableForSale() {
            return bool("availableForSale");
        }

        public Image getImage() {
            return object("image", Image::new);
        }

        public Product getProduct() {
            return object("product", Product::new);
        }
    }

    public static final class Customer extends Response {
        Customer(JSONObject json) {
            super(json);
        }

        public String getFirstName() {
            return string("firstName");
        }

        public String getLastName() {
            return string("lastName");
        }

        public MailingAddressConnection getAddresses() {
            return object("addresses", MailingAddressConnection::new);
        }

        public OrderConnection getOrders() {
            return object("orders", OrderConnection::new);
        }
    }

    public static final class MailingAddressConnection extends Response {
        MailingAddressConnection(JSONObject json) {
            super(json);
        }

        public List<MailingAddressEdge> getEdges() {
            return list("edges", MailingAddressEdge::new);
        }
    }

    public static final class MailingAddressEdge extends Response {
        MailingAddressEdge(JSONObject json) {
            super(json);
        }

        public MailingAddress getNode() {
            return object("node", MailingAddress::new);
        }
    }

    public static final class MailingAddress extends Response implements Node {
        MailingAddress(JSONObject json) {
            super(json);
        }

        @Override
        public ID getId() {
            return id();
        }

        public String getFirstName() {
            return string("firstName");
        }

        public String getLastName() {
            return string("lastName");
        }

        public String getAddress1() {
            return string("address1");
        }

        public String getAddress2() {
            return string("address2");
        }

        public String getCity() {
            return string("city");
        }

        public String getProvince() {
            return string("province");
        }

        public String getCountry() {
            return string("country");
        }

        public String getZip() {
            return string("zip");
        }

        public String getPhone() {
            return string("phone");
        }
    }

    public static final class OrderConnection extends Response {
        OrderConnection(JSONObject json) {
            super(json);
        }

        public List<OrderEdge> getEdges() {
            return list("edges", OrderEdge::new);
        }
    }

    public static final class OrderEdge extends Response {
        OrderEdge(JSONObject json) {
            super(json);
        }

        public Order getNode() {
            return object("node", Order::new);
        }
    }

    public static final class Order extends Response implements Node {
        Order(JSONObject json) {
            super(json);
        }

        @Override
        public ID getId() {
            return id();
        }

        public Integer getOrderNumber() {
            return integer("orderNumber");
        }

        /** The ISO 4217 code, such as "USD". */
        public String getCurrencyCode() {
            return string("currencyCode");
        }

        public BigDecimal getTotalPrice() {
            return decimal("totalPrice");
        }

        public DateTime getProcessedAt() {
            return dateTime("processedAt");
        }

        public OrderLineItemConnection getLineItems() {
            return object("lineItems", OrderLineItemConnection::new);
        }
    }

    public static final class OrderLineItemConnection extends Response {
        OrderLineItemConnection(JSONObject json) {
            super(json);
        }

        public List<OrderLineItemEdge> getEdges() {
            return list("edges", OrderLineItemEdge::new);
        }
    }

    public static final class OrderLineItemEdge extends Response {
        OrderLineItemEdge(JSONObject json) {
            super(json);
        }

        public OrderLineItem getNode() {
            return object("node", OrderLineItem::new);
        }
    }

    public static final class OrderLineItem extends Response {
        OrderLineItem(JSONObject json) {
            super(json);
        }

        public String getTitle() {
            return string("title");
        }

        public Integer getQuantity() {
            return integer("quantity");
        }

        public ProductVariant getVariant() {
            return object("variant", ProductVariant::new);
        }
    }

    public static final class Checkout extends Response implements Node {
        Checkout(JSONObject json) {
            super(json);
        }

        @Override
        public ID getId() {
            return id();
        }

        public String getWebUrl() {
            return string("webUrl");
        }
    }

    public static final class UserError extends Response {
        UserError(JSONObject json) {
            super(json);
        }

        public List<String> getField() {
            return strings("field");
        }

        public String getMessage() {
            return string("message");
        }
    }

    public static final class CheckoutCreatePayload extends Response {
        CheckoutCreatePayload(JSONObject json) {
            super(json);
        }

        public Checkout getCheckout() {
            return object("checkout", Checkout::new);
        }

        public List<UserError> getUserErrors() {
            return list("userErrors", UserError::new);
        }
    }

    public static final class CheckoutCustomerAssociatePayload extends Response {
        CheckoutCustomerAssociatePayload(JSONObject json) {
            super(json);
        }

        public Checkout getCheckout() {
            return object("checkout", Checkout::new);
        }

        public List<UserError> getUserErrors() {
            return list("userErrors", UserError::new);
        }
    }

    public static final class CustomerAccessTokenCreatePayload extends Response {
        CustomerAccessTokenCreatePayload(JSONObject json) {
            super(json);
        }

        public CustomerAccessToken getCustomerAccessToken() {
            return object("customerAccessToken", CustomerAccessToken::new);
        }

        public List<UserError> getUserErrors() {
            return list("userErrors", UserError::new);
        }
    }

    public static final class CustomerAccessToken extends Response {
        CustomerAccessToken(JSONObject json) {
            super(json);
        }

        public String getAccessToken() {
            return string("accessToken");
        }

        public DateTime getExpiresAt() {
            return dateTime("expiresAt");
        }
    }

    public static final class CustomerCreatePayload extends Response {
        CustomerCreatePayload(JSONObject json) {
            super(json);
        }

        public Customer getCustomer() {
            return object("customer", Customer::new);
        }

        public List<UserError> getUserErrors() {
            return list("userErrors", UserError::new);
        }
    }

    public static final class CustomerRecoverPayload extends Response {
        CustomerRecoverPayload(JSONObject json) {
            super(json);
        }

        public List<UserError> getUserErrors() {
            return list("userErrors", UserError::new);
        }
    }

    public static final class CustomerUpdatePayload extends Response {
        CustomerUpdatePayload(JSONObject json) {
            super(json);
        }

        public List<UserError> getUserErrors() {
            return list("userErrors", UserError::new);
        }
    }

    public static final class CustomerAddressCreatePayload extends Response {
        CustomerAddressCreatePayload(JSONObject json) {
            super(json);
        }

        public List<UserError> getUserErrors() {
            return list("userErrors", UserError::new);
        }
    }

    public static final class CustomerAddressUpdatePayload extends Response {
        CustomerAddressUpdatePayload(JSONObject json) {
            super(json);
        }

        public MailingAddress getCustomerAddress() {
            return object("customerAddress", MailingAddress::new);
        }

        public List<UserError> getUserErrors() {
            return list("userErrors", UserError::new);
        }
    }

    public static final class CustomerAddressDeletePayload extends Response {
        CustomerAddressDeletePayload(JSONObject json) {
            super(json);
        }

        public String getDeletedCustomerAddressId() {
            return string("deletedCustomerAddressId");
        }
    }
}
