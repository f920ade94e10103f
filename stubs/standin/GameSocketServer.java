/*
 * Stand-in for the game's WebSocket server (a game's server, which commands the claw machines:
 * not rebuilt). One loopback port serves the lobby socket (any path but /device/...) and each
 * machine's device socket (path /device/<rid>). Frames are {"mode":...,"result":{...}}, as the
 * app's MessageBuilder builds them.
 * Lobby: joinRoomList subscribes (and is answered with the known room states), leaveRoomList
 * unsubscribes; a room whose state changes is pushed to subscribers as listenRoomList {rid,status}
 * (status "0" free, "1" in a game, "2" in maintenance). joinRoom {rid} / leaveRoom {rid} enter and
 * leave a room; sendRoomBarrage {rid,content} is relayed as listenRoomBarrage {rid,content} to the
 * room's members and the sender.
 * Device: startGame {code,uid} -> listenStartGame {rid,uid,status} (status "1" started, "0" busy);
 * moveDeviceRudder {direction} -> listenMoveDeviceRudder {rid,direction};
 * pressDeviceRudder -> listenPressDeviceRudder {rid,status} with status "1" caught or "0" missed,
 * then the room is free again. Every catchEvery-th grab of a room is caught (0: none).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GameSocketServer extends WebSocketServer {

    private static final String DEVICE_PATH = "/device/";

    private final CountDownLatch started = new CountDownLatch(1);
    private final Set<WebSocket> roomListeners = new HashSet<>();
    private final Map<String, String> roomStatus = new HashMap<>();
    private final Map<String, WebSocket> players = new HashMap<>();
    private final Map<String, Integer> grabs = new HashMap<>();
    private final Map<WebSocket, String> roomOf = new HashMap<>();
    private volatile int catchEvery = 3;

    private GameSocketServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts the server on a free loopback port. */
    public static GameSocketServer launch() throws InterruptedException {
        GameSocketServer server = new GameSocketServer();
        server.start();
        server.started.await(10, TimeUnit.SECONDS);
        return server;
    }

    /** The lobby address as the app-start config hands it out (socket.game: host:port, no scheme). */
    public String lobbyAddress() {
        return "127.0.0.1:" + getPort();
    }

    /** A machine's device socket address, as a room detail's monitorAddress (no scheme). */
    public String deviceAddress(String rid) {
        return lobbyAddress() + DEVICE_PATH + rid;
    }

    /** The rule for the grab's outcome: every n-th grab of a room is caught; 0 catches none. */
    public void setCatchEvery(int n) {
        catchEvery = n;
    }

    /** Sets a room's state, e.g. maintenance "2", and pushes it to the lobby. */
    public synchronized void setRoomStatus(String rid, String status) {
        roomStatus.put(rid, status);
        for (WebSocket listener : roomListeners) {
            listener.send(frame("listenRoomList", "rid", rid, "status", status));
        }
    }

    public synchronized int roomListenerCount() {
        return roomListeners.size();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        if (path.startsWith(DEVICE_PATH)) {
            conn.setAttachment(path.substring(DEVICE_PATH.length()));
        }
    }

    @Override
    public synchronized void onMessage(WebSocket conn, String message) {
        JsonObject json = JsonParser.parseString(message).getAsJsonObject();
        String mode = text(json, "mode");
        JsonObject result = json.has("result") ? json.getAsJsonObject("result") : new JsonObject();
        String rid = conn.getAttachment();
        if (rid == null) {
            if ("joinRoomList".equals(mode)) {
                roomListeners.add(conn);
                for (Map.Entry<String, String> entry : roomStatus.entrySet()) {
                    conn.send(frame("listenRoomList", "rid", entry.getKey(), "status", entry.getValue()));
                }
            } else if ("leaveRoomList".equals(mode)) {
                roomListeners.remove(conn);
            } else if ("joinRoom".equals(mode)) {
                roomOf.put(conn, text(result, "rid"));
            } else if ("leaveRoom".equals(mode)) {
                roomOf.remove(conn);
            } else if ("sendRoomBarrage".equals(mode)) {
                String room = text(result, "rid");
                Set<WebSocket> members = new HashSet<>();
                members.add(conn);
                for (Map.Entry<WebSocket, String> entry : roomOf.entrySet()) {
                    if (entry.getValue().equals(room)) {
                        members.add(entry.getKey());
                    }
                }
                for (WebSocket member : members) {
                    member.send(frame("listenRoomBarrage", "rid", room, "content", text(result, "content")));
                }
            }
            return;
        }
        WebSocket player = players.get(rid);
        if ("startGame".equals(mode)) {
            boolean free = player == null || player == conn;
            if (free) {
                players.put(rid, conn);
                setRoomStatus(rid, "1");
            }
            conn.send(frame("listenStartGame", "rid", rid, "uid", text(result, "uid"), "status", free ? "1" : "0"));
        } else if ("moveDeviceRudder".equals(mode) && player == conn) {
            conn.send(frame("listenMoveDeviceRudder", "rid", rid, "direction", text(result, "direction")));
        } else if ("pressDeviceRudder".equals(mode) && player == conn) {
            int count = grabs.containsKey(rid) ? grabs.get(rid) + 1 : 1;
            grabs.put(rid, count);
            boolean caught = catchEvery > 0 && count % catchEvery == 0;
            players.remove(rid);
            conn.send(frame("listenPressDeviceRudder", "rid", rid, "status", caught ? "1" : "0"));
            setRoomStatus(rid, "0");
        }
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        roomListeners.remove(conn);
        roomOf.remove(conn);
        String rid = conn.getAttachment();
        if (rid != null && players.get(rid) == conn) {
            players.remove(rid);
            setRoomStatus(rid, "0");
        }
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
    }

    private static String text(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String frame(String mode, String... pairs) {
        JsonObject result = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            result.addProperty(pairs[i], pairs[i + 1]);
        }
        JsonObject json = new JsonObject();
        json.addProperty("mode", mode);
        json.add("result", result);
        return json.toString();
    }

    /** Run alone: java standin.GameSocketServer; prints the lobby address. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(launch().lobbyAddress());
    }
}
