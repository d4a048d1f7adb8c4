/*
 * Stand-in for the app's backend: the social state of the local API server (LocalApiServer). Per
 * user, the entries they posted, newest last, and the users they follow. A user's follow feed lists
 * the entries of the users they follow and their own, newest first, a page at a time: a page ends
 * with the id of its last entry (lastId), from which the next page goes on; the last page has no
 * lastId. Nothing can be posted yet, so every feed starts empty.
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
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
