/*
 * Stand-in for the app's backend: the social state of the local API server (LocalApiServer). Per
 * user, the entries they posted, newest last, and the users they follow. A user's follow feed lists
 * the entries of the users they follow and their own, newest first, a page at a time: a page ends
 * with the id of its last entry (lastId), from which the next page goes on; the last page has no
 * lastId. Nothing can be posted yet, so every feed starts empty. A user follows and unfollows
 * others one at a time. After posting, a user is offered random entries of others to clap for
 * (like), each liked once per user. A new follower is a notification to the one followed; nothing
 * reads notifications yet, so all stay unread.
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Social {

    private static final class Entry {
        final JsonObject json;
        final long createTime;

        Entry(JsonObject json, long createTime) {
            this.json = json;
            this.createTime = createTime;
        }
    }

    /** Per user, the entries they posted in the order they posted them. */
    private final Map<String, List<Entry>> entries = new HashMap<>();

    /** Per user, the ids of the users they follow. */
    private final Map<String, Set<String>> following = new HashMap<>();

    /** Per entry id, the ids of the users who like it. */
    private final Map<String, Set<String>> likes = new HashMap<>();

    /** Per user, their unread notifications: the ids of the users who began to follow them. */
    private final Map<String, List<String>> unread = new HashMap<>();

    /** From now on userId follows targetId, or no longer does. */
    void setFollowing(String userId, String targetId, boolean follows) {
        Set<String> followed = following.computeIfAbsent(userId, id -> new LinkedHashSet<>());
        if (follows) {
            if (followed.add(targetId)) {
                unread.computeIfAbsent(targetId, id -> new ArrayList<>()).add(userId);
            }
        } else {
            followed.remove(targetId);
        }
    }

    JsonObject notificationInfo(String userId) {
        JsonObject info = new JsonObject();
        info.addProperty("unread", unread.getOrDefault(userId, List.of()).size());
        return info;
    }

    /**
     * Up to count entries of other users than userId, picked at random, each with its author: the
     * users to clap for after a post.
     */
    JsonObject randomClapUsers(String userId, int count) {
        List<Entry> others = new ArrayList<>();
        entries.forEach((author, posted) -> {
            if (!author.equals(userId)) {
                others.addAll(posted);
            }
        });
        Collections.shuffle(others);
        JsonArray users = new JsonArray();
        for (Entry entry : others.subList(0, Math.min(count, others.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("entryId", entry.json.get("id").getAsString());
            item.add("user", entry.json.get("author").deepCopy());
            users.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        return data;
    }

    /** userId likes the entry entryId; a second like of the same entry counts once. */
    void like(String userId, String entryId) {
        if (!likes.computeIfAbsent(entryId, id -> new HashSet<>()).add(userId)) {
            return;
        }
        for (List<Entry> posted : entries.values()) {
            for (Entry entry : posted) {
                if (entryId.equals(entry.json.get("id").getAsString())) {
                    int count = entry.json.has("likesCount") ? entry.json.get("likesCount").getAsInt() : 0;
                    entry.json.addProperty("likesCount", count + 1);
                }
            }
        }
    }

    /**
     * The people the user may follow, as InviteFriendList reads them, all on the page asked for:
     * first the rows that sync Facebook friends (itemType 1) and contacts (itemType 2), then every
     * other account with the user's relation to it in state (0 none, 1 following, 2 followed by
     * it, 3 both).
     */
    JsonObject newFriends(String userId, List<JsonObject> profiles, int page) {
        JsonArray friends = new JsonArray();
        for (int itemType = 1; itemType <= 2; itemType++) {
            JsonObject row = new JsonObject();
            row.addProperty("itemType", itemType);
            friends.add(row);
        }
        for (JsonObject profile : profiles) {
            String id = profile.get("id").getAsString();
            if (id.equals(userId)) {
                continue;
            }
            boolean follows = following.getOrDefault(userId, Set.of()).contains(id);
            boolean followed = following.getOrDefault(id, Set.of()).contains(userId);
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("userId", id);
            user.addProperty("userName", (profile.get("firstName").getAsString() + " "
                    + profile.get("lastName").getAsString()).trim());
            user.addProperty("avatar", profile.get("avatar").getAsString());
            user.addProperty("keepUser", true);
            user.addProperty("state", follows ? (followed ? 3 : 1) : (followed ? 2 : 0));
            friends.add(user);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageIndex", page);
        data.addProperty("lastPage", true);
        data.add("friendList", friends);
        return data;
    }

    /**
     * One page of the user's follow feed: at most limit entries, starting after the entry lastId
     * (from the newest when lastId is null or not in the feed).
     */
    JsonObject followFeed(String userId, String lastId, int limit) {
        Set<String> authors = new LinkedHashSet<>(following.getOrDefault(userId, Set.of()));
        authors.add(userId);
        List<Entry> feed = new ArrayList<>();
        for (String author : authors) {
            feed.addAll(entries.getOrDefault(author, List.of()));
        }
        feed.sort(Comparator.comparingLong((Entry e) -> e.createTime).reversed());
        int start = 0;
        for (int i = 0; lastId != null && i < feed.size(); i++) {
            if (lastId.equals(feed.get(i).json.get("id").getAsString())) {
                start = i + 1;
                break;
            }
        }
        int end = Math.min(feed.size(), start + Math.max(limit, 0));
        JsonArray page = new JsonArray();
        for (Entry entry : feed.subList(start, end)) {
            page.add(entry.json.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("entries", page);
        if (end > start && end < feed.size()) {
            data.addProperty("lastId", feed.get(end - 1).json.get("id").getAsString());
        }
        return data;
    }
}
