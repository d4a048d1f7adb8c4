/*
 * Stand-in for the app's backend: a local API server on the JDK's com.sun.net.httpserver, bound to
 * 127.0.0.1 on a free port and started in-process. Its state lives in memory (Accounts, Coins, config);
 * every answer is computed from that state and the request and uses the app's CommonResponse
 * envelope (ok, errorCode, text, version) with the entity's data beside it. The `sign` header is
 * ignored; the user is the one whose token comes in "Authorization: Bearer <token>".
 */
package com.gartetro.stubs.api;

import com.gartetro.keep.data.model.login.LoginParams;
import com.gartetro.keep.data.model.login.PhoneInfo;
import com.gartetro.keep.data.model.login.PhoneParam;
import com.gartetro.keep.data.model.settings.BindEmailParam;
import com.gartetro.keep.data.model.settings.ChangeEmailParam;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import java.util.List;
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

/**
 * Answers every request through one handler that holds the instance lock, so requests run one at a
 * time; start() keeps one instance per JVM. The handler serves media, web pages, coins and
 * promotion pages, feedback, reports, files, uploads, weather and articles directly by path. Any
 * other path goes to answer(), which matches "METHOD path" exactly or, in its default branch, by
 * regular expression, reading path segments by index. An ApiException thrown in answer() becomes
 * its status and errorCode in a failed envelope, and malformed JSON becomes 400. The deviceId
 * field holds the current request's header for the TV login calls.
 */
public final class LocalApiServer {

    private static LocalApiServer running;

    private final Gson gson = new Gson();
    private final Accounts accounts;
    private final Coins coins = new Coins();
    private final Premium premium = new Premium();
    private final Workouts workouts = new Workouts();
    private final Plans plans = new Plans();
    private final Activities activities;
    private final Social social = new Social();
    private final Settings settings = new Settings();
    private final TvLogin tvLogin = new TvLogin();
    private final TrainingLogs trainingLogs = new TrainingLogs(plans);
    private final PushTokens pushTokens = new PushTokens();
    private final Fitness fitness = new Fitness();
    private final WeatherReports weatherReports = new WeatherReports();
    private final Feedback feedback = new Feedback();
    /** The device id header of the request being answered (the TV's code login knows the TV by it). */
    private String deviceId;
    private final Uploads uploads;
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
        // The countries where no ads show (the app shows none at all without this list).
        JsonArray adsWhiteList = new JsonArray();
        adsWhiteList.add("cn");
        config.add("adsWhiteList", adsWhiteList);
        activities = new Activities(baseUrl + "media/");
        uploads = new Uploads(baseUrl + "uploads");
        accounts = new Accounts(baseUrl);
        accounts.minutesTrained = userId -> trainingLogs.totals(userId).get("totalMinutesDuration").getAsInt();
        // The catalogue's covers are placeholder pictures of this server's media.
        workouts.mediaUrl = baseUrl + "media/";
        plans.covers = workouts::cover;
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The last text message or mail the server sent (a verification code, a new password), as the
     * person it went to reads it; null when none was sent.
     */
    public synchronized String lastSent() {
        return accounts.lastSent();
    }

