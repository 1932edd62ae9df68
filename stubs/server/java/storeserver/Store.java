// Stand-in for the store's Storefront GraphQL API behind galtania.myshopify.com: the shop, its collections,
// products and variants, the customer accounts (access tokens, addresses, orders) and checkouts, held in memory
// (loaded from data/store.json, schema in data/schema.graphqls) and changed by the mutations the app sends.
package storeserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import graphql.ExecutionInput;
import graphql.GraphQL;
import graphql.GraphqlErrorBuilder;
import graphql.execution.DataFetcherResult;
import graphql.language.StringValue;
import graphql.schema.Coercing;
import graphql.schema.CoercingParseLiteralException;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.GraphQLScalarType;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

final class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final List<String> ADDRESS_FIELDS = List.of("firstName", "lastName", "address1", "address2", "city", "province", "country", "zip", "phone");

    final Map<String, Object> shop, pages;
    final String host, token;
    final long shopNumber;
    final List<Map<String, Object>> collections = new ArrayList<>(), products = new ArrayList<>(), customers = new ArrayList<>(), guestOrders = new ArrayList<>();
    final Map<String, Map<String, Object>> nodes = new HashMap<>();      // "Type/n" -> object that node(id:) finds
    final Map<String, Map<String, Object>> tokens = new HashMap<>();     // customer access token -> {customer, expiresAt}
    final Map<String, Map<String, Object>> checkouts = new HashMap<>();  // checkout token -> checkout
    final List<String> recoverMails = new ArrayList<>();                 // emails a password-reset mail went to
    final SecureRandom random = new SecureRandom();
    final GraphQL graphql;
    long nextId = 900000, nextOrderNumber = 1001;

    Store(Path dir) throws Exception {
        Map<String, Object> d = read(dir.resolve("store.json"));
        shop = map(d.get("shop"));
        pages = map(d.get("pages"));
        host = (String) shop.get("domain");
        token = (String) shop.get("storefrontToken");
        shopNumber = num(shop.get("shopNumber"));
        for (String k : List.of("privacyPolicy", "refundPolicy", "termsOfService")) {
            Map<String, Object> p = map(shop.get(k));
            p.put("__t", "ShopPolicy");
            p.put("id", gid("ShopPolicy", p.get("id")));
            p.put("url", "https://" + host + "/policies/" + p.get("handle"));
        }
        for (Object o : list(d.get("products"))) {
            Map<String, Object> p = node(map(o), "Product");
            p.put("descriptionHtml", "<p>" + StoreServer.esc((String) p.get("description")) + "</p>");
            Map<String, Map<String, Object>> images = new LinkedHashMap<>();
            for (Object name : list(p.get("images"))) images.put((String) name, image((String) name));
            p.put("_images", new ArrayList<>(images.values()));
            List<Object> options = p.containsKey("options") ? list(p.get("options"))
                    : List.of(m("name", "Title", "values", List.of("Default Title")));
            for (Object op : options) { map(op).put("__t", "ProductOption"); map(op).put("id", gid("ProductOption", nextId++)); }
            p.put("_options", options);
            List<Object> variants = list(p.get("variants"));
            for (Object vo : variants) {
                Map<String, Object> v = node(map(vo), "ProductVariant");
                v.put("title", v.containsKey("options") ? String.join(" / ", list(v.get("options")).stream().map(String::valueOf).toList()) : "Default Title");
                v.put("product", p);
                v.put("image", images.get((String) v.get("image")));
                v.putIfAbsent("compareAtPrice", null);
                setStock(v, (int) num(v.get("quantity")));
            }
            p.put("_variants", variants);
            products.add(p);
        }
        for (Object o : list(d.get("collections"))) {
            Map<String, Object> c = node(map(o), "Collection");
            c.put("image", c.get("image") == null ? null : image((String) c.get("image")));
            c.put("_products", list(c.get("products")).stream().map(n -> nodes.get("Product/" + num(n))).collect(Collectors.toList()));
            collections.add(c);
        }
        for (Object o : list(d.get("customers"))) {
            Map<String, Object> c = map(o);
            c.put("__t", "Customer");
            c.put("_password", c.remove("password"));
            List<Map<String, Object>> addresses = new ArrayList<>(), orders = new ArrayList<>();
            Object def = c.get("defaultAddress");
            c.put("defaultAddress", null);
            for (Object a : list(c.get("addresses"))) {
                long n = num(map(a).get("id"));
                addresses.add(address(map(a), n));
                if (def != null && num(def) == n) c.put("defaultAddress", map(a));
            }
            for (Object oo : list(c.get("orders"))) {
                Map<String, Object> od = map(oo);
                List<Map<String, Object>> lines = new ArrayList<>();
                for (Object li : list(od.get("lineItems"))) lines.add(m("variant", nodes.get("ProductVariant/" + num(map(li).get("variant"))), "quantity", num(map(li).get("quantity"))));
                orders.add(order(num(od.get("id")), num(od.get("orderNumber")), (String) od.get("processedAt"), lines));
                nextOrderNumber = Math.max(nextOrderNumber, num(od.get("orderNumber")) + 1);
            }
            c.put("id", gid("Customer", c.get("id")));
            c.put("_addresses", addresses);
            c.put("_orders", orders);
            customers.add(c);
        }
        graphql = GraphQL.newGraphQL(new SchemaGenerator().makeExecutableSchema(
                new SchemaParser().parse(Files.readString(dir.resolve("schema.graphqls"))), wiring())).build();
    }

    /** Runs one GraphQL request; the answer is the spec's {"data", "errors"} map. */
    synchronized Map<String, Object> execute(String query, Map<String, Object> variables, String operationName) {
        return graphql.execute(ExecutionInput.newExecutionInput().query(query)
                .variables(variables == null ? Map.of() : variables).operationName(operationName).build()).toSpecification();
    }

    private RuntimeWiring wiring() {
        RuntimeWiring.Builder w = RuntimeWiring.newRuntimeWiring();
        for (String s : List.of("Money", "DateTime", "HTML", "URL")) w.scalar(stringScalar(s));
        w.type("Node", t -> t.typeResolver(env -> env.getSchema().getObjectType((String) ((Map<?, ?>) env.getObject()).get("__t"))));
        w.type("QueryRoot", t -> t
                .dataFetcher("node", env -> {
                    String id = env.getArgument("id"), k = key(id);
                    return k == null ? fail(env, "Invalid global id `" + id + "`") : nodes.get(k);
                })
                .dataFetcher("shop", env -> shop)
                .dataFetcher("customer", env -> customerOf(env.getArgument("customerAccessToken"))));
        w.type("Shop", t -> t
                .dataFetcher("collections", env -> conn(collections, env))
                .dataFetcher("products", env -> conn(search(env.getArgument("query")), env))
                .dataFetcher("productByHandle", env -> products.stream().filter(p -> p.get("handle").equals(env.getArgument("handle"))).findFirst().orElse(null)));
        w.type("Collection", t -> t.dataFetcher("products", env -> conn(sorted(list(src(env).get("_products")), env.getArgument("sortKey"), env.getArgument("reverse")), env)));
        w.type("Product", t -> t
                .dataFetcher("images", env -> conn(list(src(env).get("_images")), env))
                .dataFetcher("variants", env -> conn(list(src(env).get("_variants")), env))
                .dataFetcher("options", env -> {
                    List<Object> all = list(src(env).get("_options"));
                    Integer first = env.getArgument("first");
                    return first == null ? all : all.subList(0, Math.min(Math.max(first, 0), all.size()));
                }));
        w.type("Customer", t -> t
                .dataFetcher("addresses", env -> conn(list(src(env).get("_addresses")), env))
                .dataFetcher("orders", env -> conn(orders(list(src(env).get("_orders")), env.getArgument("query")), env)));
        w.type("Order", t -> t.dataFetcher("lineItems", env -> conn(list(src(env).get("_lines")), env)));
        w.type("Mutation", t -> t
                .dataFetcher("checkoutCreate", this::checkoutCreate)
                .dataFetcher("checkoutCustomerAssociate", this::checkoutCustomerAssociate)
                .dataFetcher("customerAccessTokenCreate", this::customerAccessTokenCreate)
                .dataFetcher("customerCreate", this::customerCreate)
                .dataFetcher("customerRecover", this::customerRecover)
                .dataFetcher("customerUpdate", this::customerUpdate)
                .dataFetcher("customerAddressCreate", this::customerAddressCreate)
                .dataFetcher("customerAddressUpdate", this::customerAddressUpdate)
                .dataFetcher("customerAddressDelete", this::customerAddressDelete));
        return w.build();
    }

    // ---- mutations ----

    private Object checkoutCreate(DataFetchingEnvironment env) {
        Map<String, Object> in = env.getArgument("input");
        List<Map<String, Object>> errors = new ArrayList<>(), lines = new ArrayList<>();
        List<Object> items = in.get("lineItems") == null ? List.of() : list(in.get("lineItems"));
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> li = map(items.get(i));
            Map<String, Object> v = nodeOf((String) li.get("variantId"), "ProductVariant");
            int quantity = (int) num(li.get("quantity"));
            String problem = v == null ? "Variant is invalid" : stockProblem(v, quantity);
            if (problem != null) errors.add(err(problem, "input", "lineItems", "" + i, v == null ? "variantId" : "quantity"));
            else lines.add(m("variant", v, "quantity", quantity));
        }
        String email = (String) in.get("email");
        if (email != null && !validEmail(email)) errors.add(err("Email is invalid", "input", "email"));
        if (!errors.isEmpty()) return m("checkout", null, "userErrors", errors);
        String tok = hex(), key = hex();
        Map<String, Object> c = m("__t", "Checkout", "id", gid("Checkout", tok + "?key=" + key),
                "webUrl", "https://" + host + "/" + shopNumber + "/checkouts/" + tok + "?key=" + key, "ready", true,
                "totalPrice", total(lines), "_token", tok, "_key", key, "_lines", lines, "_email", email, "_note", in.get("note"),
                "_ship", in.get("shippingAddress"), "_customer", null, "_order", null);
        checkouts.put(tok, c);
        nodes.put("Checkout/" + tok, c);
        return m("checkout", c, "userErrors", List.of());
    }

    private Object checkoutCustomerAssociate(DataFetchingEnvironment env) {
        Map<String, Object> c = nodeOf(env.getArgument("checkoutId"), "Checkout"), cu = customerOf(env.getArgument("customerAccessToken"));
        Map<String, Object> e = c == null ? err("Checkout does not exist", "checkoutId")
                : cu == null ? err("Customer access token is invalid", "customerAccessToken")
                : c.get("_order") != null ? err("Checkout is already completed", "checkoutId") : null;
        if (e != null) return m("checkout", null, "userErrors", List.of(e));
        c.put("_customer", cu);
        if (c.get("_email") == null) c.put("_email", cu.get("email"));
        return m("checkout", c, "userErrors", List.of());
    }

    private Object customerAccessTokenCreate(DataFetchingEnvironment env) {
        Map<String, Object> in = env.getArgument("input"), cu = byEmail((String) in.get("email"));
        if (cu == null || !cu.get("_password").equals(in.get("password")))
            return m("customerAccessToken", null, "userErrors", List.of(err("Incorrect email or password", "input")));
        return m("customerAccessToken", newToken(cu), "userErrors", List.of());
    }

    private Object customerCreate(DataFetchingEnvironment env) {
        Map<String, Object> in = env.getArgument("input");
        String email = (String) in.get("email"), password = (String) in.get("password");
        List<Map<String, Object>> errors = new ArrayList<>();
        if (!validEmail(email)) errors.add(err("Email is invalid", "input", "email"));
        else if (byEmail(email) != null) errors.add(err("Email has already been taken", "input", "email"));
        if (password.length() < 5) errors.add(err("Password is too short (minimum is 5 characters)", "input", "password"));
        if (!errors.isEmpty()) return m("customer", null, "userErrors", errors);
        Map<String, Object> c = m("__t", "Customer", "id", gid("Customer", nextId++), "firstName", in.get("firstName"), "lastName", in.get("lastName"),
                "email", email, "phone", in.get("phone"), "acceptsMarketing", Boolean.TRUE.equals(in.get("acceptsMarketing")),
                "defaultAddress", null, "_password", password, "_addresses", new ArrayList<>(), "_orders", new ArrayList<>());
        customers.add(c);
        return m("customer", c, "userErrors", List.of());
    }

    private Object customerRecover(DataFetchingEnvironment env) {
        String email = env.getArgument("email");
        if (byEmail(email) == null) return m("userErrors", List.of(err("Could not find a customer with that email", "email")));
        // No mail is sent in this stub: the address is only added to recoverMails, where the
        // Storefront API sends the customer an email for resetting the password.
        recoverMails.add(email);
        return m("userErrors", List.of());
    }

    private Object customerUpdate(DataFetchingEnvironment env) {
        Map<String, Object> cu = customerOf(env.getArgument("customerAccessToken")), in = env.getArgument("customer");
        if (cu == null) return m("customer", null, "userErrors", List.of(err("Customer access token is invalid", "customerAccessToken")));
        List<Map<String, Object>> errors = new ArrayList<>();
        String email = (String) in.get("email"), password = (String) in.get("password");
        if (email != null && !validEmail(email)) errors.add(err("Email is invalid", "customer", "email"));
        else if (email != null && byEmail(email) != null && byEmail(email) != cu) errors.add(err("Email has already been taken", "customer", "email"));
        if (password != null && password.length() < 5) errors.add(err("Password is too short (minimum is 5 characters)", "customer", "password"));
        if (!errors.isEmpty()) return m("customer", null, "userErrors", errors);
        for (String f : List.of("firstName", "lastName", "email")) if (in.get(f) != null) cu.put(f, in.get(f));
        if (password != null && !password.equals(cu.get("_password"))) {     // a new password ends every session
            cu.put("_password", password);
            tokens.values().removeIf(t -> t.get("customer") == cu);
        }
        return m("customer", cu, "userErrors", List.of());
    }

    private Object customerAddressCreate(DataFetchingEnvironment env) {
        Map<String, Object> cu = customerOf(env.getArgument("customerAccessToken"));
        if (cu == null) return m("customerAddress", null, "userErrors", List.of(err("Customer access token is invalid", "customerAccessToken")));
        Map<String, Object> a = address(new LinkedHashMap<>(), nextId++);
        ADDRESS_FIELDS.forEach(f -> a.put(f, map(env.getArgument("address")).get(f)));
        list(cu.get("_addresses")).add(a);
        if (cu.get("defaultAddress") == null) cu.put("defaultAddress", a);
        return m("customerAddress", a, "userErrors", List.of());
    }

    private Object customerAddressUpdate(DataFetchingEnvironment env) {
        Map<String, Object> cu = customerOf(env.getArgument("customerAccessToken"));
        if (cu == null) return m("customerAddress", null, "userErrors", List.of(err("Customer access token is invalid", "customerAccessToken")));
        Map<String, Object> a = addressOf(cu, env.getArgument("id"));
        if (a == null) return m("customerAddress", null, "userErrors", List.of(err("Address does not exist", "id")));
        Map<String, Object> in = env.getArgument("address");
        in.forEach((f, v) -> { if (ADDRESS_FIELDS.contains(f)) a.put(f, v); });
        return m("customerAddress", a, "userErrors", List.of());
    }

    private Object customerAddressDelete(DataFetchingEnvironment env) {
        Map<String, Object> cu = customerOf(env.getArgument("customerAccessToken"));
        if (cu == null) return m("deletedCustomerAddressId", null, "userErrors", List.of(err("Customer access token is invalid", "customerAccessToken")));
        Map<String, Object> a = addressOf(cu, env.getArgument("id"));
        if (a == null) return m("deletedCustomerAddressId", null, "userErrors", List.of(err("Address does not exist", "id")));
        List<Object> all = list(cu.get("_addresses"));
        all.remove(a);
        if (cu.get("defaultAddress") == a) cu.put("defaultAddress", all.isEmpty() ? null : all.get(0));
        return m("deletedCustomerAddressId", a.get("id"), "userErrors", List.of());
    }

    /** Completes a checkout from the web checkout page: stock goes down, the order goes to the checkout's customer. */
    synchronized Map<String, Object> complete(Map<String, Object> c) {
        if (c.get("_order") != null) return map(c.get("_order"));
        List<Object> lines = list(c.get("_lines"));
        if (lines.isEmpty()) throw new IllegalStateException("Your cart is empty");
        for (Object l : lines) {
            String problem = stockProblem(map(map(l).get("variant")), (int) num(map(l).get("quantity")));
            if (problem != null) throw new IllegalStateException(problem);
        }
        for (Object l : lines) {
            Map<String, Object> v = map(map(l).get("variant")), p = map(v.get("product"));
            int q = (int) num(map(l).get("quantity"));
            setStock(v, (int) num(v.get("_quantity")) - q);
            p.put("sold", num(p.get("sold")) + q);
        }
        Map<String, Object> cu = c.get("_customer") != null ? map(c.get("_customer")) : byEmail((String) c.get("_email"));
        Map<String, Object> o = order(nextId++, nextOrderNumber++, Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(), lines);
        list(cu != null ? cu.get("_orders") : guestOrders).add(o);
        c.put("_order", o);
        c.put("_orderCustomer", cu);
        return o;
    }

    // ---- lookups and building blocks ----

    Map<String, Object> customerOf(String accessToken) {
        Map<String, Object> t = accessToken == null ? null : tokens.get(accessToken);
        return t == null || Instant.parse((String) t.get("expiresAt")).isBefore(Instant.now()) ? null : map(t.get("customer"));
    }

    synchronized Map<String, Object> login(String email, String password) {
        Map<String, Object> cu = byEmail(email);
        return cu != null && cu.get("_password").equals(password) ? cu : null;
    }

    synchronized Map<String, Object> newToken(Map<String, Object> cu) {
        String t = hex(), expires = Instant.now().plus(Duration.ofDays(30)).truncatedTo(ChronoUnit.SECONDS).toString();
        tokens.put(t, m("customer", cu, "expiresAt", expires));
        return m("accessToken", t, "expiresAt", expires);
    }

    private Map<String, Object> byEmail(String email) {
        return email == null ? null : customers.stream().filter(c -> email.trim().equalsIgnoreCase((String) c.get("email"))).findFirst().orElse(null);
    }

    private Map<String, Object> nodeOf(String id, String type) {
        String k = id == null ? null : key(id);
        Map<String, Object> n = k == null ? null : nodes.get(k);
        return n != null && type.equals(n.get("__t")) ? n : null;
    }

    private Map<String, Object> addressOf(Map<String, Object> cu, String id) {
        String k = key(id);
        return k == null ? null : list(cu.get("_addresses")).stream().map(Store::map).filter(a -> k.equals(key((String) a.get("id")))).findFirst().orElse(null);
    }

    /** Why quantity q of variant v cannot be bought, or null. */
    String stockProblem(Map<String, Object> v, int q) {
        String name = map(v.get("product")).get("title") + ("Default Title".equals(v.get("title")) ? "" : " - " + v.get("title"));
        int stock = (int) num(v.get("_quantity"));
        return q < 1 ? "Quantity must be at least 1" : stock <= 0 ? name + " is sold out"
                : q > stock ? "Only " + stock + " of " + name + " left in stock, you asked for " + q : null;
    }

    private static void setStock(Map<String, Object> v, int quantity) {
        v.put("_quantity", quantity);
        v.put("availableForSale", quantity > 0);
        v.put("available", quantity > 0);
    }

    /**
     * Search in this stub only drops "title:" and "*" and then keeps the products whose title
     * contains every remaining word, ignoring case. The Storefront API's search syntax also
     * filters on other fields such as product_type, vendor and tag, and supports operators like
     * OR; here those are just more words the title must contain.
     */
    private List<Object> search(String query) {
        List<String> terms = query == null ? List.of() : Arrays.stream(query.toLowerCase().replace("title:", "").replace("*", "").trim().split("\\s+"))
                .filter(s -> !s.isEmpty()).toList();
        return products.stream().filter(p -> terms.stream().allMatch(((String) p.get("title")).toLowerCase()::contains)).collect(Collectors.toList());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<Object> sorted(List<Object> manual, String sortKey, Boolean reverse) {
        Function<Map<String, Object>, Comparable> k = sortKey == null ? null : switch (sortKey) {
            case "TITLE" -> p -> ((String) p.get("title")).toLowerCase();
            case "PRICE" -> p -> list(p.get("_variants")).stream().map(v -> new BigDecimal((String) map(v).get("price"))).min(Comparator.naturalOrder()).orElse(BigDecimal.ZERO);
            case "CREATED" -> p -> (String) p.get("createdAt");
            case "BEST_SELLING" -> p -> -num(p.get("sold"));
            // Any other sort key, MANUAL included, orders the products by their number in this
            // stub, while the Storefront API's MANUAL keeps the order the merchant set for the
            // collection. Only a missing sortKey keeps the collection's listed order here.
            default -> p -> num(p.get("_n"));
        };
        List<Object> out = new ArrayList<>(manual);
        if (k != null) out.sort(Comparator.comparing(o -> k.apply(map(o))));
        if (Boolean.TRUE.equals(reverse)) Collections.reverse(out);
        return out;
    }

    private static List<Object> orders(List<Object> all, String query) {
        String q = query == null ? "" : query.trim().replace("name:", "").replace("#", "").trim();
        return q.isEmpty() ? all : all.stream().filter(o -> q.equals("" + map(o).get("orderNumber"))).collect(Collectors.toList());
    }

    /** A connection page: edges{cursor node} pageInfo from first/after over the whole list. */
    private static Object conn(List<?> all, DataFetchingEnvironment env) {
        // Only first and after are read here, so last and before have no effect, and a missing
        // first returns the whole list; the Storefront API instead rejects a connection field that
        // is given neither first nor last.
        Integer first = env.getArgument("first");
        String after = env.getArgument("after");
        int start = 0;
        if (after != null) {
            try {
                start = Integer.parseInt(new String(Base64.getDecoder().decode(after), StandardCharsets.UTF_8).replace("cursor:", "")) + 1;
            } catch (IllegalArgumentException e) {
                return fail(env, "Invalid cursor `" + after + "`");
            }
        }
        if (first != null && first < 0) return fail(env, "first must be zero or more");
        start = Math.min(start, all.size());
        int end = first == null ? all.size() : Math.min(all.size(), start + first);
        List<Object> edges = new ArrayList<>();
        for (int i = start; i < end; i++) edges.add(m("cursor", b64("cursor:" + i), "node", all.get(i)));
        return m("edges", edges, "pageInfo", m("hasNextPage", end < all.size(), "hasPreviousPage", start > 0));
    }

    private Map<String, Object> order(long n, long number, String processedAt, List<?> lines) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object l : lines) {
            Map<String, Object> v = map(map(l).get("variant"));
            items.add(m("quantity", num(map(l).get("quantity")), "title", map(v.get("product")).get("title"), "variant", v));
        }
        return m("__t", "Order", "id", gid("Order", n), "orderNumber", number, "currencyCode", shop.get("currency"),
                "processedAt", processedAt, "totalPrice", total(items), "_lines", items);
    }

    static String total(List<?> lines) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object l : lines) sum = sum.add(new BigDecimal((String) map(map(l).get("variant")).get("price")).multiply(BigDecimal.valueOf(num(map(l).get("quantity")))));
        return sum.setScale(2).toPlainString();
    }

    private Map<String, Object> node(Map<String, Object> o, String type) {
        o.put("__t", type);
        o.put("_n", num(o.get("id")));
        nodes.put(type + "/" + o.get("_n"), o);
        o.put("id", gid(type, o.get("_n")));
        return o;
    }

    private Map<String, Object> image(String name) {
        return m("__t", "Image", "id", gid("ProductImage", nextId++), "src", "https://" + host + "/images/" + name + ".png");
    }

    private static Map<String, Object> address(Map<String, Object> a, long n) {
        a.put("__t", "MailingAddress");
        a.put("id", gid("MailingAddress", n + "?model_name=CustomerAddress"));
        return a;
    }

    private String hex() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String gid(String type, Object n) { return b64("gid://shopify/" + type + "/" + n); }

    static String b64(String s) { return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)); }

    /** "Type/n" of a Base64 (or raw) global id, or null if it is none. */
    static String key(String id) {
        String s;
        try {
            s = id.startsWith("gid://") ? id : new String(Base64.getMimeDecoder().decode(id.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (!s.startsWith("gid://shopify/") || s.indexOf('/', 14) < 0) return null;
        s = s.substring(14);
        return s.indexOf('?') < 0 ? s : s.substring(0, s.indexOf('?'));
    }

    static boolean validEmail(String e) { return e != null && e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }

    static Map<String, Object> err(String message, String... field) { return m("field", List.of(field), "message", message); }

    static Object fail(DataFetchingEnvironment env, String message) {
        return DataFetcherResult.newResult().error(GraphqlErrorBuilder.newError(env).message(message).build()).build();
    }

    @SuppressWarnings("deprecation")
    private static GraphQLScalarType stringScalar(String name) {
        return GraphQLScalarType.newScalar().name(name).coercing(new Coercing<Object, Object>() {
            @Override public Object serialize(Object o) { return o.toString(); }
            @Override public Object parseValue(Object o) { return o.toString(); }
            @Override public Object parseLiteral(Object o) {
                if (o instanceof StringValue s) return s.getValue();
                throw new CoercingParseLiteralException(name + " must be a string");
            }
        }).build();
    }

    static Map<String, Object> read(Path file) throws Exception { return map(plain(GSON.fromJson(Files.readString(file), Object.class))); }

    /** Gson's parse tree as plain mutable LinkedHashMaps and ArrayLists. */
    static Object plain(Object o) {
        if (o instanceof Map<?, ?> mp) {
            Map<String, Object> r = new LinkedHashMap<>();
            mp.forEach((k, v) -> r.put((String) k, plain(v)));
            return r;
        }
        if (o instanceof List<?> l) return l.stream().map(Store::plain).collect(Collectors.toCollection(ArrayList::new));
        return o;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    @SuppressWarnings("unchecked") static Map<String, Object> map(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked") static List<Object> list(Object o) { return o == null ? new ArrayList<>() : (List<Object>) o; }

    static long num(Object o) { return o instanceof Number n ? n.longValue() : Long.parseLong(o.toString()); }

    private static Map<String, Object> src(DataFetchingEnvironment env) { return env.getSource(); }
}
