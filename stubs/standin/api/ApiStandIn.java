/*
 * Stand-in for the app's server (a game's server, not rebuilt): a small HTTP server on 127.0.0.1
 * answering every path the app posts to with {code, msg, result}, from the JSON files in data/
 * beside this file. routes.json maps each path to the data key it answers ("name" answers
 * data/name.json, "name.field" one field of it), or to a write: {"add": key} appends the posted
 * item to a list, {"merge": key} merges it into an object, {"remove": key} and {"toggle": key}
 * drop (or, toggling, add) the item whose "match" field is the same. "item" and "reply" are
 * templates: "${field}" is the posted field, "${id}" a new id, "${now}" the time. What the app
 * writes stays in memory, where the reading paths find it. Unrouted paths answer code 10001 (no
 * data). "${base}" and "${ws}" in a reply become this server's address and {@link #gameSocket}.
 * Keys may be dotted paths of any depth. A route may be an array of specs, run in order; the last
 * one's reply is answered. More specs: {"page": key} answers the list at key sliced by the posted
 * "page" and "limit" (or "size"; default 10), or with "field" a copy of the object at key with that
 * list sliced ("size" its default page size; with "after": field, the page starts after the item
 * whose field is the posted one); "first" makes "add" insert at the front; {"check": {field: key}} goes on only if the posted field equals the stored value;
 * {"inc": {key: number or "${field}" or "-${field}"}} adds to stored numbers, none may go below 0;
 * a failed check or inc answers "refuse" ({code, msg}) and stops. {"set": {key: template}} stores
 * the rendered template; {"answer": key} replies the stored value.
 * Uploads are kept in memory and served back; any other GET answers a placeholder image.
 */
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;

public class ApiStandIn implements HttpHandler {

    /** The code of a reply to a path that has no route (the app's ResultCode.NO_DATA). */
    private static final String NO_DATA = "10001";

    private final Map<String, JsonElement> routes = new HashMap<>();
    private final Map<String, JsonElement> store = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final File dataDir;
    private final byte[] placeholder;
    private String base;

    /** The running stand-ins by address. */
    private static final Map<String, ApiStandIn> servers = new HashMap<>();

    /** The game socket's address (host:port) that the app-start config hands out. */
    public static volatile String gameSocket = "127.0.0.1:1";
    private int nextId = 1000;

    private ApiStandIn(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.placeholder = Files.readAllBytes(new File(dataDir, "placeholder.png").toPath());
    }

