/*
 * Working replacement for the shop server (http://api.shop.example/app.php and
 * http://api.store.example/app.php, the same shop), started in-process on loopback by
 * the tests and the start example; the app reaches it through the JVM's
 * http.proxyHost/http.proxyPort settings. Catalogue from stubs/shop.json; users and
 * orders in memory. "throws Exception": JSONException is checked in Android's org.json.
 */
package shop;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.*;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.file.*;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state is static and shared by the four handler threads: the catalogue maps are filled once
 * by load before the server starts and are only read afterwards, while users, byUser and orders
 * change at run time, so they use concurrent maps and lists.
 */
public final class ShopServer {
    static final String JSON = "application/json; charset=utf-8";
    /**
     * Null until the first start; start is synchronized, so concurrent first calls still create
     * only one server.
     */
    static HttpServer server;
    /**
     * The whole parsed catalogue file: posters and categories are served from it as they are, and
     * alipayDataString reads partner and sign_key from it.
     */
    static JSONObject data;
    static final Map<String, JSONObject> goods = new LinkedHashMap<>(); // id -> G
    /**
     * Maps new, sell, sale and seckill to arrays holding the very objects in goods, so the seckill
     * fields that load adds to an object also appear in the goods answer and in every list holding
     * it.
     */
    static final JSONObject index = new JSONObject();
    static final Map<String, String> categories = new LinkedHashMap<>();
    static final Map<String, int[]> pics = new HashMap<>(); // URL path -> {width, height}
    static final Map<String, String[]> users = new ConcurrentHashMap<>(); // e-mail -> {password, code}
    static final Map<String, List<JSONObject>> byUser = new ConcurrentHashMap<>(); // newest first
    /**
     * Holds every user's orders, so the order action has to check ownership against the caller's
     * own list.
     */
    static final Map<String, JSONObject> orders = new ConcurrentHashMap<>(); // order number -> O
    /**
     * userSeq numbers the user codes u1, u2 and so on; orderSeq supplies the order number suffix,
     * is global to all users and is never reset.
     */
    static final AtomicInteger userSeq = new AtomicInteger(), orderSeq = new AtomicInteger();

    public static synchronized int start() throws IOException {
        if (server == null) {
            // Set before any image is drawn, so the AWT code in handle runs without a display.
            System.setProperty("java.awt.headless", "true");
            try {
                load(new JSONObject(Files.readString(Path.of("stubs/shop.json"), UTF_8)));
            } catch (Exception e) {
                throw new IOException("cannot load stubs/shop.json: " + e, e);
            }
            // Port 0 lets the system pick a free loopback port; the return value is how callers
            // find it, and later calls return the same port.
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            s.createContext("/", ShopServer::handle);
            s.setExecutor(Executors.newFixedThreadPool(4));
            s.start();
            server = s;
        }
        return server.getAddress().getPort();
    }

    static void load(JSONObject d) throws Exception {
        data = d;
        // One timestamp serves all seckill entries: start_in and end_in are seconds counted from
        // load, so a start_in of 60 gives a start 60000 ms after now.
        long now = System.currentTimeMillis();
        JSONArray a = d.getJSONArray("categories"), sk = d.getJSONArray("seckill");
        // A goods entry's list names must be one of these, or hot; any other name makes
        // getJSONArray throw, and start then fails.
        for (String k : new String[] {"new", "sell", "sale", "seckill"}) index.put(k, new JSONArray());
        for (int i = 0; i < a.length(); i++)
            categories.put(a.getJSONObject(i).getString("id"), a.getJSONObject(i).getString("name"));
        a = d.getJSONArray("goods");
        for (int i = 0; i < a.length(); i++) {
            JSONObject g = a.getJSONObject(i), o = new JSONObject();
            // Only these six fields are served; other keys in the file, such as lists, never reach
            // an answer.
            for (String k : new String[] {"id", "name", "introduce", "price", "category", "pics"}) o.put(k, g.get(k));
            goods.put(o.getString("id"), o);
            addPics(o.getJSONArray("pics"));
            JSONArray l = g.optJSONArray("lists");
            for (int j = 0; l != null && j < l.length(); j++) // the "hot" list is answered as "sell"
                index.getJSONArray(l.getString(j).replace("hot", "sell")).put(o);
        }
        for (int i = 0; i < sk.length(); i++) {
            // Each seckill id must name a goods entry; that object is changed in place, gaining
            // seckill_price and absolute start and end times in milliseconds.
            JSONObject s = sk.getJSONObject(i), o = goods.get(s.getString("id"));
            index.getJSONArray("seckill").put(o.put("seckill_price", s.getString("seckill_price"))
                    .put("seckill_start", now + s.getLong("start_in") * 1000L)
                    .put("seckill_end", now + s.getLong("end_in") * 1000L));
        }
        addPics(d.getJSONArray("posters"));
    }