    /** The push token the user's app uploaded last, or null. */
    public synchronized String pushToken(String userId) {
        return pushTokens.token(userId);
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
        deviceId = exchange.getRequestHeaders().getFirst("x-device-id");
        if (path.startsWith("media/")) {
            sendPicture(exchange, path);
            return;
        }
        if (path.startsWith("pages/")) {
            sendPage(exchange, page(path));
            return;
        }
        if (path.equals("coins")) {
            // The coins page: the balance of the token's user (when the request carries one) and the tasks.
            String owner;
            try {
                owner = accounts.userId(token);
            } catch (ApiException e) {
                owner = null;
            }
            sendPage(exchange, coins.page(owner));
            return;
        }
        if (path.equals("promotion") || path.equals("subscription/interstitial")) {
            sendPage(exchange, Coins.premiumPage(exchange.getRequestURI().getQuery()));
            return;
        }
        if (path.equals("feedback")) {
            feedback.handle(exchange);
            return;
        }
        if (path.startsWith("report/")) {
            sendPage(exchange, plans.report(parts.length > 1 ? parts[1] : ""));
            return;
        }
        if (path.startsWith("files/")) {
            sendFile(exchange, path);
            return;
        }
        if (path.startsWith("uploads/") || (path.isEmpty() && route.startsWith("POST"))) {
            sendUpload(exchange, path);
            return;
        }
        if (path.equals("weather")) {
            // Answered plainly (the weather model is read from the top of the answer).
            String query = exchange.getRequestURI().getQuery();
            try {
                JsonObject weather = weatherReports.at(queryParam(query, "lat"), queryParam(query, "lon"));
                send(exchange, 200, weather);
            } catch (ApiException e) {
                send(exchange, e.status, envelope(false, e.errorCode, e.getMessage(), version));
            }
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
                // The plan guide's entity reads its tree from "schedule".
                envelope.add(route.equals("GET training/v1/plans/guide") ? "schedule" : "data", data);
                // A saved training log's id stands beside its data, where TrainingLogResponse reads it.
                if (data.isJsonObject() && data.getAsJsonObject().has("traininglog")) {
                    envelope.add("traininglog", data.getAsJsonObject().get("traininglog"));
                }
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
                accounts.verifyEmail(token, loginParams(body));
                return null;
            case "POST account/v1/register/email":
                return accounts.registerEmail(token, loginParams(body));
            case "POST account/v1/login":
                return accounts.login(loginParams(body));
            case "POST account/v1/register/phone":
                accounts.registerPhone(gson.fromJson(body, PhoneParam.class));
                return null;
            case "POST account/v1/phone/code":
                accounts.sendPhoneCode(gson.fromJson(body, PhoneInfo.class));
                return null;
            case "POST account/v1/phone/code/verify":
                accounts.verifyPhoneCode(gson.fromJson(body, PhoneParam.class));
                return null;
            case "POST account/v1/login/phone":
                return accounts.loginByPhone(gson.fromJson(body, PhoneParam.class));
            case "POST account/v1/phone/password":
                return accounts.changePasswordByPhone(gson.fromJson(body, PhoneParam.class));
            case "POST account/v1/email/password/reset":
                accounts.resetEmailPassword(loginParams(body));
                return null;
            case "POST settings/v1/email/resend":
                accounts.resendConfirmation(token);
                return null;
            case "POST settings/v1/email/bind":
                BindEmailParam bind = gson.fromJson(body, BindEmailParam.class);
                accounts.bindEmail(token, bind.getEmail(), bind.getPassword());
                return null;
            case "POST settings/v1/email/change":
                accounts.changeEmail(token, gson.fromJson(body, ChangeEmailParam.class).getEmail());
                return null;
            case "POST account/v1/login/vendor":
                return accounts.vendorLogin(loginParams(body));
            case "POST account/v1/register/vendor":
                return accounts.vendorRegister(loginParams(body));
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
            case "GET account/v1/premium/reward":
                return premium.rewardCheck(accounts.userId(token));
            case "GET training/v1/coins":
                return coins.balance(accounts.userId(token));
            case "POST training/v1/coins/events":
                JsonObject event = gson.fromJson(body, JsonObject.class);
                return coins.report(accounts.userId(token),
                        event != null && event.has("event") ? event.get("event").getAsString() : "");
            case "POST training/v1/coins/pay":
                JsonObject pay = gson.fromJson(body, JsonObject.class);
                coins.pay(accounts.userId(token), text(pay, "entityType"), text(pay, "entityId"),
                        Integer.parseInt(text(pay, "coins").isEmpty() ? "0" : text(pay, "coins")));
                return null;
            case "GET settings/v1/home/user":
                return accounts.profile(token, accounts.userId(token));
            case "GET yoga/v1/explore":
            case "GET training/v1/workouts/tab":
                return workouts.exploreTab();
            case "GET training/v1/workouts/search/options":
                return workouts.searchOptions();
            case "POST search/v3/workouts":
                JsonObject search = gson.fromJson(body, JsonObject.class);
                return workouts.search(search != null ? search : new JsonObject());
            case "GET yoga/v1/workouts/joined":
            case "GET training/v1/workouts/joined":
                return workouts.joined(accounts.userId(token));
            case "GET user/v1/home/activity":
                // Answered to guests too (no logs, so zero totals), as before the server kept logs.
                String statsUser;
                try {
                    statsUser = accounts.userId(token);
                } catch (ApiException e) {
                    statsUser = "";
                }
                JsonObject totalStats = trainingLogs.totals(statsUser);
                totalStats.addProperty("schema", "keepintl://datacenter");
                JsonObject activity = new JsonObject();
                activity.add("totalStats", totalStats);
                return activity;
            case "POST yoga/v1/traininglogs":
            case "POST training/v1/traininglogs":
                JsonObject log = gson.fromJson(body, JsonObject.class);
                JsonObject saved = trainingLogs.save(accounts.userId(token), log,
                        log != null && log.has("workoutId") ? workouts.name(log.get("workoutId").getAsString()) : "");
                saved.add("feedbackcontrols", Meditations.feedbackControls());
                coins.rewardTraining(accounts.userId(token), TrainingLogs.day(log), trainingLogs.daysTrained(accounts.userId(token)));
                return saved;
            case "GET training/v1/coins/training":
                return coins.training(accounts.userId(token));
            case "POST training/v1/traininglogs/share":
                trainingLogs.share(accounts.userId(token), gson.fromJson(body, JsonObject.class));
                return null;
            case "GET yoga/v1/plans":
            case "GET training/v1/plans":
                return plans.list();
            case "GET training/v1/plans/guide":
                return plans.guide(token == null ? null : accounts.profile(token, accounts.userId(token)));
            case "POST training/v1/plans/recommend":
                JsonObject recommended = plans.recommend(gson.fromJson(body, JsonObject.class));
                // Paid for unless the plan is sold for coins and not unlocked yet.
                recommended.addProperty("isPaid", !coins.locked(userOrGuest(token), "schedule", recommended.get("id").getAsString()));
                return recommended;
            case "GET yoga/v1/schedules/joined":
            case "GET training/v1/schedules/joined":
                return plans.joined(accounts.userId(token));
            case "GET social/v1/friends/new":
                return social.newFriends(accounts.userId(token), accounts.profiles(), accounts::contact,
                        Integer.parseInt(queryParam(query, "page")));
            case "POST social/v1/follow":
            case "POST social/v1/unfollow":
                JsonObject relation = gson.fromJson(body, JsonObject.class);
                String target = relation != null && relation.has("userId") ? relation.get("userId").getAsString() : "";
                // Refuses an unknown user.
                accounts.profile(token, target);
                social.setFollowing(accounts.profile(token, accounts.userId(token)), target, route.endsWith("/follow"));
                return null;
            case "GET social/v1/entries/random":
                return social.randomClapUsers(accounts.userId(token), 3);
            case "POST social/v1/entries/random/likes":
                for (JsonElement like : gson.fromJson(body, JsonArray.class)) {
                    social.like(accounts.profile(token, accounts.userId(token)), like.getAsJsonObject().get("entryId").getAsString());
                }
                return null;
            case "GET social/v1/timeline/following":
                return social.followFeed(accounts.userId(token), queryParam(query, "lastId"),
                        Integer.parseInt(queryParam(query, "limit")));
            case "GET settings/v1/privacy":
                return settings.privacy(accounts.userId(token));
            case "PUT settings/v1/privacy":
                settings.setPrivacy(accounts.userId(token), gson.fromJson(body, JsonObject.class));
                return null;
            case "GET settings/v1/qiniu/token":
                accounts.userId(token);
                return uploads.token();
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
            // Social people: user pages, relations, messages, friends and invites.
            case "GET social/v1/followers":
            case "GET social/v1/followings":
                return social.relations(accounts.userId(token), queryParam(query, "userId"), route.endsWith("followers"),
                        queryParam(query, "cursor"), accounts.profiles());
            case "GET social/v1/messages":
                return social.messages(accounts.userId(token), queryParam(query, "lastId"));
            case "GET social/v1/friends/ranking":
            case "GET social/v1/friends/ranking/steps":
                java.time.LocalDate monday = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY)
                        .minusWeeks("last".equals(queryParam(query, "cursor")) ? 1 : 0);
                String field = route.endsWith("steps") ? "steps" : "duration";
                return social.ranking(accounts.userId(token), accounts.profiles(),
                        id -> trainingLogs.sum(id, field, monday, monday.plusWeeks(1)), field.equals("steps") ? "steps" : "min",
                        queryParam(query, "userId"));
            case "POST social/v1/friends/delete":
                social.deleteFriend(accounts.userId(token), gson.fromJson(body, JsonObject.class).get("userId").getAsString());
                return null;
            case "POST social/v1/friends/sync/contacts":
                social.uploadContacts(accounts.userId(token), gson.fromJson(body, JsonArray.class));
                return null;
            case "POST social/v1/friends/sync/facebook":
                JsonObject facebook = gson.fromJson(body, JsonObject.class);
                social.syncFacebook(accounts.userId(token), facebook != null && facebook.has("accessToken")
                        ? facebook.get("accessToken").getAsString() : null);
                return null;
            case "GET social/v1/invite":
                return social.inviteInfo(accounts.profile(token, accounts.userId(token)));
            case "POST social/v1/invite/accept":
                social.acceptInvite(accounts.profile(token, accounts.userId(token)),
                        accounts.profile(token, gson.fromJson(body, JsonObject.class).get("userId").getAsString()));
                premium.inviteAccepted(accounts.userId(token));
                return null;
            case "POST tv/v1/login/code":
                return tvLogin.newCode(deviceId);
            case "GET tv/v1/login/code/check":
                return tvLogin.check(accounts, deviceId);
            case "POST account/v1/login/code/confirm":
                JsonObject confirmed = gson.fromJson(body, JsonObject.class);
                tvLogin.confirm(accounts, token, confirmed != null && confirmed.has("code") ? confirmed.get("code").getAsString() : null);
                return null;
            case "PUT fitness/v1/steps/goal":
                fitness.setStepsGoal(accounts.userId(token), gson.fromJson(body, JsonObject.class));
                return null;
            case "POST fitness/v1/weights":
                fitness.syncWeights(accounts.userId(token), gson.fromJson(body, JsonObject.class));
                return null;
            case "GET fitness/v1/steps":
                return fitness.steps(accounts.userId(token), queryParam(query, "range"), queryParam(query, "date"));
            case "GET fitness/v1/weights":
                return fitness.weights(accounts.userId(token), queryParam(query, "range"), queryParam(query, "date"));
            case "GET fitness/v1/heartrate":
                return fitness.heartRate(queryParam(query, "range"), queryParam(query, "date"));
            case "GET tv/v1/sessions/tabs":
                return TvLogin.tabs(workouts.exploreTab().getAsJsonArray("courses"));
            case "GET tv/v1/meditations/tabs":
                return Meditations.list(workouts.exploreTab().getAsJsonArray("meditationTopSections"));
            // Meditations: the list, favorites (the joined courses), and the mood sent after a saved log.
            case "GET yoga/v1/meditations":
                return Meditations.list(workouts.exploreTab().getAsJsonArray("meditationTopSections"));
            case "GET training/v1/workouts/favorites":
                return workouts.favorites(accounts.userId(token));
            case "POST training/v1/feedbacks":
                Meditations.feedback(accounts.userId(token), trainingLogs, gson.fromJson(body, JsonObject.class));
                return null;
            case "POST social/v1/fcm/token":
                JsonObject registration = gson.fromJson(body, JsonObject.class);
                pushTokens.register(accounts.userId(token), registration != null && registration.has("registrationToken")
                        ? registration.get("registrationToken").getAsString() : null);
                return null;
            // The data center: computed from the user's stored logs.
            case "GET user/v1/datacenter/records":
                return DataCenter.records(trainingLogs.of(accounts.userId(token)), queryParam(query, "workoutType"),
                        trainingLogs.totals(accounts.userId(token)));
            case "GET user/v1/datacenter/graph":
                return DataCenter.graph(trainingLogs.of(accounts.userId(token)), queryParam(query, "workoutType"),
                        queryParam(query, "dateType"), queryParam(query, "timestamp"));
            case "GET user/v1/datacenter/logs":
                return DataCenter.logs(trainingLogs.of(accounts.userId(token)), queryParam(query, "workoutType"),
                        queryParam(query, "workoutId"), queryParam(query, "dateType"), queryParam(query, "lastTimestamp"));
            // Badges: earned by the user's stored logs.
            case "GET account/v1/badges/new":
                List<JsonObject> logged = trainingLogs.of(accounts.userId(token));
                return logged.isEmpty() ? new JsonArray()
                        : Badges.newlyEarned(baseUrl + "media/", logged, logged.get(logged.size() - 1));
            case "GET account/v1/badges":
                return Badges.wall(baseUrl + "media/", trainingLogs.of(accounts.userId(token)));
            case "GET account/v1/training/level":
                return Levels.detail(trainingLogs.totals(accounts.userId(token)).get("totalMinutesDuration").getAsInt(),
                        baseUrl + "media/");
            // Account settings: social accounts bound and unbound, the account deleted.
            case "POST settings/v1/auth/bind":
                accounts.bindVendor(token, loginParams(body));
                return null;
            case "POST settings/v1/auth/unbind":
                JsonObject unbind = gson.fromJson(body, JsonObject.class);
                accounts.unbindVendor(token, unbind != null && unbind.has("type") ? unbind.get("type").getAsString() : "");
                return null;
            case "POST user/v1/account/delete":
                accounts.delete(token);
                return null;
            // Music playlists: a playlist sold for coins is locked until the user unlocks it.
            case "GET yoga/v1/playlists":
            case "GET training/v1/playlists":
                return Playlists.list(baseUrl, id -> coins.locked(userOrGuest(token), "music", id));

            default:
                if (route.startsWith("GET account/v1/email/confirm/") && parts.length == 5) {
                    accounts.confirmEmail(parts[4]);
                    return null;
                }
                if (route.startsWith("GET account/v1/profile/") && parts.length == 4) {
                    return accounts.profile(token, parts[3]);
                }
                // Plans and schedules: yoga/v1/... and training/v1/... alike.
                if (route.matches("GET (yoga|training)/v1/plans/[^/]+")) {
                    return plans.detail(parts[3], coins.locked(userOrGuest(token), "schedule", parts[3]));
                }
                if (route.matches("GET (yoga|training)/v1/plans/[^/]+/resources")) {
                    return workouts.resources(plans.workoutIds(parts[3]), baseUrl);
                }
                if (route.matches("POST (yoga|training)/v1/schedules/[^/]+/join")) {
                    return plans.join(accounts.userId(token), parts[3], gson.fromJson(body, JsonObject.class),
                            coins.locked(accounts.userId(token), "schedule", parts[3]));
                }
                if (route.matches("GET (yoga|training)/v1/schedules/[^/]+/summary")) {
                    return plans.summary(accounts.userId(token), parts[3]);
                }
                if (route.matches("GET (yoga|training)/v1/schedules/[^/]+")) {
                    return plans.detail(accounts.userId(token), parts[3]);
                }
                if (route.matches("POST (yoga|training)/v1/schedules/[^/]+/leave")) {
                    plans.leave(accounts.userId(token), parts[3], gson.fromJson(body, JsonObject.class));
                    return null;
                }
                if (route.matches("POST (yoga|training)/v1/schedules/[^/]+/leave/cancel")) {
                    plans.cancelLeave(accounts.userId(token), parts[3]);
                    return null;
                }
                if (route.matches("POST (yoga|training)/v1/schedules/[^/]+/quit")) {
                    plans.quit(accounts.userId(token), parts[3]);
                    return null;
                }
                if (route.matches("GET social/v1/users/[^/]+/header")) {
                    String viewer = accounts.userId(token);
                    int privacy = settings.privacy(parts[3]).get("privacy").getAsInt();
                    return social.header(viewer, accounts.profile(token, parts[3]), viewer.equals(parts[3]) || privacy == 0
                            || privacy == 1 && social.relation(viewer, parts[3]) == 3);
                }
                if (route.matches("GET social/v1/users/[^/]+/entries")) {
                    accounts.profile(token, parts[3]);
                    return social.userFeed(accounts.userId(token), parts[3], queryParam(query, "lastId"), 12);
                }
                // User lists: a user's friends, an entry's likers, a workout's users.
                if (route.matches("GET social/v1/users/[^/]+/friends")) {
                    return social.friends(accounts.userId(token), parts[3], queryParam(query, "cursor"), accounts.profiles());
                }
                if (route.matches("GET social/v1/entries/[^/]+/likes")) {
                    return social.likers(accounts.userId(token), parts[3], queryParam(query, "lastId"), accounts.profiles());
                }
                if (route.matches("GET social/v1/workouts/[^/]+/users")) {
                    String page = queryParam(query, "page");
                    return social.workoutUsers(accounts.userId(token), accounts.profiles(), trainingLogs::of,
                            id -> workouts.joined(id, parts[3]), "exerciseChallenge".equals(queryParam(query, "source"))
                                    ? "exerciseChallengeId" : "workoutId", parts[3], page == null ? 0 : Integer.parseInt(page));
                }
                if (route.matches("POST social/v1/messages/[^/]+/read")) {
                    social.readMessage(accounts.userId(token), parts[3]);
                    return null;
                }
                if (route.matches("DELETE social/v1/messages/[^/]+")) {
                    social.deleteMessage(accounts.userId(token), parts[3]);
                    return null;
                }
                if (route.matches("POST social/v1/entries/[^/]+/likes")) {
                    social.like(accounts.profile(token, accounts.userId(token)), parts[3]);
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
                if (route.matches("GET (yoga|training)/v1/playlists/[^/]+")) {
                    return Playlists.detail(parts[3], baseUrl, coins.locked(userOrGuest(token), "music", parts[3]));
                }
                if (route.matches("GET training/v1/hashtags/[^/]+")) {
                    return workouts.hashtag(parts[3]);
                }
                if (route.matches("GET yoga/v1/sessions/[^/]+")) {
                    return workouts.detail(parts[3], baseUrl);
                }
                if (route.matches("GET training/v1/coins/products/[^/]+/[^/]+")) {
                    return coins.product(accounts.userId(token), parts[4], parts[5]);
                }
                if (route.matches("GET yoga/v1/sessions/[^/]+/dynamic")) {
                    return workouts.dynamic(parts[3], coins.locked(userOrGuest(token), "workout", parts[3]),
                            userOrGuest(token), trainingLogs.trainees(parts[3]));
                }
                if (route.matches("GET (training|yoga)/v1/traininglogs/[^/]+/coachtips")) {
                    return trainingLogs.coachTips(accounts.userId(token), parts[3]);
                }
                if (route.matches("GET training/v1/traininglogs/[^/]+")) {
                    return trainingLogs.detail(parts[3]);
                }
                if (route.matches("POST (yoga/v1/sessions|training/v1/collections)/[^/]+/quit")) {
                    workouts.quit(accounts.userId(token), parts[3]);
                    return null;
                }
                throw new ApiException(404, 404, "No such path: " + route);
        }
    }

