/*
 * Stand-in for the app's backend: the social state of the local API server (LocalApiServer). Per
 * user, the entries they posted, newest last, and the users they follow. An entry keeps its text,
 * pictures, the users who like it and its comments; what a reader sees of it (liked, the counts,
 * the two newest comments) is computed for that reader. A user's follow feed lists the entries of
 * the users they follow and their own, the picks and community feeds every entry (the community
 * grid those with pictures), newest first, a page at a time: a page ends with the id of its last
 * entry (lastId), from which the next page goes on; the last page has no lastId. Comments come
 * newest first, a page at a time in the same way; a user deletes only their own comments and
 * entries. A user follows and unfollows others one at a time. After posting, a user is offered
 * random entries of others to clap for (like), each liked once per user. A new follower, a like and
 * a comment are each a message for the one followed or the entry's author: their inbox lists them
 * newest first, a page at a time; one is read once opened, and its receiver deletes it. A user's
 * page shows their header (counts, relation, whether the reader may see their posts) and their
 * own entries. Friends are the users one follows: accepting an invite makes inviter and invitee
 * follow each other, deleting a friend ends both follows; friends are ranked, with the user,
 * by the minutes (or steps) of their stored training logs in a week. The people one may follow are
 * marked as found in one's uploaded contacts (by email or phone) or, once one synced Facebook, as
 * Facebook users. The user lists show a user's friends, an entry's likers (newest first; a like's
 * message opens them), and a workout's users: those who joined or trained it, most trainings first.
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.gartetro.stubs.api.LocalApiServer.ApiException;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

final class Social {

    private static final int COMMENTS_PAGE = 20;

    private static final class Entry {
        final String id;
        final String authorId;
        final JsonObject author;
        final String text;
        final JsonArray pictures;
        final String createTime;
        final long order;
        /** Oldest first. */
        final Set<String> likedBy = new LinkedHashSet<>();
        /** Newest first. */
        final List<JsonObject> comments = new ArrayList<>();

        Entry(String id, JsonObject author, String text, JsonArray pictures, long order) {
            this.id = id;
            this.authorId = author.get("id").getAsString();
            this.author = author;
            this.text = text;
            this.pictures = pictures;
            this.createTime = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
                    .format(Instant.now().atOffset(ZoneOffset.UTC));
            this.order = order;
        }
    }

    /** Every entry by id, in the order they were posted. */
    private final Map<String, Entry> entries = new LinkedHashMap<>();

    /** Counts entries and comments, for their ids and the entries' order. */
    private long posted;

    /** Per user, the ids of the users they follow. */
    private final Map<String, Set<String>> following = new HashMap<>();

    /** Per user, the emails and phones of the contacts they uploaded. */
    private final Map<String, Set<String>> contacts = new HashMap<>();

    /** The users who synced their Facebook friends. */
    private final Set<String> facebookSynced = new HashSet<>();

    /** Keeps the user's contacts (Contact's emailList and phoneList) to match accounts against. */
    void uploadContacts(String userId, JsonArray list) {
        Set<String> known = contacts.computeIfAbsent(userId, id -> new HashSet<>());
        for (JsonElement contact : list) {
            for (String field : new String[] {"emailList", "phoneList"}) {
                JsonElement values = contact.getAsJsonObject().get(field);
                if (values != null && values.isJsonArray()) {
                    values.getAsJsonArray().forEach(value -> known.add("phoneList".equals(field)
                            ? digits(value.getAsString()) : value.getAsString().trim().toLowerCase()));
                }
            }
        }
    }

    /** The user synced Facebook with the sign-in's access token: accounts signed in by Facebook count as friends there. */
    void syncFacebook(String userId, String accessToken) {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new ApiException(400, 400, "A Facebook access token is needed");
        }
        facebookSynced.add(userId);
    }

    /** Per user, the messages they received, newest first (MessageList.Message's fields). */
    private final Map<String, List<JsonObject>> messages = new HashMap<>();

    private static final int PAGE = 20;

    /** From now on the follower (a profile) follows targetId, or no longer does. */
    void setFollowing(JsonObject follower, String targetId, boolean follows) {
        String userId = follower.get("id").getAsString();
        Set<String> followed = following.computeIfAbsent(userId, id -> new LinkedHashSet<>());
        if (follows) {
            if (followed.add(targetId)) {
                message(follower, targetId, "follow", "started following you", "keepintl://user?id=" + userId);
            }
        } else {
            followed.remove(targetId);
        }
    }

    private boolean follows(String userId, String targetId) {
        return following.getOrDefault(userId, Set.of()).contains(targetId);
    }

    /** 0 none, 1 userId follows targetId, 2 targetId follows userId, 3 both. */
    int relation(String userId, String targetId) {
        return (follows(userId, targetId) ? 1 : 0) + (follows(targetId, userId) ? 2 : 0);
    }

    /** A message from the sender (a profile) to the receiver; none to oneself. */
    private void message(JsonObject sender, String receiverId, String type, String content, String schema) {
        JsonObject author = author(sender);
        if (author.get("id").getAsString().equals(receiverId)) {
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", "m" + ++posted);
        message.addProperty("type", type);
        message.addProperty("schema", schema);
        message.addProperty("senderName", author.get("name").getAsString());
        message.addProperty("senderId", author.get("id").getAsString());
        message.add("senderAvatar", author.get("avatar"));
        message.addProperty("timeLabel", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(Instant.now().atOffset(ZoneOffset.UTC)));
        message.addProperty("content", content);
        message.addProperty("unread", true);
        message.addProperty("receiverId", receiverId);
        messages.computeIfAbsent(receiverId, id -> new ArrayList<>()).add(0, message);
    }

    JsonObject notificationInfo(String userId) {
        JsonObject info = new JsonObject();
        info.addProperty("unread", messages.getOrDefault(userId, List.of()).stream()
                .filter(m -> m.get("unread").getAsBoolean()).count());
        return info;
    }

    /** The page of the user's messages after the message lastId (the first page when it is empty). */
    JsonArray messages(String userId, String lastId) {
        return after(messages.getOrDefault(userId, List.of()), lastId, m -> m.get("id").getAsString());
    }

    private JsonObject ownMessage(String userId, String messageId) {
        return messages.getOrDefault(userId, List.of()).stream()
                .filter(m -> m.get("id").getAsString().equals(messageId)).findFirst()
                .orElseThrow(() -> new ApiException(404, 404, "No such message: " + messageId));
    }

    void readMessage(String userId, String messageId) {
        ownMessage(userId, messageId).addProperty("unread", false);
    }

    void deleteMessage(String userId, String messageId) {
        messages.get(userId).remove(ownMessage(userId, messageId));
    }

    /** At most PAGE items after the one whose key is cursor (from the first when cursor is null or empty; none when it is unknown). */
    private static JsonArray after(List<JsonObject> items, String cursor, Function<JsonObject, String> key) {
        int start = 0;
        if (cursor != null && !cursor.isEmpty()) {
            start = items.size();
            for (int i = 0; i < items.size(); i++) {
                if (cursor.equals(key.apply(items.get(i)))) {
                    start = i + 1;
                }
            }
        }
        JsonArray page = new JsonArray();
        items.subList(start, Math.min(items.size(), start + PAGE)).forEach(item -> page.add(item.deepCopy()));
        return page;
    }

    /** The user's page header as the viewer sees it; showPosts says whether the viewer may see the posts. */
    JsonObject header(String viewerId, JsonObject profile, boolean showPosts) {
        String userId = profile.get("id").getAsString();
        JsonObject info = author(profile);
        info.addProperty("displayName", info.get("name").getAsString());
        info.addProperty("createTime", profile.get("createTime").getAsLong());
        JsonObject data = new JsonObject();
        data.add("userInfo", info);
        data.addProperty("fans", following.entrySet().stream().filter(e -> e.getValue().contains(userId)).count());
        data.addProperty("followers", following.getOrDefault(userId, Set.of()).size());
        data.addProperty("post", entries.values().stream().filter(e -> e.authorId.equals(userId)).count());
        data.addProperty("pgc", false);
        data.addProperty("ugc", true);
        data.addProperty("relation", relation(viewerId, userId));
        data.addProperty("privacy", showPosts);
        return data;
    }

    /** One page of the user's own entries, as the viewer sees them. */
    JsonObject userFeed(String viewerId, String userId, String lastId, int limit) {
        return page(viewerId, e -> e.authorId.equals(userId), lastId, limit);
    }

    /** A page of the users who follow userId (followers) or whom userId follows, with the viewer's relation to each. */
    JsonObject relations(String viewerId, String userId, boolean followers, String cursor, List<JsonObject> profiles) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject profile : profiles) {
            String id = profile.get("id").getAsString();
            if (followers ? follows(id, userId) : follows(userId, id)) {
                JsonObject user = author(profile);
                user.addProperty("userId", id);
                user.addProperty("relation", relation(viewerId, id));
                user.addProperty("isSelf", id.equals(viewerId));
                users.add(user);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", users.size());
        data.add("users", after(users, cursor, u -> u.get("id").getAsString()));
        return data;
    }

    /** userId no longer follows friendId, nor friendId userId. */
    void deleteFriend(String userId, String friendId) {
        following.getOrDefault(userId, new HashSet<>()).remove(friendId);
        following.getOrDefault(friendId, new HashSet<>()).remove(userId);
    }

    /** The invitee (a profile) accepts the inviter's invite: each follows the other. */
    void acceptInvite(JsonObject invitee, JsonObject inviter) {
        setFollowing(invitee, inviter.get("id").getAsString(), true);
        setFollowing(inviter, invitee.get("id").getAsString(), true);
    }

    /** What an invite shares (InviteInfo's fields): a text with the link that adds the inviter as a friend. */
    JsonObject inviteInfo(JsonObject inviter) {
        JsonObject data = new JsonObject();
        String link = "keepintl://friend/add/" + inviter.get("id").getAsString();
        data.addProperty("title", author(inviter).get("name").getAsString() + " invites you");
        data.addProperty("message", "Train with me: " + link);
        data.addProperty("deepLink", link);
        return data;
    }

    /**
     * The user and their friends (the users they follow) ranked by score, highest first; rows after
     * the user cursor when one is given.
     */
    JsonArray ranking(String userId, List<JsonObject> profiles, ToIntFunction<String> score,
                      String unit, String cursor) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject profile : profiles) {
            String id = profile.get("id").getAsString();
            if (id.equals(userId) || follows(userId, id)) {
                JsonObject row = author(profile);
                int value = score.applyAsInt(id);
                row.addProperty("userId", id);
                row.addProperty("userName", row.get("name").getAsString());
                row.addProperty("score", value);
                row.addProperty("durationLabel", value + " min");
                row.addProperty("stepsLabel", value + " " + unit);
                row.addProperty("you", id.equals(userId));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingInt((JsonObject r) -> r.get("score").getAsInt()).reversed());
        return after(rows, cursor, r -> r.get("userId").getAsString());
    }

    /** A user as the user lists show them (User's fields), with the viewer's relation to them in state. */
    private JsonObject userRow(String viewerId, JsonObject profile) {
        JsonObject author = author(profile);
        String id = author.get("id").getAsString();
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("userId", id);
        user.addProperty("userName", author.get("name").getAsString());
        user.add("avatar", author.get("avatar"));
        user.addProperty("you", id.equals(viewerId));
        user.addProperty("state", relation(viewerId, id));
        user.addProperty("keepUser", true);
        return user;
    }

    private static Map<String, JsonObject> byId(List<JsonObject> profiles) {
        Map<String, JsonObject> byId = new HashMap<>();
        profiles.forEach(profile -> byId.put(profile.get("id").getAsString(), profile));
        return byId;
    }

    /** A page of userId's friends (the users they follow) after the user cursor, as the viewer sees them. */
    JsonArray friends(String viewerId, String userId, String cursor, List<JsonObject> profiles) {
        Map<String, JsonObject> byId = byId(profiles);
        List<JsonObject> users = new ArrayList<>();
        following.getOrDefault(userId, Set.of()).forEach(id -> users.add(userRow(viewerId, byId.get(id))));
        return after(users, cursor, u -> u.get("id").getAsString());
    }

    /** The users who liked the entry, newest first, a page after the liker lastId (EntryLikeData's fields). */
    JsonObject likers(String viewerId, String entryId, String lastId, List<JsonObject> profiles) {
        Map<String, JsonObject> byId = byId(profiles);
        List<JsonObject> records = new ArrayList<>();
        for (String likerId : entry(entryId).likedBy) {
            JsonObject record = new JsonObject();
            record.addProperty("id", likerId);
            record.add("likeUserRelation", userRow(viewerId, byId.get(likerId)));
            records.add(0, record);
        }
        JsonArray page = after(records, lastId, r -> r.get("id").getAsString());
        JsonObject data = new JsonObject();
        String last = page.isEmpty() ? null : page.get(page.size() - 1).getAsJsonObject().get("id").getAsString();
        data.addProperty("lastPage", last == null || last.equals(records.get(records.size() - 1).get("id").getAsString()));
        data.addProperty("lastId", last);
        data.add("likeRecords", page);
        return data;
    }

    /**
     * A workout's users (WorkoutUserList's data): those who joined it or whose logs name it in the
     * field (workoutId, or exerciseChallengeId for a challenge), with how often they trained it
     * (completeCount) and when last (completeTime, ms), most trainings first; page counts from 0.
     */
    JsonObject workoutUsers(String viewerId, List<JsonObject> profiles, Function<String, List<JsonObject>> logsOf,
                            Predicate<String> joined, String field, String workoutId, int page) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject profile : profiles) {
            String id = profile.get("id").getAsString();
            int count = 0;
            long last = 0;
            for (JsonObject log : logsOf.apply(id)) {
                if (log.has(field) && workoutId.equals(log.get(field).getAsString())) {
                    count++;
                    last = Math.max(last, millis(log.get("doneDate").getAsString()));
                }
            }
            if (count > 0 || joined.test(id)) {
                JsonObject user = userRow(viewerId, profile);
                user.addProperty("completeCount", count);
                user.addProperty("completeTime", last);
                user.add("userInfo", user.deepCopy());
                users.add(user);
            }
        }
        users.sort(Comparator.comparingInt((JsonObject u) -> u.get("completeCount").getAsInt())
                .thenComparingLong(u -> u.get("completeTime").getAsLong()).reversed());
        JsonArray shown = new JsonArray();
        users.stream().skip((long) Math.max(page, 0) * PAGE).limit(PAGE).forEach(shown::add);
        JsonObject data = new JsonObject();
        data.add("users", shown);
        return data;
    }

    /** A log's doneDate ("2026-12-16 10:00:00", or a day) as milliseconds in this machine's zone; 0 when unreadable. */
    private static long millis(String doneDate) {
        try {
            String time = doneDate.length() >= 19 ? doneDate.substring(0, 19).replace(' ', 'T') : doneDate.substring(0, 10) + "T00:00:00";
            return LocalDateTime.parse(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The author as entries and comments show them, from the author's profile. */
    static JsonObject author(JsonObject profile) {
        JsonObject author = new JsonObject();
        author.addProperty("id", profile.get("id").getAsString());
        author.addProperty("name", (profile.get("firstName").getAsString() + " "
                + profile.get("lastName").getAsString()).trim());
        author.add("avatar", profile.get("avatar"));
        return author;
    }

    /**
     * A new entry by the author (a profile), from the app's EntryBody: its content and pictures.
     * One with neither is refused.
     */
    void post(JsonObject profile, JsonObject body) {
        String text = body.has("content") && !body.get("content").isJsonNull() ? body.get("content").getAsString() : "";
        JsonArray pictures = body.has("pictures") && body.get("pictures").isJsonArray()
                ? body.getAsJsonArray("pictures") : new JsonArray();
        if (text.trim().isEmpty() && pictures.isEmpty()) {
            throw new ApiException(400, 400, "An entry needs a text or a picture");
        }
        long order = ++posted;
        entries.put("e" + order, new Entry("e" + order, author(profile), text, pictures, order));
    }

    /** The entry as userId sees it. */
    private JsonObject view(Entry entry, String userId) {
        JsonObject json = new JsonObject();
        json.addProperty("id", entry.id);
        json.add("author", entry.author.deepCopy());
        json.addProperty("text", entry.text);
        json.add("pictures", entry.pictures.deepCopy());
        json.addProperty("contentType", 0);
        json.addProperty("createTime", entry.createTime);
        json.addProperty("liked", entry.likedBy.contains(userId));
        json.addProperty("likesCount", entry.likedBy.size());
        json.addProperty("commentsCount", entry.comments.size());
        JsonArray comments = new JsonArray();
        entry.comments.stream().limit(2).forEach(comment -> comments.add(comment.deepCopy()));
        json.add("comments", comments);
        return json;
    }

    private Entry entry(String entryId) {
        Entry entry = entries.get(entryId);
        if (entry == null) {
            throw new ApiException(404, 404, "No such entry: " + entryId);
        }
        return entry;
    }

    /** The entry's author deletes it, with its likes and comments. */
    void deleteEntry(String userId, String entryId) {
        if (!entry(entryId).authorId.equals(userId)) {
            throw new ApiException(403, 403, "Only its author deletes an entry");
        }
        entries.remove(entryId);
    }

    /** The entry's web page (its article): the author's name, the text and the pictures. */
    String articlePage(String entryId) {
        Entry entry = entry(entryId);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(entry.author.get("name").getAsString())).append("</title></head><body><p>")
                .append(escape(entry.text)).append("</p>");
        entry.pictures.forEach(picture -> html.append("<img src=\"").append(escape(picture.getAsString())).append("\">"));
        return html.append("</body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Up to count entries of other users than userId, picked at random, each with its author: the
     * users to clap for after a post.
     */
    JsonObject randomClapUsers(String userId, int count) {
        List<Entry> others = new ArrayList<>();
        for (Entry entry : entries.values()) {
            if (!entry.authorId.equals(userId)) {
                others.add(entry);
            }
        }
        Collections.shuffle(others);
        JsonArray users = new JsonArray();
        for (Entry entry : others.subList(0, Math.min(count, others.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("entryId", entry.id);
            item.add("user", entry.author.deepCopy());
            users.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        return data;
    }

    /** userId likes the entry entryId; a second like of the same entry counts once. */
    void like(JsonObject profile, String entryId) {
        Entry entry = entry(entryId);
        if (entry.likedBy.add(profile.get("id").getAsString())) {
            message(profile, entry.authorId, "like", "liked your post", "keepintl://entry/like/list?entry_id=" + entryId);
        }
    }

    /** A new comment of the user (a profile) on the entry; its id. An empty text is refused. */
    String comment(JsonObject profile, String entryId, String text) {
        Entry entry = entry(entryId);
        if (text == null || text.trim().isEmpty()) {
            throw new ApiException(400, 400, "A comment needs a text");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", "c" + ++posted);
        comment.addProperty("text", text);
        comment.addProperty("createTime", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
                .format(Instant.now().atOffset(ZoneOffset.UTC)));
        comment.add("author", author(profile));
        entry.comments.add(0, comment);
        message(profile, entry.authorId, "comment", text, "keepintl://comments?entry_id=" + entryId);
        return comment.get("id").getAsString();
    }

    /** The comment's author deletes it. */
    void deleteComment(String userId, String entryId, String commentId) {
        Entry entry = entry(entryId);
        JsonObject comment = entry.comments.stream()
                .filter(c -> c.get("id").getAsString().equals(commentId)).findFirst()
                .orElseThrow(() -> new ApiException(404, 404, "No such comment: " + commentId));
        if (!comment.getAsJsonObject("author").get("id").getAsString().equals(userId)) {
            throw new ApiException(403, 403, "Only its author deletes a comment");
        }
        entry.comments.remove(comment);
    }

    /** One page of the entry's comments, newest first, after the comment lastId (from the newest when null). */
    JsonObject comments(String entryId, String lastId) {
        List<JsonObject> all = entry(entryId).comments;
        int start = 0;
        for (int i = 0; lastId != null && i < all.size(); i++) {
            if (lastId.equals(all.get(i).get("id").getAsString())) {
                start = i + 1;
            }
        }
        int end = Math.min(all.size(), start + COMMENTS_PAGE);
        JsonArray page = new JsonArray();
        all.subList(start, end).forEach(comment -> page.add(comment.deepCopy()));
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", all.size());
        data.addProperty("lastPage", end == all.size());
        if (end > start) {
            data.addProperty("lastId", all.get(end - 1).get("id").getAsString());
        }
        data.add("comments", page);
        return data;
    }

    /**
     * The people the user may follow, as InviteFriendList reads them, all on the page asked for:
     * first the rows that sync Facebook friends (itemType 1) and contacts (itemType 2), then every
     * other account with the user's relation to it in state (0 none, 1 following, 2 followed by
     * it, 3 both).
     */
    JsonObject newFriends(String userId, List<JsonObject> profiles, Function<String, JsonObject> contactOf, int page) {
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
            JsonObject contact = contactOf.apply(id);
            Set<String> known = contacts.getOrDefault(userId, Set.of());
            if (facebookSynced.contains(userId) && "facebook".equals(string(contact, "loginType"))) {
                user.addProperty("source", "facebook");
            } else if (known.contains(string(contact, "email").toLowerCase()) || known.contains(digits(string(contact, "phone")))) {
                user.addProperty("source", "contacts");
            }
            friends.add(user);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageIndex", page);
        data.addProperty("lastPage", true);
        data.add("friendList", friends);
        return data;
    }

    /** A phone number as its digits, country code first ("+1 555-000 1111" and the account's "1 5550001111" alike). */
    private static String digits(String phone) {
        return phone.replaceAll("[^0-9]", "");
    }

    private static String string(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : "";
    }

    /** One page of the user's follow feed: the entries of the users they follow and their own. */
    JsonObject followFeed(String userId, String lastId, int limit) {
        Set<String> authors = new HashSet<>(following.getOrDefault(userId, Set.of()));
        authors.add(userId);
        return page(userId, e -> authors.contains(e.authorId), lastId, limit);
    }

    /** One page of the picks: every entry. */
    JsonObject picksFeed(String userId, String lastId, int limit) {
        return page(userId, e -> true, lastId, limit);
    }

    /** One page of the community grid: every entry with pictures. */
    JsonObject communityFeed(String userId, String lastId, int limit) {
        return page(userId, e -> !e.pictures.isEmpty(), lastId, limit);
    }

    /** The community detail: the entry entryId first, then the grid's others, a page at a time. */
    JsonObject communityDetail(String userId, String lastId, int limit, String entryId) {
        Entry first = entry(entryId);
        JsonObject data = page(userId, e -> e != first && !e.pictures.isEmpty(), lastId, lastId == null ? limit - 1 : limit);
        if (lastId == null) {
            JsonArray shown = new JsonArray();
            shown.add(view(first, userId));
            shown.addAll(data.getAsJsonArray("entries"));
            data.add("entries", shown);
        }
        return data;
    }

    /**
     * One page of the entries that pass the filter, newest first: at most limit entries, starting
     * after the entry lastId (from the newest when lastId is null or not among them).
     */
    private JsonObject page(String userId, Predicate<Entry> filter, String lastId, int limit) {
        List<Entry> feed = new ArrayList<>();
        for (Entry entry : entries.values()) {
            if (filter.test(entry)) {
                feed.add(entry);
            }
        }
        feed.sort(Comparator.comparingLong((Entry e) -> e.order).reversed());
        int start = 0;
        for (int i = 0; lastId != null && i < feed.size(); i++) {
            if (lastId.equals(feed.get(i).id)) {
                start = i + 1;
                break;
            }
        }
        int end = Math.min(feed.size(), start + Math.max(limit, 0));
        JsonArray page = new JsonArray();
        for (Entry entry : feed.subList(start, end)) {
            page.add(view(entry, userId));
        }
        JsonObject data = new JsonObject();
        data.add("entries", page);
        if (end > start && end < feed.size()) {
            data.addProperty("lastId", feed.get(end - 1).id);
        }
        return data;
    }
}
