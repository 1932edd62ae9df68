// Stand-in for every server the app talks to, on 127.0.0.1:443 (TLS) and :80, told apart by the Host header:
// the store galtania.myshopify.com (Storefront GraphQL at /api/graphql, its web checkout and account login pages,
// policy pages), any other *.myshopify.com (an unknown shop: 404), the vendor's REST hosts *.example (see Vendor), its
// API-key help page (/how-to-get-an-access-token)
// and product/banner images (/images/<name>.png on any host, a plain PNG of one colour per name).
// Run: java -cp <classes+graphql-java+gson> storeserver.StoreServer <keystore> <password> [<data dir, default stubs/server/data>]
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static storeserver.Store.list;
import static storeserver.Store.map;

public final class StoreServer {
    static final Map<String, Integer> COLOURS = new LinkedHashMap<>();
    static {
        for (String c : ("red:d32f2f green:388e3c blue:1976d2 yellow:fbc02d orange:f57c00 black:212121 white:f5f5f5 "
                + "grey:9e9e9e brown:795548 beige:d7ccc8").split(" ")) COLOURS.put(c.split(":")[0], Integer.parseInt(c.split(":")[1], 16));
    }
    final Store store;
    final Vendor vendor;
    final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
    final Pattern checkoutPath;

    StoreServer(Store store, Vendor vendor) {
        this.store = store;
        this.vendor = vendor;
        checkoutPath = Pattern.compile("/" + store.shopNumber + "/checkouts/([0-9a-f]+)(/complete|/thank_you)?");
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Path dir = Paths.get(args.length > 2 ? args[2] : "stubs/server/data");
        Store store = new Store(dir);
        StoreServer server = new StoreServer(store, new Vendor(dir, store));
        char[] password = args[1].toCharArray();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(new File(args[0]), password), password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : List.of(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 64), https)) {
            s.createContext("/", server::handle);
            s.setExecutor(Executors.newFixedThreadPool(8));
            s.start();
        }
        System.out.println("store server ready");
    }

    void handle(HttpExchange x) throws IOException {
        String host = Objects.toString(x.getRequestHeaders().getFirst("Host"), "").toLowerCase().replaceAll(":\\d+$", "");
        String path = x.getRequestURI().getPath(), method = x.getRequestMethod();
        Map<String, String> q = form(x.getRequestURI().getRawQuery());
        int code;
        try {
            if (method.equals("POST") && !path.matches("/api(/[^/]+)?/graphql(\\.json)?"))
                q.putAll(form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Matcher page = Pattern.compile("/(?:pages|policies)/([\\w-]+)").matcher(path);
            // Any host answers /images/<name>.png with a generated image filled with a single
            // colour, 160x64 pixels for names starting with banner and 64x64 otherwise. A real
            // store instead serves the image files that were uploaded to it.
            if (path.startsWith("/images/") && path.endsWith(".png")) code = send(x, 200, "image/png", png(path.substring(8, path.length() - 4)));
            else if (page.matches() && page(page.group(1)) != null) code = html(x, 200, page(page.group(1))[0], page(page.group(1))[1]);
            else if (path.equals("/how-to-get-an-access-token")) code = html(x, 200, "How to get an access token", "<p>In your store's admin, create an app with Storefront API access and copy its Storefront access token into the app's API key field.</p>");
            else if (host.endsWith(".myshopify.com")) code = shop(x, host, path, method, q);
            else {
                Vendor.Reply r = vendor.answer(path, q);
                code = r == null ? html(x, 404, "Not found", "<p>Nothing here.</p>") : json(x, r.code(), r.body());
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = send(x, 500, "text/plain", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
        System.out.println(method + " " + host + x.getRequestURI() + " -> " + code);
    }

    private int shop(HttpExchange x, String host, String path, String method, Map<String, String> q) throws IOException {
        if (path.matches("/api(/[^/]+)?/graphql(\\.json)?")) {
            if (!host.equals(store.host)) return json(x, 404, Map.of("errors", "Not Found"));
            if (!method.equals("POST")) return json(x, 405, Map.of("errors", "Use POST"));
            if (!store.token.equals(x.getRequestHeaders().getFirst("X-Shopify-Storefront-Access-Token")))
                return json(x, 403, Map.of("errors", "Invalid storefront access token"));
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, Object> request;
            if (Objects.toString(x.getRequestHeaders().getFirst("Content-Type"), "").contains("application/graphql")) request = Store.m("query", body);
            else try {
                request = Store.map(Store.plain(Store.GSON.fromJson(body, Object.class)));
            } catch (RuntimeException e) {
                return json(x, 400, Map.of("errors", "Body is not JSON"));
            }
            if (request == null || !(request.get("query") instanceof String)) return json(x, 400, Map.of("errors", "Parameter Missing or Invalid: query"));
            return json(x, 200, store.execute((String) request.get("query"), map(request.get("variables")), (String) request.get("operationName")));
        }
        if (!host.equals(store.host)) return html(x, 404, "Not found", "<p>There is no store at " + esc(host) + ".</p>");
        if (path.equals("/account/login")) return login(x, method, q);
        if (path.equals("/account")) {
            Map<String, Object> cu;
            synchronized (store) {
                cu = store.customerOf(cookie(x, "customer_session"));
            }
            return cu == null ? redirect(x, "https://" + store.host + "/account/login")
                    : html(x, 200, "My account", "<p>Signed in as " + esc(cu.get("firstName") + " " + cu.get("lastName")) + " (" + esc((String) cu.get("email")) + ").</p>");
        }
        Matcher m = Pattern.compile("/products/([\\w-]+)").matcher(path);
        if (m.matches()) {
            Map<String, Object> p = store.products.stream().filter(o -> o.get("handle").equals(m.group(1))).findFirst().orElse(null);
            if (p != null) return html(x, 200, (String) p.get("title"), "<p>" + esc((String) p.get("description")) + "</p><p>"
                    + money(map(list(p.get("_variants")).get(0)).get("price")) + "</p>");
        }
        Matcher c = checkoutPath.matcher(path);
        if (c.matches()) return checkout(x, method, c.group(1), c.group(2) == null ? "" : c.group(2), q);
        return html(x, 404, "Not found", "<p>This page does not exist.</p>");
    }

    /** The web checkout: the checkout page with its "Complete order" form, the completion, and the thank-you page. */
    private int checkout(HttpExchange x, String method, String token, String action, Map<String, String> q) throws IOException {
        synchronized (store) {
            Map<String, Object> c = store.checkouts.get(token);
            String url = c == null ? null : "https://" + store.host + "/" + store.shopNumber + "/checkouts/" + token;
            if (c == null || (!action.equals("/thank_you") && !c.get("_key").equals(q.get("key"))))
                return html(x, 404, "Checkout not found", "<p>This checkout does not exist.</p>");
            if (action.equals("/thank_you")) {
                if (c.get("_order") == null) return redirect(x, (String) c.get("webUrl"));
                Map<String, Object> cu = map(c.get("_orderCustomer"));
                return html(x, 200, "Thank you", "<p>Thank you" + (cu == null ? "" : ", " + esc((String) cu.get("firstName"))) + "! Order #"
                        + map(c.get("_order")).get("orderNumber") + " is confirmed.</p><p>Total paid: " + money(map(c.get("_order")).get("totalPrice")) + "</p>");
            }
            String problem = null;
            if (action.equals("/complete")) {
                // Completing the order takes only a POST that carries the checkout's key; no
                // payment details are asked for or checked before store.complete places the order.
                // A real Shopify web checkout collects payment before an order is placed.
                if (!method.equals("POST")) return html(x, 405, "Checkout", "<p>Use the Complete order button.</p>");
                try {
                    store.complete(c);
                    return redirect(x, url + "/thank_you");
                } catch (IllegalStateException e) {
                    problem = e.getMessage();
                }
            }
            if (c.get("_order") != null) return redirect(x, url + "/thank_you");
            StringBuilder b = new StringBuilder(problem == null ? "" : "<p class=error><b>" + esc(problem) + "</b></p>").append("<table>");
            for (Object l : list(c.get("_lines"))) {
                Map<String, Object> v = map(map(l).get("variant"));
                b.append("<tr><td>").append(esc((String) map(v.get("product")).get("title"))).append("</td><td>").append(esc((String) v.get("title")))
                        .append("</td><td>x ").append(map(l).get("quantity")).append("</td><td>").append(money(v.get("price"))).append("</td></tr>");
            }
            Map<String, Object> ship = map(c.get("_ship")), cu = map(c.get("_customer"));
            b.append("</table><p>Total: <b>").append(money(c.get("totalPrice"))).append("</b></p>");
            b.append("<p>Customer: ").append(cu == null ? "guest" : esc(cu.get("firstName") + " " + cu.get("lastName"))).append("</p>");
            b.append("<p>Email: ").append(esc(Objects.toString(c.get("_email"), cu == null ? "" : (String) cu.get("email")))).append("</p>");
            if (ship != null) {
                List<String> parts = new ArrayList<>(List.of((Objects.toString(ship.get("firstName"), "") + " " + Objects.toString(ship.get("lastName"), "")).trim()));
                Store.ADDRESS_FIELDS.stream().skip(2).map(f -> Objects.toString(ship.get(f), "")).forEach(parts::add);
                parts.removeIf(String::isEmpty);
                b.append("<p>Ship to: ").append(esc(String.join(", ", parts))).append("</p>");
            }
            b.append("<form method=post action=\"").append(url).append("/complete\"><input type=hidden name=key value=\"").append(c.get("_key"))
                    .append("\"><button type=submit>Complete order</button></form>");
            return html(x, problem == null ? 200 : 422, store.shop.get("name") + " checkout", b.toString());
        }
    }

    /** /account/login: the form, and its POST (customer[email], customer[password], optional checkout_url to continue to). */
    private int login(HttpExchange x, String method, Map<String, String> q) throws IOException {
        String next = q.getOrDefault("checkout_url", "");
        if (method.equals("POST")) {
            Map<String, Object> cu = store.login(q.get("customer[email]"), q.get("customer[password]"));
            if (cu != null) {
                x.getResponseHeaders().add("Set-Cookie", "customer_session=" + store.newToken(cu).get("accessToken") + "; Path=/; Secure; HttpOnly");
                Matcher c = checkoutPath.matcher(next.replaceAll("\\?.*", ""));
                if (c.matches()) synchronized (store) {
                    Map<String, Object> co = store.checkouts.get(c.group(1));
                    if (co != null && co.get("_order") == null) co.put("_customer", cu);
                }
                return redirect(x, "https://" + store.host + (next.startsWith("/") ? next : "/account"));
            }
        }
        return html(x, 200, "Sign in", (method.equals("POST") ? "<p class=error><b>Incorrect email or password.</b></p>" : "")
                + "<form method=post action=\"/account/login\"><input type=hidden name=form_type value=customer_login>"
                + "<input type=hidden name=checkout_url value=\"" + esc(next) + "\">"
                + "<p><input type=email name=\"customer[email]\" placeholder=Email></p>"
                + "<p><input type=password name=\"customer[password]\" placeholder=Password></p><button type=submit>Sign in</button></form>");
    }

    /** Title and HTML body of a policy or page handle, or null. */
    private String[] page(String handle) {
        for (String k : List.of("privacyPolicy", "refundPolicy", "termsOfService")) {
            Map<String, Object> p = map(store.shop.get(k));
            if (p.get("handle").equals(handle)) return new String[]{(String) p.get("title"), (String) p.get("body")};
        }
        Map<String, Object> p = map(store.pages.get(handle));
        return p == null ? null : new String[]{(String) p.get("title"), (String) p.get("body")};
    }

    private byte[] png(String name) {
        return pngs.computeIfAbsent(name, n -> {
            int rgb = COLOURS.entrySet().stream().filter(e -> n.toLowerCase().contains(e.getKey())).map(Map.Entry::getValue).findFirst()
                    .orElse(Color.HSBtoRGB((n.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
            BufferedImage img = new BufferedImage(n.startsWith("banner") ? 160 : 64, 64, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < img.getHeight(); y++) for (int xx = 0; xx < img.getWidth(); xx++) img.setRGB(xx, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return out.toByteArray();
        });
    }

    private String money(Object amount) { return ((String) store.shop.get("moneyFormat")).replace("{{amount}}", amount.toString()); }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Map<String, String> form(String raw) {
        Map<String, String> r = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            r.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return r;
    }

    private static String cookie(HttpExchange x, String name) {
        for (String h : x.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : h.split(";\\s*")) if (c.startsWith(name + "=")) return c.substring(name.length() + 1);
        return null;
    }

    private int html(HttpExchange x, int code, String title, String body) throws IOException {
        return send(x, code, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=utf-8><meta name=viewport content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static int json(HttpExchange x, int code, Object body) throws IOException {
        return send(x, code, "application/json; charset=utf-8", Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static int redirect(HttpExchange x, String to) throws IOException {
        x.getResponseHeaders().set("Location", to);
        return send(x, 302, "text/plain", new byte[0]);
    }

    private static int send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = x.getResponseBody()) {
            o.write(body);
        }
        return code;
    }
}
