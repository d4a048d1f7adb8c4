/*
 * Stand-in for the app's backend: the music playlists of the local API server (LocalApiServer), a
 * small catalogue. Each playlist's tracks are placeholder files the server serves under
 * files/music/ (with their size and MD5, which the player checks before playing a download). A
 * playlist is free, or sold for coins (its price is in Coins): it shows locked to a user who has
 * not unlocked it.
 */
package com.gartetro.stubs.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.function.Predicate;

final class Playlists {

    /** Per playlist: id, name, whether it is the default one, "free" or "coins", then its tracks (id, name, author). */
    private static final String[][][] CATALOGUE = {
            {{"calm-flow", "Calm Flow", "default", "free"}, {"calm-1", "Morning Breeze", "Studio Calm"}, {"calm-2", "Soft Waves", "Studio Calm"}},
            {{"morning-energy", "Morning Energy", "", "free"}, {"energy-1", "Sunrise Run", "Bright Days"}, {"energy-2", "Upbeat", "Bright Days"}},
            {{"deep-focus", "Deep Focus", "", "coins"}, {"focus-1", "Still Mind", "Quiet Room"}, {"focus-2", "Inner Light", "Quiet Room"}},
    };

    private Playlists() {}

    /** Every playlist, each locked or not as the predicate tells for its id. */
    static JsonObject list(String baseUrl, Predicate<String> locked) {
        JsonArray playlists = new JsonArray();
        for (String[][] playlist : CATALOGUE) {
            playlists.add(playlist(playlist, baseUrl, locked.test(playlist[0][0])));
        }
        JsonObject data = new JsonObject();
        data.add("keepMusics", playlists);
        return data;
    }

    /** One playlist with its tracks. */
    static JsonObject detail(String playlistId, String baseUrl, boolean locked) {
        for (String[][] playlist : CATALOGUE) {
            if (playlist[0][0].equals(playlistId)) {
                return playlist(playlist, baseUrl, locked);
            }
        }
        throw new LocalApiServer.ApiException(404, 404, "No such playlist: " + playlistId);
    }

    /** Whether the server has this media file: a track's music/<id>.mp3. */
    static boolean hasMedia(String path) {
        for (String[][] playlist : CATALOGUE) {
            for (int i = 1; i < playlist.length; i++) {
                if (path.equals("music/" + playlist[i][0] + ".mp3")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject playlist(String[][] playlist, String baseUrl, boolean locked) {
        JsonArray musics = new JsonArray();
        for (int i = 1; i < playlist.length; i++) {
            String url = baseUrl + "files/music/" + playlist[i][0] + ".mp3";
            JsonObject music = new JsonObject();
            music.addProperty("id", playlist[i][0]);
            music.addProperty("name", playlist[i][1]);
            music.addProperty("author", playlist[i][2]);
            music.addProperty("url", url);
            music.addProperty("previewUrl", url);
            music.addProperty("size", Workouts.MEDIA_SIZE);
            music.addProperty("hash", md5(new byte[Workouts.MEDIA_SIZE]));
            musics.add(music);
        }
        JsonObject payInfo = new JsonObject();
        payInfo.addProperty("type", playlist[0][3]);
        JsonObject coinsPayInfo = new JsonObject();
        coinsPayInfo.addProperty("locked", locked);
        JsonObject data = new JsonObject();
        data.addProperty("id", playlist[0][0]);
        data.addProperty("name", playlist[0][1]);
        data.addProperty("picture", baseUrl + "media/playlist-" + playlist[0][0] + ".png");
        data.addProperty("count", musics.size());
        data.addProperty("defaultList", !playlist[0][2].isEmpty());
        data.add("musics", musics);
        data.add("payInfo", payInfo);
        data.add("coinsPayInfo", coinsPayInfo);
        return data;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
