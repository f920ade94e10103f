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

    private JsonElement load(String key) throws IOException {
        File file = new File(dataDir, key + ".json");
        if (!file.isFile()) {
            return JsonNull.INSTANCE;
        }
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    /** The stored value of key ("name", or "name.field" for a field of the object "name"). */
    private synchronized JsonElement value(String key) throws IOException {
        int dot = key.indexOf('.');
        String name = dot < 0 ? key : key.substring(0, dot);
        if (!store.containsKey(name)) {
            store.put(name, load(name));
        }
        JsonElement value = store.get(name);
        if (dot >= 0) {
            value = value.isJsonObject() ? value.getAsJsonObject().get(key.substring(dot + 1)) : null;
        }
        return value == null ? JsonNull.INSTANCE : value;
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
            reply.addProperty("code", result == null ? NO_DATA : "200");
            reply.addProperty("msg", "");
            reply.add("result", result);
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
        JsonObject spec = route.getAsJsonObject();
        String id = String.valueOf(nextId++);
        JsonElement item = spec.has("item") ? render(spec.get("item"), params, id) : params;
        JsonElement reply = item;
        if (spec.has("add")) {
            JsonArray items = list(spec.get("add").getAsString());
            remove(items, spec, item);
            items.add(item);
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
        }
        return spec.has("reply") ? render(spec.get("reply"), params, id) : reply;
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

    /** The list at key ("name" or "name.field"), made a list if it was none. */
    private JsonArray list(String key) throws IOException {
        int dot = key.indexOf('.');
        JsonElement current = value(key);
        if (!current.isJsonArray()) {
            current = new JsonArray();
            if (dot < 0) {
                store.put(key, current);
            } else {
                value(key.substring(0, dot)).getAsJsonObject().add(key.substring(dot + 1), current);
            }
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
