/*
 * Stand-in for the app's backend: the coins of the local API server (LocalApiServer), kept in
 * memory per user. Reported events earn coins by the rules below: a check-in once a day, a watched
 * ad each time, every other event once per user. Some content is sold for coins (PRICES): a user
 * unlocks it once by paying its price from the balance. It also serves the coins page and the
 * premium page.
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Coins {

    private static final Map<String, Integer> REWARDS = Map.of(
            "checkIn", 5, "watchAd", 10, "followFacebook", 20, "followInstagram", 20,
            "activeNotification", 20, "activeDashboard", 20, "syncCalender", 20);

    /** The content sold for coins, as "entityType/entityId", and its price. */
    private static final Map<String, Integer> PRICES = Map.of("workout/power-flow", 10, "schedule/strong-core", 30,
            "music/deep-focus", 20);

    /** The subscriptions the premium page offers. */
    private static final String[] PREMIUM_SKUS = {"premium_monthly", "premium_yearly"};

    private final Map<String, Integer> balances = new HashMap<>();
    /** Per user, the events already rewarded (a check-in under its day). */
    private final Map<String, Set<String>> rewarded = new HashMap<>();
    /** Per user, the content unlocked with coins ("entityType/entityId"). */
    private final Map<String, Set<String>> unlocked = new HashMap<>();

    /** Whether the content is sold for coins and the user (null for a guest) has not unlocked it. */
    boolean locked(String userId, String entityType, String entityId) {
        String product = entityType + "/" + entityId;
        return PRICES.containsKey(product) && (userId == null || !unlocked.getOrDefault(userId, Set.of()).contains(product));
    }

    /**
     * The content's price for the user: the balance, the coins a rewarded ad pays, and the purchase
     * (none when the content is not sold for coins or already unlocked).
     */
    JsonObject product(String userId, String entityType, String entityId) {
        JsonObject data = new JsonObject();
        data.addProperty("balance", balances.getOrDefault(userId, 0));
        data.addProperty("adAvailable", true);
        data.addProperty("videoRewardCoins", REWARDS.get("watchAd"));
        if (locked(userId, entityType, entityId)) {
            int price = PRICES.get(entityType + "/" + entityId);
            JsonObject purchase = new JsonObject();
            purchase.addProperty("pid", entityType + "/" + entityId);
            purchase.addProperty("price", price);
            purchase.addProperty("description", "for " + price + " coins");
            purchase.addProperty("buttonText", "Unlock for " + price + " coins");
            data.add("purchaseData", purchase);
        }
        return data;
    }

    /** Unlocks the content for the user at its price, which the balance must cover. */
    void pay(String userId, String entityType, String entityId, int coins) {
        String product = entityType + "/" + entityId;
        Integer price = PRICES.get(product);
        if (price == null || !locked(userId, entityType, entityId)) {
            throw new LocalApiServer.ApiException(400, 400, "Nothing to unlock: " + product);
        }
        if (coins != price) {
            throw new LocalApiServer.ApiException(400, 400, "The price of " + product + " is " + price + " coins");
        }
        if (balances.getOrDefault(userId, 0) < price) {
            throw new LocalApiServer.ApiException(400, 100030, "Not enough coins");
        }
        balances.merge(userId, -price, Integer::sum);
        unlocked.computeIfAbsent(userId, k -> new HashSet<>()).add(product);
    }

    JsonObject balance(String userId) {
        JsonObject data = new JsonObject();
        data.addProperty("coins", balances.getOrDefault(userId, 0));
        return data;
    }

    /**
     * The coins page: the user's balance (when known) and the tasks, each reported through the
     * app's JS bridge (earnCoin), which answers with the coins the task earned.
     */
    String page(String userId) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Coins</title>"
                + "</head><body><h1>Coins</h1>");
        if (userId != null) {
            html.append("<p id=\"balance\">").append(balances.getOrDefault(userId, 0)).append("</p>");
        }
        for (String task : new String[] {"checkIn", "watchAd", "followFacebook", "followInstagram", "activeNotification"}) {
            html.append("<button onclick=\"earn('").append(task).append("')\">").append(task)
                    .append(" +").append(REWARDS.get(task)).append("</button>");
        }
        html.append("<button onclick=\"WebViewJavascriptBridge.callHandler('inviteFriend')\">invite</button>")
                .append("<p id=\"result\"></p><script>function earn(type){WebViewJavascriptBridge.callHandler('earnCoin',")
                .append("{type:type},function(r){var c=JSON.parse(r).coin;document.getElementById('result').textContent=")
                .append("c>0?'+'+c:'Done already';});}</script></body></html>");
        return html.toString();
    }

    /**
     * The premium page: its subscriptions, priced in the local currency by the app (getLocalPrice
     * through the JS bridge), each bought through the app's billing (launchPay). The query's code
     * (an interstitial's) names the course it promotes.
     */
    static String premiumPage(String query) {
        String code = query != null && query.matches("(.*&)?code=\\w+(&.*)?") ? query.replaceAll("(.*&)?code=(\\w+).*", "$2") : null;
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Premium</title>"
                + "</head><body><h1>Premium</h1>");
        if (code != null) {
            html.append("<p>Unlock ").append(code).append(" and every course</p>");
        }
        for (String sku : PREMIUM_SKUS) {
            html.append("<button id=\"").append(sku).append("\" onclick=\"WebViewJavascriptBridge.callHandler('launchPay',")
                    .append("{skuId:'").append(sku).append("'})\">").append(sku).append("</button>");
        }
        html.append("<script>document.addEventListener('WebViewJavascriptBridgeReady',function(){")
                .append("WebViewJavascriptBridge.callHandler('getLocalPrice',{skuList:[");
        for (int i = 0; i < PREMIUM_SKUS.length; i++) {
            html.append(i > 0 ? "," : "").append("{skuId:'").append(PREMIUM_SKUS[i]).append("'}");
        }
        html.append("]},function(r){JSON.parse(r).skuList.forEach(function(p){")
                .append("document.getElementById(p.skuId).textContent+=' '+p.priceDesc;});});});</script></body></html>");
        return html.toString();
    }

    /** Rewards the event unless unknown or already rewarded; success tells which. */
    JsonObject report(String userId, String event) {
        Integer reward = REWARDS.get(event);
        String key = "checkIn".equals(event) ? event + "@" + LocalDate.now() : event;
        boolean success = reward != null
                && ("watchAd".equals(event) || rewarded.computeIfAbsent(userId, k -> new HashSet<>()).add(key));
        if (success) {
            balances.merge(userId, reward, Integer::sum);
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", success);
        data.addProperty("desc", event);
        data.addProperty("coins", success ? reward : 0);
        data.addProperty("label", success ? "+" + reward : "");
        return data;
    }

    /** Coins a training log earns: 10 for the first workout of a day, 20 more for the fifth day trained. */
    private static final int WORKOUT_COINS = 10;
    private static final int FIFTH_DAY_COINS = 20;

    /** Per user, what their last training log earned (the training coins dialog lists it). */
    private final Map<String, JsonArray> lastTraining = new HashMap<>();

    /** Rewards a saved training log done on the given day, after which the user has trained on daysTrained days. */
    void rewardTraining(String userId, String day, int daysTrained) {
        JsonArray earned = new JsonArray();
        if (rewarded.computeIfAbsent(userId, k -> new HashSet<>()).add("workout@" + day)) {
            earned.add(record("Workout of the day", WORKOUT_COINS));
            if (daysTrained == 5) {
                earned.add(record("Fifth day of training", FIFTH_DAY_COINS));
            }
        }
        for (JsonElement record : earned) {
            balances.merge(userId, record.getAsJsonObject().get("coin").getAsInt(), Integer::sum);
        }
        lastTraining.put(userId, earned);
    }

    /** What the user's last training log earned: each rule met, and the records the dialog lists. */
    JsonObject training(String userId) {
        JsonArray earned = lastTraining.getOrDefault(userId, new JsonArray());
        JsonObject data = new JsonObject();
        data.add("coins", earned);
        data.add("records", earned);
        return data;
    }

    private static JsonObject record(String title, int coin) {
        JsonObject record = new JsonObject();
        record.addProperty("title", title);
        record.addProperty("coin", coin);
        return record;
    }
}