    /**
     * Starts the server on a free loopback port and returns its address (http://127.0.0.1:PORT).
     * dataDir holds routes.json and the data files.
     */
    public static String start(File dataDir) throws IOException {
        ApiStandIn standIn = new ApiStandIn(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        standIn.base = "http://127.0.0.1:" + server.getAddress().getPort();
        for (Map.Entry<String, JsonElement> entry
                : standIn.load("routes").getAsJsonObject().entrySet()) {
            standIn.routes.put(entry.getKey(), entry.getValue());
        }
        synchronized (servers) {
            servers.put(standIn.base, standIn);
        }
        server.createContext("/", standIn);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return standIn.base;
    }

    /** Run alone: java standin.api.ApiStandIn [dataDir [gameSocket]]. */
    public static void main(String[] args) throws IOException {
        if (args.length > 1) {
            gameSocket = args[1];
        }
        System.out.println(start(new File(args.length > 0 ? args[0] : "stubs/standin/api/data")));
    }

    /** The stand-in that the hlqzww.server setting points the app at. */
    private static ApiStandIn current() {
        synchronized (servers) {
            return servers.get(System.getProperty("hlqzww.server"));
        }
    }

    /** For tests: the stand-in at base forgets what the app wrote and answers its data files again. */
    public static void reset(String base) {
        ApiStandIn standIn;
        synchronized (servers) {
            standIn = servers.get(base);
        }
        synchronized (standIn) {
            standIn.store.clear();
        }
    }

    /** For tests: the stored value at key, as JSON, of the stand-in the app is pointed at. */
    public static String get(String key) throws IOException {
        ApiStandIn standIn = current();
        synchronized (standIn) {
            return standIn.value(key).toString();
        }
    }

    /** For tests: stores the JSON at key (what that stand-in answers for it from now on). */
    public static void set(String key, String json) throws IOException {
        ApiStandIn standIn = current();
        synchronized (standIn) {
            standIn.put(key, JsonParser.parseString(json));
        }
    }

    private JsonElement load(String key) throws IOException {
        File file = new File(dataDir, key + ".json");
        if (!file.isFile()) {
            return JsonNull.INSTANCE;
        }
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    /** The stored value of key ("name", or "name.field.field..." inside the object "name"). */
    private synchronized JsonElement value(String key) throws IOException {
        String[] parts = key.split("\\.");
        if (!store.containsKey(parts[0])) {
            store.put(parts[0], load(parts[0]));
        }
        JsonElement value = store.get(parts[0]);
        for (int i = 1; i < parts.length && value != null; i++) {
            value = value.isJsonObject() ? value.getAsJsonObject().get(parts[i]) : null;
        }
        return value == null ? JsonNull.INSTANCE : value;
    }

    /** Stores value at key (a dotted path inside an object, or a whole data key). */
    private void put(String key, JsonElement value) throws IOException {
        int dot = key.lastIndexOf('.');
        if (dot < 0) {
            store.put(key, value);
        } else {
            value(key.substring(0, dot)).getAsJsonObject().add(key.substring(dot + 1), value);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(exchange.getRequestBody());
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] file;
                synchronized (this) {
                    file = files.get(path);
                }
                send(exchange, "image/png", file != null ? file : placeholder);
                return;
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonElement result;
            if (type != null && type.startsWith("multipart/")) {
                result = upload(path, body, type);
            } else {
                result = answer(path, params(new String(body, "UTF-8")));
            }
            JsonObject reply = new JsonObject();
            if (result instanceof Refusal) {
                reply = ((Refusal) result).reply.deepCopy();
            } else {
                reply.addProperty("code", result == null ? NO_DATA : "200");
                reply.addProperty("msg", "");
                reply.add("result", result);
            }
            String text = reply.toString().replace("${base}", base).replace("${ws}", gameSocket);
            send(exchange, "application/json; charset=utf-8", text.getBytes("UTF-8"));
        } catch (Exception e) {
            byte[] text = String.valueOf(e).getBytes("UTF-8");
            exchange.sendResponseHeaders(500, text.length);
            exchange.getResponseBody().write(text);
            exchange.close();
        }
    }

    /** The posted "p" field as a JSON object (the app sends its params as one JSON object). */
    private static JsonObject params(String form) throws IOException {
        for (String field : form.split("&")) {
            if (field.startsWith("p=")) {
                JsonElement p = JsonParser.parseString(
                        URLDecoder.decode(field.substring(2), "UTF-8"));
                if (p.isJsonObject()) {
                    return p.getAsJsonObject();
                }
            }
        }
        return new JsonObject();
    }

    private synchronized JsonElement answer(String path, JsonObject params) throws IOException {
        JsonElement route = routes.get(path);
        if (route == null) {
            return null;
        }
        if (route.isJsonPrimitive()) {
            return value(route.getAsString());
        }
        JsonElement reply = null;
        for (JsonElement spec : route.isJsonArray() ? route.getAsJsonArray() : single(route)) {
            reply = apply(spec.getAsJsonObject(), params);
            if (reply instanceof Refusal) {
                break;
            }
        }
        return reply;
    }

    private static JsonArray single(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private JsonElement apply(JsonObject spec, JsonObject params) throws IOException {
        String id = String.valueOf(nextId++);
        JsonElement item = spec.has("item") ? render(spec.get("item"), params, id) : params;
        JsonElement reply = item;
        if (spec.has("check")) {
            for (Map.Entry<String, JsonElement> entry : spec.getAsJsonObject("check").entrySet()) {
                JsonElement posted = params.get(entry.getKey());
                JsonElement stored = value(entry.getValue().getAsString());
                if (posted == null || !stored.isJsonPrimitive()
                        || !posted.getAsString().equals(stored.getAsString())) {
                    return new Refusal(spec.getAsJsonObject("refuse"));
                }
            }
        }
        if (spec.has("inc")) {
            Map<String, Double> sums = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : spec.getAsJsonObject("inc").entrySet()) {
                String by = entry.getValue().getAsString();
                boolean minus = by.startsWith("-");
                String amount = render(new JsonPrimitive(minus ? by.substring(1) : by), params, id).getAsString();
                JsonElement stored = value(entry.getKey());
                double sum = (stored.isJsonPrimitive() ? Double.parseDouble(stored.getAsString()) : 0)
                        + (minus ? -1 : 1) * Double.parseDouble(amount.isEmpty() ? "0" : amount);
                if (sum < 0) {
                    return new Refusal(spec.getAsJsonObject("refuse"));
                }
                sums.put(entry.getKey(), sum);
            }
            for (Map.Entry<String, Double> sum : sums.entrySet()) {
                double number = sum.getValue();
                put(sum.getKey(), new JsonPrimitive(number == Math.rint(number)
                        ? String.valueOf((long) number) : String.valueOf(number)));
            }
        }
        if (spec.has("set")) {
            for (Map.Entry<String, JsonElement> entry : spec.getAsJsonObject("set").entrySet()) {
                put(entry.getKey(), render(entry.getValue(), params, id));
            }
        }
        if (spec.has("add")) {
            JsonArray items = list(spec.get("add").getAsString());
            remove(items, spec, item);
            JsonArray after = new JsonArray();
            if (spec.has("first")) {
                after.addAll(items);
                while (items.size() > 0) {
                    items.remove(0);
                }
            }
            items.add(item);
            items.addAll(after);
        } else if (spec.has("merge")) {
            JsonElement target = value(spec.get("merge").getAsString());
            for (Map.Entry<String, JsonElement> entry : item.getAsJsonObject().entrySet()) {
                target.getAsJsonObject().add(entry.getKey(), entry.getValue());
            }
            reply = target;
        } else if (spec.has("remove")) {
            remove(list(spec.get("remove").getAsString()), spec, item);
        } else if (spec.has("toggle")) {
            JsonArray items = list(spec.get("toggle").getAsString());
            if (!remove(items, spec, item)) {
                items.add(item);
            }
        } else if (spec.has("page")) {
            reply = page(spec, params);
        }
        if (spec.has("answer")) {
            reply = value(spec.get("answer").getAsString());
        }
        return spec.has("reply") ? render(spec.get("reply"), params, id) : reply;
    }

    /** The list at spec's "page" key (or the object there with its "field" list) sliced. */
    private JsonElement page(JsonObject spec, JsonObject params) throws IOException {
        JsonElement whole = value(spec.get("page").getAsString());
        JsonArray items = spec.has("field")
                ? whole.getAsJsonObject().getAsJsonArray(spec.get("field").getAsString())
                : whole.getAsJsonArray();
        int size = number(params, "limit", number(params, "size", number(spec, "size", 10)));
        int start = Math.max(number(params, "page", 1) - 1, 0) * size;
        if (spec.has("after")) {
            String field = spec.get("after").getAsString();
            JsonElement last = params.get(field);
            start = 0;
            for (int i = 0; last != null && !last.getAsString().isEmpty() && i < items.size(); i++) {
                if (last.equals(items.get(i).getAsJsonObject().get(field))) {
                    start = i + 1;
                }
            }
        }
        JsonArray slice = new JsonArray();
        for (int i = start; i < items.size() && slice.size() < size; i++) {
            slice.add(items.get(i));
        }
        if (!spec.has("field")) {
            return slice;
        }
        JsonObject copy = whole.getAsJsonObject().deepCopy();
        copy.add(spec.get("field").getAsString(), slice);
        return copy;
    }

    private static int number(JsonObject params, String name, int fallback) {
        try {
            return params.has(name) ? Integer.parseInt(params.get(name).getAsString()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A refused request: its {code, msg} is the whole reply. */
    private static final class Refusal extends JsonElement {
        final JsonObject reply;

        Refusal(JsonObject reply) {
            this.reply = reply;
        }

        @Override
        public JsonElement deepCopy() {
            return this;
        }
    }

    /** Removes the items whose "match" field equals the item's; true if one was removed. */
    private static boolean remove(JsonArray items, JsonObject spec, JsonElement item) {
        boolean removed = false;
        if (spec.has("match") && item.isJsonObject()) {
            JsonElement wanted = item.getAsJsonObject().get(spec.get("match").getAsString());
            for (Iterator<JsonElement> it = items.iterator(); it.hasNext(); ) {
                JsonElement next = it.next();
                if (wanted != null && next.isJsonObject()
                        && wanted.equals(next.getAsJsonObject().get(spec.get("match").getAsString()))) {
                    it.remove();
                    removed = true;
                }
            }
        }
        return removed;
    }

    /** The template with "${name}" strings replaced by the posted field, the new id or the time. */
    private static JsonElement render(JsonElement template, JsonObject params, String id) {
        if (template.isJsonObject()) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : template.getAsJsonObject().entrySet()) {
                object.add(entry.getKey(), render(entry.getValue(), params, id));
            }
            return object;
        }
        if (template.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement element : template.getAsJsonArray()) {
                array.add(render(element, params, id));
            }
            return array;
        }
        String text = template.isJsonPrimitive() ? template.getAsString() : "";
        if (text.matches("\\$\\{\\w+}")) {
            String name = text.substring(2, text.length() - 1);
            if (name.equals("id")) {
                return new JsonPrimitive(id);
            } else if (name.equals("now")) {
                return new JsonPrimitive(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                        .format(new java.util.Date()));
            } else if (params.has(name)) {
                return params.get(name);
            } else if (!name.equals("base") && !name.equals("ws")) {
                return new JsonPrimitive("");
            }
        }
        return template;
    }

    /** The list at key, made a list if it was none. */
    private JsonArray list(String key) throws IOException {
        JsonElement current = value(key);
        if (!current.isJsonArray()) {
            current = new JsonArray();
            put(key, current);
        }
        return current.getAsJsonArray();
    }

    /** Keeps the first file part and answers its URL on this server. */
    private JsonElement upload(String path, byte[] body, String type) throws IOException {
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1");
        String text = new String(body, "ISO-8859-1");
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        String name = "uploads/" + (nextId++) + ".png";
        byte[] file = new byte[end - start];
        System.arraycopy(body, start, file, 0, file.length);
        synchronized (this) {
            files.put(name, file);
        }
        return new JsonPrimitive(base + "/" + name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
