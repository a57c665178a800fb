// Stand-in for Google's sign-in (OAuth 2.0 authorization, token and user-info endpoints) and for the
// YouTube Data API v3 calls of live streaming, servers that can't be had here, for tests: on this
// machine's loopback address (the test host routes https://accounts.google.com and
// https://www.googleapis.com here). One user is signed in on its sign-in page; it issues codes and
// tokens and takes only those; it keeps the live broadcasts and streams it made; each stream's
// ingestion address is an RTMP address on this machine, where it logs a push arriving.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs an HTTP server on loopback that keeps its codes, tokens, broadcasts and streams in memory
 * for its life. handle decodes gzip and form bodies into one parameter map, and serve routes the
 * sign-in and token paths by name. It checks a bearer header or access_token parameter before
 * user-info and the live calls, which are serialized by locking the server.
 */
public class GoogleServer {

    /** The user signed in on the sign-in page. */
    public static final String USER = "Ada Lovelace";

    private final HttpServer http;
    private final Set<String> codes = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> accessTokens = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> refreshTokens = Collections.synchronizedSet(new HashSet<>());
    /** The live broadcasts and streams made, by id, as the API gives them back. */
    public final Map<String, JSONObject> broadcasts = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, JSONObject> streams = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Listens on a free port of the loopback address.
     */
    public GoogleServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // The API client sends its JSON gzipped, in chunks.
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")))
                in = new GZIPInputStream(in);
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
            if ("application/x-www-form-urlencoded".equals(exchange.getRequestHeaders().getFirst("Content-Type")))
                p.putAll(form(body));
            serve(exchange, exchange.getRequestURI().getPath(), p, body);
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.toString());
        }
    }

    private void serve(HttpExchange exchange, String path, Map<String, String> p, String body) throws IOException, JSONException {
        if (path.equals("/o/oauth2/v2/auth")) {
            // The sign-in page: the user signed in there allows access, and it leads back to the
            // app's callback with a code for the token endpoint.
            String code = "4/" + UUID.randomUUID();
            codes.add(code);
            exchange.getResponseHeaders().set("Location", p.get("redirect_uri") + "?code=" + code);
            send(exchange, 302, "text/html", "");
        } else if (path.equals("/oauth2/v4/token") || path.equals("/o/oauth2/token")) {
            boolean granted = "authorization_code".equals(p.get("grant_type")) ? codes.remove(p.get("code"))
                    : "refresh_token".equals(p.get("grant_type")) && refreshTokens.contains(p.get("refresh_token"));
            if (!granted) {
                send(exchange, 400, new JSONObject().put("error", "invalid_grant"));
                return;
            }
            String refresh = p.containsKey("refresh_token") ? p.get("refresh_token") : "1/" + UUID.randomUUID();
            refreshTokens.add(refresh);
            String access = "ya29." + UUID.randomUUID();
            accessTokens.add(access);
            // The id_token is a bare random id, not the signed JWT Google issues. Access tokens
            // stay valid for the server's life even though expires_in says an hour, whereas
            // Google's lapse.
            send(exchange, 200, new JSONObject().put("access_token", access).put("refresh_token", refresh)
                    .put("id_token", UUID.randomUUID().toString()).put("token_type", "Bearer").put("expires_in", 3600));
        } else if (path.equals("/picture.png")) {
            picture(exchange);
        } else {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : p.get("access_token");
            if (!accessTokens.contains(token)) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer realm=\"https://accounts.google.com/\", error=invalid_token");
                error(exchange, 401, "authError", "Invalid Credentials");
            } else if (path.equals("/oauth2/v2/userinfo")) {
                // Only name and picture are given, whereas Google's user-info also holds the
                // account id and other profile fields.
                send(exchange, 200, new JSONObject().put("name", USER).put("picture", "http://127.0.0.1:" + port() + "/picture.png"));
            } else {
                youtube(exchange, path, p, body);
            }
        }
    }

    /** The live calls: broadcasts inserted, bound and moved on, streams inserted, and videos listed. */
    private synchronized void youtube(HttpExchange exchange, String path, Map<String, String> p, String body) throws JSONException, IOException {
        JSONObject broadcast = broadcasts.get(p.get("id"));
        if (path.startsWith("/youtube/v3/liveBroadcasts/") && broadcast == null) {
            error(exchange, 404, "liveBroadcastNotFound", "Broadcast not found");
            return;
        }
        switch (path) {
        case "/youtube/v3/liveBroadcasts": {
            broadcast = new JSONObject(body).put("kind", "youtube#liveBroadcast").put("id", UUID.randomUUID().toString().substring(0, 11));
            broadcast.getJSONObject("snippet").put("liveChatId", "chat-" + broadcast.getString("id"));
            broadcast.getJSONObject("status").put("lifeCycleStatus", "created");
            broadcasts.put(broadcast.getString("id"), broadcast);
            send(exchange, 200, broadcast);
            return;
        }
        case "/youtube/v3/liveStreams": {
            JSONObject stream = new JSONObject(body).put("kind", "youtube#liveStream").put("id", UUID.randomUUID().toString());
            ServerSocket ingest = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            String name = UUID.randomUUID().toString().substring(0, 18);
            stream.getJSONObject("cdn").put("ingestionInfo", new JSONObject()
                    .put("ingestionAddress", "rtmp://127.0.0.1:" + ingest.getLocalPort() + "/live2").put("streamName", name));
            stream.put("status", new JSONObject().put("streamStatus", "ready"));
            streams.put(stream.getString("id"), stream);
            Thread pushes = new Thread(() -> ingest(ingest, stream, name), "ingest " + name);
            pushes.setDaemon(true);
            pushes.start();
            send(exchange, 200, stream);
            return;
        }
        case "/youtube/v3/liveBroadcasts/bind": {
            if (!streams.containsKey(p.get("streamId"))) {
                error(exchange, 404, "liveStreamNotFound", "Stream not found");
            } else {
                broadcast.getJSONObject("contentDetails").put("boundStreamId", p.get("streamId"));
                broadcast.getJSONObject("status").put("lifeCycleStatus", "ready");
                send(exchange, 200, broadcast);
            }
            return;
        }
        case "/youtube/v3/liveBroadcasts/transition": {
            JSONObject status = broadcast.getJSONObject("status");
            String to = p.get("broadcastStatus"), from = status.getString("lifeCycleStatus");
            // Only ready to live and live to complete are let through, so the API's testing state
            // is refused here.
            if ("live".equals(to) && from.equals("ready")) {
                // Live only once the bound stream receives a push.
                JSONObject stream = streams.get(broadcast.getJSONObject("contentDetails").getString("boundStreamId"));
                if (!stream.getJSONObject("status").getString("streamStatus").equals("active")) {
                    error(exchange, 403, "errorStreamInactive", "Stream is inactive");
                    return;
                }
            } else if (!("complete".equals(to) && from.equals("live"))) {
                error(exchange, 403, "invalidTransition", "Invalid transition");
                return;
            }
            status.put("lifeCycleStatus", to);
            send(exchange, 200, broadcast);
            return;
        }
        case "/youtube/v3/videos": {
            JSONArray items = new JSONArray();
            for (String id : p.getOrDefault("id", "").split(",")) {
                JSONObject video = broadcasts.get(id);
                if (video == null)
                    continue;
                JSONObject details = new JSONObject();
                if (video.getJSONObject("status").getString("lifeCycleStatus").equals("live"))
                    details.put("activeLiveChatId", video.getJSONObject("snippet").getString("liveChatId")).put("concurrentViewers", "0");
                items.put(new JSONObject().put("kind", "youtube#video").put("id", id).put("liveStreamingDetails", details));
            }
            send(exchange, 200, new JSONObject().put("kind", "youtube#videoListResponse").put("items", items));
            return;
        }
        default:
            error(exchange, 404, "notFound", "Not Found");
        }
    }

    /** The stream's ingestion point: active while a push is connected. */
    private void ingest(ServerSocket ingest, JSONObject stream, String name) {
        while (true) {
            try (Socket push = ingest.accept()) {
                System.out.println("google stand-in: push arriving for stream " + name + " from " + push.getRemoteSocketAddress());
                streamStatus(stream, "active");
                // The push's bytes are read and dropped with no RTMP handshake, so a bare TCP
                // connection makes the stream active, unlike a real ingestion server, which
                // answers the RTMP handshake.
                while (push.getInputStream().read() != -1) {
                }
            } catch (IOException | JSONException e) {
            }
            System.out.println("google stand-in: push for stream " + name + " ended");
            try {
                streamStatus(stream, "inactive");
            } catch (JSONException e) {
            }
        }
    }

    private synchronized void streamStatus(JSONObject stream, String status) throws JSONException {
        stream.getJSONObject("status").put("streamStatus", status);
    }

    /** The user's profile picture: a plain square. */
    private void picture(HttpExchange exchange) throws IOException {
        BufferedImage square = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        Graphics g = square.getGraphics();
        g.setColor(new Color(0x1E88E5));
        g.fillRect(0, 0, 50, 50);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(square, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty())
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return values;
    }

    /** An error as Google's APIs give it. */
    private static void error(HttpExchange exchange, int code, String reason, String message) throws IOException, JSONException {
        send(exchange, code, new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)
                .put("errors", new JSONArray().put(new JSONObject().put("domain", "global").put("reason", reason).put("message", message)))));
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", body.toString());
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
