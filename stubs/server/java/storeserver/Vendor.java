// Stand-in for the app vendor's REST back end on the *.example hosts (.../shopifymobile/shopifyapi/<endpoint>):
// home page banners and rows, category menus, store settings, countries, notifications (data/vendor.json), the
// device/order/demo-user writes (kept in memory), and the licence check getstatus, which always refuses.
package storeserver;

import java.nio.file.Path;
import java.time.Instant;
import java.util.*;
import java.util.stream.Collectors;

import static storeserver.Store.list;
import static storeserver.Store.m;
import static storeserver.Store.map;

final class Vendor {
    record Reply(int code, Object body) {}

    final Map<String, Object> data;
    final Store store;
    final List<Map<String, String>> devices = new ArrayList<>(), orders = new ArrayList<>(), demoUsers = new ArrayList<>();

    Vendor(Path dir, Store store) throws Exception {
        data = Store.read(dir.resolve("vendor.json"));
        this.store = store;
    }

    /** The answer to a request for path with query/form parameters q, or null if path is no endpoint. */
    synchronized Reply answer(String path, Map<String, String> q) {
        int at = path.indexOf("/shopifymobile/shopifyapi/");
        if (at < 0) return null;
        String endpoint = path.substring(at + 26);
        if (endpoint.equals("getstatus")) return new Reply(200, m("status", "expired", "message", "The app licence for this shop is not active."));
        if (endpoint.equals("setdemousers")) {
            String shop = q.getOrDefault("shop", "");
            if (!shop.matches("[a-z0-9][a-z0-9-]*\\.myshopify\\.com")) return new Reply(200, m("success", "false", "message", "Enter your shop name"));
            demoUsers.add(with(q));
            return new Reply(200, m("success", "true", "message", "Demo saved for " + shop));
        }
        if (!data.get("mid").equals(q.get("mid"))) return new Reply(404, m("success", "false", "message", "Unknown mid"));
        switch (endpoint) {
            case "homepagedata": return new Reply(200, data.get("homepagedata"));
            case "getcategorymenus": return new Reply(200, data.get("categories"));
            case "getstoredata": return new Reply(200, data.get("storedata"));
            case "getcountries": return new Reply(200, data.get("countries"));
            case "getnotifications": {
                List<String> ids = Arrays.asList(q.getOrDefault("nids", "").split(","));
                return new Reply(200, m("data", list(data.get("notifications")).stream().filter(n -> ids.contains(String.valueOf(map(n).get("id")))).collect(Collectors.toList())));
            }
            case "setdevices":
                devices.removeIf(d -> d.get("unique_id") != null && d.get("unique_id").equals(q.get("unique_id")));
                devices.add(with(q));
                return new Reply(200, m("success", "true", "message", "Device saved"));
            case "setorder": {
                Map<String, Object> c;
                synchronized (store) {
                    c = store.checkouts.get(q.getOrDefault("checkout_token", ""));
                }
                Object order = c == null || c.get("_order") == null ? null : map(c.get("_order")).get("orderNumber");
                orders.add(with(q));
                if (order == null) return new Reply(200, m("success", "false", "message", "No completed checkout with this token"));
                return new Reply(200, m("success", "true", "order_number", order));
            }
            default: return null;
        }
    }

    private static Map<String, String> with(Map<String, String> q) {
        Map<String, String> r = new LinkedHashMap<>(q);
        r.put("at", Instant.now().toString());
        return r;
    }
}
