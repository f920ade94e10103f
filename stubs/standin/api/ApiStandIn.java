/*
 * Stand-in for the app's server (a game's server, not rebuilt): a small HTTP server on 127.0.0.1
 * answering every path the app posts to with {code, msg, result}, from the JSON files in data/
 * beside this file. routes.json maps each path to a data key: "key" answers the key's value,
 * "+key" adds the posted fields as a new item to the key's list, "=key" merges them into the
 * key's object, "-key" removes the list item whose "id" is posted, "!key" toggles the posted
 * item in the key's list (like/follow). Unrouted paths answer an empty result. "${base}" and
 * "${ws}" in a reply become this server's address and {@link #gameSocket}. Uploads are
 * kept in memory and served back; any other GET answers a placeholder image.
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

    private final Map<String, String> routes = new HashMap<>();
    private final Map<String, JsonElement> store = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final File dataDir;
    private final byte[] placeholder;
    private String base;

    /** The game socket's address (ws://host:port) that the app-start config hands out. */
    public static volatile String gameSocket = "ws://127.0.0.1:1";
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
        JsonObject routes = standIn.load("routes").getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : routes.entrySet()) {
            standIn.routes.put(entry.getKey(), entry.getValue().getAsString());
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

    private synchronized JsonElement value(String key) throws IOException {
        if (!store.containsKey(key)) {
            store.put(key, load(key));
        }
        return store.get(key);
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
            reply.addProperty("code", "200");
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
        String route = routes.get(path);
        if (route == null) {
            return new JsonPrimitive("");
        }
        char op = route.charAt(0);
        String key = Character.isLetterOrDigit(op) ? route : route.substring(1);
        JsonElement current = value(key);
        if (op == '+') {
            JsonObject item = params.deepCopy();
            item.addProperty("id", String.valueOf(nextId++));
            item.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            list(key).add(item);
            return item;
        } else if (op == '=') {
            JsonObject object = current.isJsonObject() ? current.getAsJsonObject() : new JsonObject();
            for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                object.add(entry.getKey(), entry.getValue());
            }
            store.put(key, object);
            return object;
        } else if (op == '-' || op == '!') {
            JsonArray items = list(key);
            for (Iterator<JsonElement> it = items.iterator(); it.hasNext(); ) {
                if (params.equals(it.next())) {
                    it.remove();
                    return new JsonPrimitive("0");
                }
            }
            if (op == '!') {
                items.add(params.deepCopy());
                return new JsonPrimitive("1");
            }
            return new JsonPrimitive("0");
        }
        return current;
    }

    private JsonArray list(String key) throws IOException {
        JsonElement current = value(key);
        if (!current.isJsonArray()) {
            current = new JsonArray();
            store.put(key, current);
        }
        return current.getAsJsonArray();
    }

    /** Keeps the first file part and answers its URL on this server. */
    private JsonElement upload(String path, byte[] body, String type) throws IOException {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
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
