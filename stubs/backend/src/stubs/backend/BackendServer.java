// Stand-in for the shop app's real backend, which can't be had: serves stubs/backend/data.json over HTTP on loopback.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Endpoints and reply shapes are listed in stubs/backend/README.md. Parameters come from the query
 * string and from a JSON (or form) body alike; the body wins.
 */
public final class BackendServer {

    static final int PAGE_SIZE = 4;
    private static final String DATA_FILE = "stubs/backend/data.json";

    private final HttpServer server;
    private final JsonObject data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final AtomicInteger nextOrderId = new AtomicInteger(5001);

    /** A reply of {"success": false, "message": ...}. */
    private static final class BadRequest extends RuntimeException {
        BadRequest(String message) { super(message); }
    }

    private BackendServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts on the loopback port given (0 = a free one) with the data file found by dataFile(). */
    public static BackendServer start(int port) {
        try {
            JsonObject data;
            try (Reader r = new InputStreamReader(Files.newInputStream(dataFile()), StandardCharsets.UTF_8)) {
                data = new JsonParser().parse(r).getAsJsonObject();
            }
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            BackendServer backend = new BackendServer(server, data);
            server.createContext("/", backend::handle);
            server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** System property backend.data, else stubs/backend/data.json in the working directory or a parent of it. */
    static Path dataFile() {
        String set = System.getProperty("backend.data");
        if (set != null) return Paths.get(set);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path candidate = dir.resolve(DATA_FILE);
            if (Files.isRegularFile(candidate)) return candidate;
        }
        return Paths.get(DATA_FILE);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(backend.port());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement reply;
        try {
            Map<String, JsonElement> p = params(ex);
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            switch (path) {
                case "store": reply = ok(store(p)); break;
                case "post": reply = ok(post(p)); break;
                case "product-categories": reply = children(array("product_categories"), p); break;
                case "blog-categories": reply = children(array("blog_categories"), p); break;
                case "category-products":
                case "products": reply = ok(page(products(p), p)); break;
                case "related-products": reply = ok(page(related(p), p)); break;
                case "dashboard": reply = ok(dashboard()); break;
                case "posts": reply = ok(page(posts(p), p)); break;
                case "reviews": reply = ok(reviews(p)); break;
                case "pages": reply = ok(array("pages")); break;
                case "countries": reply = ok(array("countries")); break;
                case "orders": reply = ok(order(p, false)); break;
                case "guest-orders": reply = ok(order(p, true)); break;
                default:
                    status = 404;
                    reply = error("unknown endpoint: /" + path);
            }
        } catch (BadRequest e) {
            reply = error(e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = error("server error: " + e);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, JsonElement> params(HttpExchange ex) throws IOException {
        Map<String, JsonElement> p = new LinkedHashMap<>();
        putForm(p, ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JsonElement json;
            try {
                json = new JsonParser().parse(body);
            } catch (RuntimeException e) {
                throw new BadRequest("body is not valid JSON");
            }
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) p.put(e.getKey(), e.getValue());
        } else if (!body.isEmpty()) {
            putForm(p, body);
        }
        return p;
    }

    private static void putForm(Map<String, JsonElement> p, String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            p.put(key, new JsonPrimitive(value));
        }
    }

    private static JsonObject ok(JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", value);
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    /** The parameter as text; null when absent, JSON null, blank or "null". */
    private static String str(Map<String, JsonElement> p, String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) throw new BadRequest(key + " must be a plain value");
        String s = e.getAsString().trim();
        return s.isEmpty() || s.equals("null") ? null : s;
    }

    private static Integer integer(Map<String, JsonElement> p, String key) {
        String s = str(p, key);
        if (s == null) return null;
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            throw new BadRequest(key + " must be a whole number: " + s);
        }
    }

    private static Integer required(Map<String, JsonElement> p, String key) {
        Integer v = integer(p, key);
        if (v == null) throw new BadRequest(key + " is required");
        return v;
    }

    // ---- data helpers ----

    private JsonArray array(String key) {
        return data.getAsJsonArray(key);
    }

    private static int id(JsonElement e) {
        return e.getAsJsonObject().get("id").getAsInt();
    }

    private static JsonObject byId(JsonArray items, int id) {
        for (JsonElement e : items) if (id(e) == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject findNode(JsonArray tree, int id) {
        for (JsonElement e : tree) {
            JsonObject node = e.getAsJsonObject();
            if (id(node) == id) return node;
            JsonObject found = findNode(node.getAsJsonArray("sub_categories"), id);
            if (found != null) return found;
        }
        return null;
    }

    private static void collectIds(JsonObject node, Set<Integer> ids) {
        ids.add(id(node));
        for (JsonElement child : node.getAsJsonArray("sub_categories")) collectIds(child.getAsJsonObject(), ids);
    }

    /** The category given and all below it; null when no category was asked for. */
    private Set<Integer> categoryIds(String treeKey, Map<String, JsonElement> p) {
        Integer category = integer(p, "category");
        if (category == null || category == 0) return null;
        JsonObject node = findNode(array(treeKey), category);
        if (node == null) throw new BadRequest("unknown category: " + category);
        Set<Integer> ids = new HashSet<>();
        collectIds(node, ids);
        return ids;
    }

    private static boolean inCategories(JsonObject item, Set<Integer> ids) {
        for (JsonElement c : item.getAsJsonArray("categories")) if (ids.contains(c.getAsInt())) return true;
        return false;
    }

    private static BigDecimal price(JsonObject item) {
        String s = item.get("price_").getAsString();
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    /** Page "page" (from 1) of PAGE_SIZE items; past the end an empty array. */
    private static JsonArray page(List<JsonObject> items, Map<String, JsonElement> p) {
        Integer page = integer(p, "page");
        if (page == null) page = 1;
        if (page < 1) throw new BadRequest("page must be 1 or more");
        int from = Math.min((page - 1) * PAGE_SIZE, items.size());
        return toArray(items.subList(from, Math.min(from + PAGE_SIZE, items.size())));
    }

    // ---- endpoints ----

    /** The store; a countrycode whose country uses another listed currency switches currency and symbol to it. */
    private JsonObject store(Map<String, JsonElement> p) {
        if (!"getstore".equals(str(p, "type"))) throw new BadRequest("type must be getstore");
        JsonObject store = data.getAsJsonObject("store").deepCopy();
        String country = str(p, "countrycode");
        if (country != null) {
            for (JsonElement c : store.getAsJsonArray("currencies")) {
                JsonObject currency = c.getAsJsonObject();
                if (currency.getAsJsonArray("countries").contains(new JsonPrimitive(country.toUpperCase(Locale.ROOT)))) {
                    store.add("currency", currency.get("code"));
                    store.add("currency_symbol", currency.get("symbol"));
                }
            }
        }
        return store;
    }

    private JsonObject post(Map<String, JsonElement> p) {
        if (!"getPostData".equals(str(p, "type"))) throw new BadRequest("type must be getPostData");
        int id = required(p, "id");
        JsonObject item = byId(array("posts"), id);
        if (item == null) item = byId(array("pages"), id);
        if (item == null) throw new BadRequest("unknown post: " + id);
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.add("post_title", item.getAsJsonObject("title").get("rendered"));
        post.add("post_content", item.getAsJsonObject("content").get("rendered"));
        post.add("post_date", item.get("date"));
        post.add("link", item.get("link"));
        return post;
    }

    /** Bare array: the whole tree, or the sub-trees under ?category=. */
    private static JsonElement children(JsonArray tree, Map<String, JsonElement> p) {
        Integer category = integer(p, "category");
        if (category == null || category == 0) return tree;
        JsonObject node = findNode(tree, category);
        if (node == null) throw new BadRequest("unknown category: " + category);
        return node.getAsJsonArray("sub_categories");
    }

    private List<JsonObject> products(Map<String, JsonElement> p) {
        List<JsonObject> items = list(array("products"));
        Set<Integer> ids = categoryIds("product_categories", p);
        if (ids != null) items.removeIf(item -> !inCategories(item, ids));
        String search = str(p, "search");
        if (search != null) {
            String word = search.toLowerCase(Locale.ROOT);
            items.removeIf(item -> !(item.get("name").getAsString() + " " + item.get("description").getAsString())
                    .toLowerCase(Locale.ROOT).contains(word));
        }
        String section = str(p, "section");
        String defaultSort = "menu_order";
        if (section != null) {
            switch (section) {
                case "new_products": defaultSort = "date"; break;
                case "featured_products": items.removeIf(item -> !item.get("featured").getAsBoolean()); break;
                case "sale_products": items.removeIf(item -> !item.get("onSale").getAsBoolean()); break;
                default: throw new BadRequest("unknown section: " + section);
            }
        }
        String sort = str(p, "sort");
        String orderBy = str(p, "orderby");
        if (sort == null && orderBy != null) {
            Comparator<JsonObject> by = ascending(orderBy);
            items.sort("desc".equalsIgnoreCase(str(p, "order")) ? by.reversed() : by);
        } else {
            items.sort(sorter(sort == null ? defaultSort : sort));
        }
        return items;
    }

    /** sort values: menu_order, price (ascending); popularity, rating, date, price-desc (descending). */
    private static Comparator<JsonObject> sorter(String sort) {
        switch (sort) {
            case "menu_order":
            case "price": return ascending(sort);
            case "popularity":
            case "rating":
            case "date": return ascending(sort).reversed();
            case "price-desc": return ascending("price").reversed();
            default: throw new BadRequest("unknown sort: " + sort);
        }
    }

    /** orderby keys, lowest first. */
    private static Comparator<JsonObject> ascending(String key) {
        switch (key) {
            case "menu_order": return Comparator.comparingInt(o -> o.get("menu_order").getAsInt());
            case "popularity": return Comparator.comparingInt(o -> o.get("total_sales").getAsInt());
            case "rating": return Comparator.comparing(o -> new BigDecimal(o.get("average_rating").getAsString()));
            case "date": return Comparator.comparing(o -> LocalDateTime.parse(o.get("date").getAsString()));
            case "price": return Comparator.comparing(BackendServer::price);
            default: throw new BadRequest("unknown orderby: " + key);
        }
    }

    /** Other products sharing a category with product_id. */
    private List<JsonObject> related(Map<String, JsonElement> p) {
        int productId = required(p, "product_id");
        JsonObject product = byId(array("products"), productId);
        if (product == null) throw new BadRequest("unknown product: " + productId);
        Set<Integer> ids = new HashSet<>();
        for (JsonElement c : product.getAsJsonArray("categories")) ids.add(c.getAsInt());
        List<JsonObject> items = list(array("products"));
        items.removeIf(item -> id(item) == productId || !inCategories(item, ids));
        items.sort(sorter("menu_order"));
        return items;
    }

    /** Dashboard items with status 1, each with "value" filled by its item_type. */
    private JsonArray dashboard() {
        JsonArray out = new JsonArray();
        Map<String, JsonElement> firstPage = new LinkedHashMap<>();
        for (JsonElement e : array("dashboard")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (item.get("status").getAsInt() != 1) continue;
            String type = item.get("item_type").getAsString();
            JsonArray value;
            switch (type) {
                case "new_products":
                case "featured_products":
                case "sale_products":
                    Map<String, JsonElement> p = new LinkedHashMap<>();
                    p.put("section", new JsonPrimitive(type));
                    value = page(products(p), firstPage);
                    break;
                case "blog_posts": value = page(posts(firstPage), firstPage); break;
                case "pages": value = array("pages"); break;
                case "product_categories": value = categoryCards(array("product_categories")); break;
                case "blog_categories": value = categoryCards(array("blog_categories")); break;
                default: value = new JsonArray();
            }
            item.add("value", value);
            out.add(item);
        }
        return out;
    }

    /** Top-level categories as list entries: id, name and title.rendered. */
    private static JsonArray categoryCards(JsonArray tree) {
        JsonArray out = new JsonArray();
        for (JsonElement e : tree) {
            JsonObject card = new JsonObject();
            card.addProperty("id", id(e));
            card.add("name", e.getAsJsonObject().get("title"));
            JsonObject title = new JsonObject();
            title.add("rendered", e.getAsJsonObject().get("title"));
            card.add("title", title);
            out.add(card);
        }
        return out;
    }

    /** Posts of ?category= (and below), newest first. */
    private List<JsonObject> posts(Map<String, JsonElement> p) {
        List<JsonObject> items = list(array("posts"));
        Set<Integer> ids = categoryIds("blog_categories", p);
        if (ids != null) items.removeIf(item -> !inCategories(item, ids));
        items.sort(sorter("date"));
        return items;
    }

    private JsonArray reviews(Map<String, JsonElement> p) {
        int productId = required(p, "product_id");
        if (byId(array("products"), productId) == null) throw new BadRequest("unknown product: " + productId);
        List<JsonObject> items = list(array("reviews"));
        items.removeIf(r -> r.get("product_id").getAsInt() != productId);
        return toArray(items);
    }

    /** Creates an order; line prices and totals come from the data file, quantities from the request. */
    private JsonObject order(Map<String, JsonElement> p, boolean guest) {
        Integer customerId = integer(p, "customer_id");
        JsonObject billing = object(p, "billing");
        if (guest) {
            if (customerId != null && customerId != 0) throw new BadRequest("guest orders take no customer_id");
            customerId = 0;
            if (billing.get("email") == null || billing.get("email").getAsString().isBlank())
                throw new BadRequest("billing.email is required for guest orders");
        } else if (customerId == null || customerId <= 0) {
            throw new BadRequest("customer_id is required");
        }
        JsonElement lines = p.get("line_items");
        if (lines == null || !lines.isJsonArray() || lines.getAsJsonArray().size() == 0)
            throw new BadRequest("line_items must be a non-empty array");

        JsonArray outLines = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        int lineId = 1;
        for (JsonElement l : lines.getAsJsonArray()) {
            if (!l.isJsonObject()) throw new BadRequest("each line item must be an object");
            Map<String, JsonElement> line = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : l.getAsJsonObject().entrySet()) line.put(e.getKey(), e.getValue());
            int productId = required(line, "product_id");
            JsonObject product = byId(array("products"), productId);
            if (product == null) throw new BadRequest("unknown product: " + productId);
            if (!product.get("purchasable").getAsBoolean()) throw new BadRequest("product can't be bought here: " + productId);
            Integer quantity = integer(line, "quantity");
            if (quantity == null) quantity = 1;
            if (quantity < 1) throw new BadRequest("quantity must be 1 or more");
            Integer variationId = integer(line, "variation_id");
            JsonObject priced = product;
            String name = product.get("name").getAsString();
            if (variationId != null && variationId != 0) {
                priced = byId(product.getAsJsonArray("variations"), variationId);
                if (priced == null) throw new BadRequest("unknown variation " + variationId + " of product " + productId);
                for (JsonElement a : priced.getAsJsonArray("attributes"))
                    name += " - " + a.getAsJsonObject().get("option").getAsString();
            }
            BigDecimal price = price(priced).setScale(2, RoundingMode.HALF_UP);
            BigDecimal lineTotal = price.multiply(BigDecimal.valueOf(quantity));
            total = total.add(lineTotal);

            JsonObject out = new JsonObject();
            out.addProperty("id", lineId++);
            out.addProperty("product_id", productId);
            out.addProperty("variation_id", variationId == null ? 0 : variationId);
            out.addProperty("name", name);
            out.addProperty("quantity", quantity);
            out.addProperty("price", price);
            out.addProperty("total", lineTotal);
            JsonArray images = product.getAsJsonArray("images");
            out.addProperty("image", images.size() > 0 ? images.get(0).getAsJsonObject().get("src").getAsString() : "");
            outLines.add(out);
        }

        JsonObject order = new JsonObject();
        order.addProperty("id", nextOrderId.getAndIncrement());
        order.addProperty("status", "pending");
        order.addProperty("customer_id", customerId);
        order.addProperty("currency", data.getAsJsonObject("store").get("currency").getAsString());
        order.addProperty("date_created", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
        order.addProperty("payment_method", str(p, "payment_method") == null ? "" : str(p, "payment_method"));
        order.add("billing", billing);
        order.add("shipping", object(p, "shipping"));
        order.add("line_items", outLines);
        order.addProperty("total", total);
        return order;
    }

    private static JsonObject object(Map<String, JsonElement> p, String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) return new JsonObject();
        if (!e.isJsonObject()) throw new BadRequest(key + " must be an object");
        return e.getAsJsonObject();
    }
}