    /** The token's user, or null for a request without a valid token (a guest's). */
    private String userOrGuest(String token) {
        try {
            return accounts.userId(token);
        } catch (ApiException e) {
            return null;
        }
    }

    /** The object's text member, "" when it has none. */
    private static String text(JsonObject object, String name) {
        return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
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

    /** A web page; a missing one (null) is answered 404. */
    private static void sendPage(HttpExchange exchange, String html) throws IOException {
        byte[] bytes = (html != null ? html : "<html><body>Not found</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(html != null ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The storage host: a form upload (POST to the root, as the Qiniu SDK sends it) is answered in
     * Qiniu's own form (the JSON alone, a request id, {"error": text} when refused); uploads/<key>
     * serves a stored file.
     */
    private void sendUpload(HttpExchange exchange, String path) throws IOException {
        byte[] bytes;
        int status = 200;
        if (path.startsWith("uploads/")) {
            bytes = uploads.file(path.substring("uploads/".length()));
            if (bytes == null) {
                status = 404;
                bytes = new byte[0];
            }
        } else {
            JsonObject answer;
            try (InputStream in = exchange.getRequestBody()) {
                answer = uploads.upload(exchange.getRequestHeaders().getFirst("Content-Type"), in.readAllBytes());
            } catch (ApiException e) {
                status = e.status;
                answer = new JsonObject();
                answer.addProperty("error", e.getMessage());
            }
            bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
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

    /**
     * Web pages: one per name, titled by it. Through the app's JS bridge the page sets that title
     * when the bridge is ready, and its button closes the page.
     */
    private static String page(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace('-', ' ');
        String title = name.isEmpty() ? "" : Character.toUpperCase(name.charAt(0)) + name.substring(1);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h1>" + title + "</h1>"
                + "<button onclick=\"WebViewJavascriptBridge.callHandler('closeWebview')\">Close</button>"
                + "<script>document.addEventListener('WebViewJavascriptBridgeReady',function(){"
                + "WebViewJavascriptBridge.callHandler('setTitle',{title:'" + title + "'});});</script>"
                + "</body></html>";
    }

    /** A workout's or a playlist's media file: placeholder bytes of a fixed size; 404 for a file it doesn't have. */
    private void sendFile(HttpExchange exchange, String path) throws IOException {
        if (!workouts.hasMedia(path.substring("files/".length())) && !Playlists.hasMedia(path.substring("files/".length()))) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = new byte[Workouts.MEDIA_SIZE];
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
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