    static void addPics(JSONArray a) throws Exception {
        for (int i = 0; i < a.length(); i++) {
            JSONObject p = a.getJSONObject(i);
            // Keyed by path alone, so the host part of a URL is ignored, and a later picture with
            // the same path replaces the size stored for an earlier one.
            pics.put(URI.create(p.getString("url")).getPath(), new int[] {p.getInt("width"), p.getInt("height")});
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        // The try with resources closes the exchange once each request has been handled.
        try (ex) {
            String path = ex.getRequestURI().getPath(), out;
            if ("/app.php".equals(path)) {
                Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
                try {
                    // Every app.php answer is HTTP 200, refusals and errors included; the client
                    // has to tell them apart by the result or error member.
                    out = new JSONObject().put("result", action(q)).toString();
                } catch (Exception e) {
                    // Refusals made by no keep their message as it is, so an action x gives
                    // unknown action: x; any other exception, such as a NumberFormatException from
                    // num, is reported as error: followed by its toString.
                    out = "{\"error\":" + JSONObject.quote(e instanceof IllegalStateException ? e.getMessage()
                            : "error: " + e) + "}";
                }
                send(ex, 200, JSON, out.getBytes(UTF_8));
            } else if (pics.containsKey(path) && path.startsWith("/pics/")) {
                int[] size = pics.get(path);
                // Each side is capped at 800, so a picture listed as 1200 by 400 is drawn 800 by
                // 400.
                BufferedImage img = new BufferedImage(Math.min(size[0], 800), Math.min(size[1], 800),
                        BufferedImage.TYPE_INT_RGB);
                // Every pixel gets one colour taken from the hash of the path after /pics/, so a
                // given path always yields the same image; TYPE_INT_RGB ignores the top byte of
                // that hash.
                Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), path.substring(6).hashCode());
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
            } else {
                send(ex, 404, JSON, "{\"error\":\"not found\"}".getBytes(UTF_8));
            }
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The body length is sent up front; bodies here are never empty, which matters because
        // HttpServer reads a length of 0 as a chunked body.
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    static Map<String, String> parse(String raw) {
        Map<String, String> m = new HashMap<>() { // a missing parameter reads as ""
            @Override public String get(Object k) { return getOrDefault(k, ""); }
        };
        // The raw query is split on & before each part is decoded, so an encoded %26 stays inside
        // its value; a repeated key keeps its last value, and a part without = maps its key to an
        // empty string.
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            int eq = part.indexOf('=');
            // Empty parts, as from && or a trailing &, are skipped.
            if (!part.isEmpty())
                m.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), UTF_8));
        }
        return m;
    }

    static RuntimeException no(String msg) { // a refusal: msg goes into {"error": ...}
        return new IllegalStateException(msg);
    }

    static String need(Map<String, String> q, String key) {
        // Returns the trimmed value, so a parameter made only of spaces counts as missing.
        String v = q.get(key).trim();
        if (v.isEmpty()) throw no(key + " required");
        return v;
    }

    static Object action(Map<String, String> q) throws Exception {
        // Since q.get never gives null, a missing action reaches default as an unknown action with
        // an empty name, and a missing or unknown code leaves mine null.
        String action = q.get("action"), code = q.get("code");
        List<JSONObject> mine = byUser.get(code);
        JSONArray a = new JSONArray();
        switch (action) {
            case "poster": return data.getJSONArray("posters");
            case "category": return data.getJSONArray("categories");
            case "index": return index;
            case "goods": return goods(q.get("id"));
            case "goodsList": {
                // An empty query matches every goods, because every string contains the empty
                // string; hits keep the catalogue file order.
                String query = q.get("query");
                // page is at least 1 and a count below 1 falls back to 20; a non-number in either
                // is an error, not a refusal.
                int page = Math.max(1, num(q.get("page"), 1)), count = num(q.get("count"), 20);
                if (count < 1) count = 20;
                List<JSONObject> hits = new ArrayList<>();
                for (JSONObject g : goods.values())
                    if (g.getString("name").contains(query)
                            || categories.getOrDefault(g.getString("category"), "").contains(query)) hits.add(g);
                // Long arithmetic keeps (page - 1) * count from overflowing before it is capped at
                // hits.size(); with 5 hits and count 2, page 2 returns hits 2 and 3, and page 4
                // returns an empty list with total still 5.
                int from = (int) Math.min(hits.size(), (page - 1L) * count);
                hits.subList(from, (int) Math.min(hits.size(), (long) from + count)).forEach(a::put);
                return new JSONObject().put("total", hits.size()).put("list", a);
            }
            case "register": {
                String name = need(q, "username"), pw = need(q, "password"), c = "u" + userSeq.incrementAndGet();
                // putIfAbsent checks and inserts in one step, so of two concurrent registrations
                // of one name only one wins; userSeq still advances for the loser, leaving a gap
                // in the codes.
                if (users.putIfAbsent(name, new String[] {pw, c}) != null) throw no("e-mail taken");
                byUser.put(c, new CopyOnWriteArrayList<>());
                return new JSONObject().put("code", c);
            }
            case "login": {
                String[] u = users.get(q.get("username"));
                if (u == null) throw no("unknown user");
                // The password is compared exactly, without the trimming that need applies at
                // registration.
                if (!u[0].equals(q.get("password"))) throw no("wrong password");
                return new JSONObject().put("code", u[1]);
            }
            case "submitOrder":
                if (mine == null) throw no("not logged in");
                return submitOrder(q, mine);
            case "order": {
                JSONObject o = orders.get(q.get("id"));
                // An unknown order, another user's order and a missing login all give the same
                // refusal.
                if (o == null || mine == null || !mine.contains(o)) throw no("no such order");
                return o;
            }
            case "orderList":
                if (mine == null) throw no("not logged in");
                mine.forEach(a::put);
                return a;
            case "alipayDataString": {
                JSONObject o = orders.get(q.get("order_id"));
                if (o == null) throw no("no such order");
                // Builds key="value" pairs joined by &, with subject and body taken from the query
                // as given and the price from the stored order.
                String sd = String.format("partner=\"%s\"&out_trade_no=\"%s\"&subject=\"%s\"&body=\"%s\"&total_fee=\"%s\""
                        + "&notify_url=\"http://api.shop.example/notify.php\"", data.getString("partner"),
                        o.getString("order_number"), q.get("subject"), q.get("body"), o.getString("price"));
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(data.getString("sign_key").getBytes(UTF_8), "HmacSHA256"));
                // The signature is the HMAC-SHA256 of the UTF-8 sign string under sign_key,
                // Base64-encoded.
                String sign = Base64.getEncoder().encodeToString(mac.doFinal(sd.getBytes(UTF_8)));
                return new JSONObject().put("sign_data", sd).put("sign", sign);
            }
            default: throw no("unknown action: " + action);
        }
    }

    static JSONObject goods(String id) {
        // An unknown or empty id gives a refusal rather than a null.
        if (!goods.containsKey(id)) throw no("no such goods: " + id);
        return goods.get(id);
    }

    static int num(String s, int dflt) {
        // Blank text gives the default; otherwise the trimmed text must be a whole number, so " 3
        // " with default 1 gives 3, while "x" throws NumberFormatException.
        return s.isBlank() ? dflt : Integer.parseInt(s.trim());
    }

    static JSONObject submitOrder(Map<String, String> q, List<JSONObject> mine) throws Exception {
        JSONArray items = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        // goods is a comma-separated list of id:count parts; blank parts are skipped, and a
        // repeated id becomes a separate item.
        for (String part : q.get("goods").split(",")) {
            if (part.isBlank()) continue;
            String[] p = part.trim().split(":", 2);
            String price = goods(p[0]).getString("price");
            // A part without a count, such as 4 on its own, gives 0 and is refused, as is a zero
            // or negative count.
            int n = p.length < 2 ? 0 : num(p[1], 0);
            if (n < 1) throw no("bad count for goods " + p[0]);
            // BigDecimal keeps the sum exact: goods priced 88.00 taken twice plus goods priced
            // 10.5 taken once give 186.50 after formatting.
            total = total.add(new BigDecimal(price).multiply(BigDecimal.valueOf(n)));
            items.put(new JSONObject().put("id", p[0]).put("name", goods(p[0]).getString("name"))
                    .put("price", price).put("count", n));
        }
        // Goods are checked before the address fields, so a bad goods entry is reported ahead of a
        // missing consignee; bill is optional and reads as empty when absent.
        if (items.length() == 0) throw no("no goods");
        // Locale.ROOT keeps a dot as the decimal separator whatever the JVM locale is.
        JSONObject o = new JSONObject().put("consignee", need(q, "consignee")).put("phone", need(q, "phone"))
                .put("address", need(q, "address")).put("bill", q.get("bill"))
                .put("price", String.format(Locale.ROOT, "%.2f", total)).put("goods", items);
        // The number is the current date as year, month and day digits followed by the sequence
        // padded to four digits, so the 12th order ends in 0012 and the 10000th simply gains a
        // digit.
        String number = String.format(Locale.ROOT, "%tY%<tm%<td%04d", LocalDate.now(), orderSeq.incrementAndGet());
        // The same object goes into the user's list and into orders, so later lookups through
        // either return it.
        mine.add(0, o.put("order_number", number));
        orders.put(number, o);
        return o;
    }
}
