/*
 * Stand-in for the app's backend: a local API server on the JDK's com.sun.net.httpserver, bound to
 * 127.0.0.1 on a free port and started in-process. Its state lives in memory (Accounts, Coins, config);
 * every answer is computed from that state and the request and uses the app's CommonResponse
 * envelope (ok, errorCode, text, version) with the entity's data beside it. The `sign` header is
 * ignored; the user is the one whose token comes in "Authorization: Bearer <token>".
 */
package com.gartetro.stubs.api;

import com.gartetro.keep.data.model.login.LoginParams;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;

public final class LocalApiServer {

    private static LocalApiServer running;

    private final Gson gson = new Gson();
    private final Accounts accounts = new Accounts();
    private final Coins coins = new Coins();
    private final Workouts workouts = new Workouts();
    private final Plans plans = new Plans();
    private final Activities activities;
    private final Social social = new Social();
    private final JsonObject config = new JsonObject();
    private final HttpServer server;
    private final String baseUrl;

    /** Starts the server on first call; later calls return the one already running. */
    public static synchronized LocalApiServer start() {
        if (running == null) {
            running = new LocalApiServer();
        }
        return running;
    }

    private LocalApiServer() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The app's common config: media come from this server, a new user is sent to the plan tab.
        JsonArray cdnHosts = new JsonArray();
        cdnHosts.add(baseUrl);
        config.add("cdnHosts", cdnHosts);
        config.addProperty("registerRedirectSchema", "keepintl://main/plan");
        activities = new Activities(baseUrl + "media/");
        server.createContext("/", this::handle);
        server.start();
    }

    /** The URL the app's services are based on, ending in "/". */
    public String getBaseUrl() {
        return baseUrl;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String[] parts = path.split("/");
        String version = parts.length > 1 ? parts[1] : null;
        String route = exchange.getRequestMethod() + " " + path;
        String token = bearerToken(exchange.getRequestHeaders().getFirst("Authorization"));
        if (path.startsWith("media/")) {
            sendPicture(exchange, path);
            return;
        }
        if (path.equals("article")) {
            sendArticle(exchange, queryParam(exchange.getRequestURI().getQuery(), "id"));
            return;
        }
        try {
            JsonElement data = answer(route, parts, token, readBody(exchange), exchange.getRequestURI().getQuery());
            JsonObject envelope = envelope(true, 0, null, version);
            if (data != null) {
                envelope.add("data", data);
            }
            send(exchange, 200, envelope);
        } catch (ApiException e) {
            send(exchange, e.status, envelope(false, e.errorCode, e.getMessage(), version));
        } catch (JsonParseException e) {
            send(exchange, 400, envelope(false, 400, "Malformed request body", version));
        }
    }

    private JsonElement answer(String route, String[] parts, String token, String body, String query) {
        switch (route) {
            case "POST account/v1/email/verify":
                accounts.verifyEmail(loginParams(body));
                return null;
            case "POST account/v1/register/email":
                return accounts.registerEmail(loginParams(body));
            case "POST account/v1/login":
                return accounts.login(loginParams(body));
            case "PUT account/v1/profile":
                JsonObject profile = gson.fromJson(body, JsonObject.class);
                return accounts.updateProfile(token, profile != null ? profile : new JsonObject());
            case "POST account/v1/logout":
                accounts.logout(token);
                return null;
            case "POST account/v1/token/refresh":
                return accounts.refreshToken(token);
            case "GET settings/v1/config":
                return config;
            case "GET training/v1/coins":
                return coins.balance(accounts.userId(token));
            case "POST training/v1/coins/events":
                JsonObject event = gson.fromJson(body, JsonObject.class);
                return coins.report(accounts.userId(token),
                        event != null && event.has("event") ? event.get("event").getAsString() : "");
            case "GET settings/v1/home/user":
                return accounts.profile(token, accounts.userId(token));
            case "GET yoga/v1/explore":
            case "GET training/v1/workouts/tab":
                return workouts.exploreTab();
            case "GET yoga/v1/workouts/joined":
            case "GET training/v1/workouts/joined":
                return workouts.joined(accounts.userId(token));
            case "GET user/v1/home/activity":
                // The server keeps no training logs yet, so every total is zero.
                JsonObject totalStats = new JsonObject();
                totalStats.addProperty("totalDays", 0);
                totalStats.addProperty("maxCombo", 0);
                totalStats.addProperty("currentCombo", 0);
                totalStats.addProperty("totalMinutesDuration", 0);
                totalStats.addProperty("schema", "keepintl://datacenter");
                JsonObject activity = new JsonObject();
                activity.add("totalStats", totalStats);
                return activity;
            case "GET yoga/v1/plans":
            case "GET training/v1/plans":
                return plans.list();
            case "GET yoga/v1/schedules/joined":
            case "GET training/v1/schedules/joined":
                return plans.joined(accounts.userId(token));
            case "GET social/v1/friends/new":
                return social.newFriends(accounts.userId(token), accounts.profiles(), Integer.parseInt(queryParam(query, "page")));
            case "POST social/v1/follow":
            case "POST social/v1/unfollow":
                JsonObject relation = gson.fromJson(body, JsonObject.class);
                String target = relation != null && relation.has("userId") ? relation.get("userId").getAsString() : "";
                // Refuses an unknown user.
                accounts.profile(token, target);
                social.setFollowing(accounts.userId(token), target, route.endsWith("/follow"));
                return null;
            case "GET social/v1/entries/random":
                return social.randomClapUsers(accounts.userId(token), 3);
            case "POST social/v1/entries/random/likes":
                for (JsonElement like : gson.fromJson(body, JsonArray.class)) {
                    social.like(accounts.userId(token), like.getAsJsonObject().get("entryId").getAsString());
                }
                return null;
            case "GET social/v1/timeline/following":
                return social.followFeed(accounts.userId(token), queryParam(query, "lastId"),
                        Integer.parseInt(queryParam(query, "limit")));
            case "GET social/v1/timeline/picks":
                return social.picksFeed(accounts.userId(token), queryParam(query, "lastId"),
                        Integer.parseInt(queryParam(query, "limit")));
            case "GET social/v1/community":
                return social.communityFeed(accounts.userId(token), queryParam(query, "lastId"),
                        Integer.parseInt(queryParam(query, "limit")));
            case "GET social/v1/community/detail":
                return social.communityDetail(accounts.userId(token), queryParam(query, "lastId"),
                        Integer.parseInt(queryParam(query, "limit")), queryParam(query, "entryId"));
            case "POST social/v1/entries":
                JsonObject entryBody = gson.fromJson(body, JsonObject.class);
                social.post(accounts.profile(token, accounts.userId(token)), entryBody != null ? entryBody : new JsonObject());
                return null;
            case "GET settings/v1/auth":
                return accounts.authInfo(token);
            case "GET social/v1/activities":
                return activities.running();
            case "GET social/v1/notifications/info":
                return social.notificationInfo(accounts.userId(token));
            default:
                if (route.startsWith("GET account/v1/profile/") && parts.length == 4) {
                    return accounts.profile(token, parts[3]);
                }
                if (route.matches("POST social/v1/entries/[^/]+/likes")) {
                    social.like(accounts.userId(token), parts[3]);
                    return null;
                }
                if (route.matches("(GET|POST) social/v1/entries/[^/]+/comments")) {
                    if (route.startsWith("GET")) {
                        accounts.userId(token);
                        return social.comments(parts[3], queryParam(query, "lastId"));
                    }
                    JsonObject comment = gson.fromJson(body, JsonObject.class);
                    return new JsonPrimitive(social.comment(accounts.profile(token, accounts.userId(token)), parts[3],
                            comment != null && comment.has("text") ? comment.get("text").getAsString() : null));
                }
                if (route.matches("DELETE social/v1/entries/[^/]+/comments/[^/]+")) {
                    social.deleteComment(accounts.userId(token), parts[3], parts[5]);
                    return null;
                }
                if (route.matches("DELETE social/v1/entries/[^/]+")) {
                    social.deleteEntry(accounts.userId(token), parts[3]);
                    return null;
                }
                if (route.matches("POST yoga/v1/sessions/[^/]+/join")) {
                    workouts.join(accounts.userId(token), parts[3]);
                    return null;
                }
                if (route.matches("GET training/v1/traininglogs/[^/]+")) {
                    // The server keeps no training logs yet.
                    throw new ApiException(404, 404, "No such training log: " + parts[3]);
                }
                if (route.matches("POST (yoga/v1/sessions|training/v1/collections)/[^/]+/quit")) {
                    workouts.quit(accounts.userId(token), parts[3]);
                    return null;
                }
                throw new ApiException(404, 404, "No such path: " + route);
        }
    }

    private LoginParams loginParams(String body) {
        LoginParams params = gson.fromJson(body, LoginParams.class);
        return params != null ? params : new LoginParams();
    }

    /** The value of the query's parameter name, null when the query has none. */
    private static String queryParam(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static String bearerToken(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return authorization.substring("Bearer ".length()).trim();
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    private static JsonObject envelope(boolean ok, int errorCode, String text, String version) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("ok", ok);
        envelope.addProperty("errorCode", errorCode);
        envelope.addProperty("text", text);
        envelope.addProperty("version", version);
        return envelope;
    }

    private void send(HttpExchange exchange, int status, JsonObject envelope) throws IOException {
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Media are placeholders: a PNG of one solid colour, picked by the file's name. */
    private void sendPicture(HttpExchange exchange, String path) throws IOException {
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = picture.createGraphics();
        graphics.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** An entry's article page, as HTML; a page saying so when there is no such entry. */
    private void sendArticle(HttpExchange exchange, String entryId) throws IOException {
        int status = 200;
        String html;
        try {
            html = social.articlePage(entryId == null ? "" : entryId);
        } catch (ApiException e) {
            status = e.status;
            html = "<!DOCTYPE html><html><head><title>Not found</title></head><body>" + e.status + "</body></html>";
        }
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A refused request: the HTTP status and the envelope's errorCode and text. */
    static final class ApiException extends RuntimeException {
        final int status;
        final int errorCode;

        ApiException(int status, int errorCode, String text) {
            super(text);
            this.status = status;
            this.errorCode = errorCode;
        }
    }
}
