/*
 * Stand-in for the app's file storage (Qiniu's upload host and CDN), part of the local API server
 * (LocalApiServer): it hands out upload tokens shaped as the Qiniu SDK reads them
 * (accessKey:signature:base64 of the put policy), takes the SDK's form upload (multipart: token,
 * key, file) when the token is one it gave, keeps the file in memory and serves it back under
 * uploads/<key>.
 */
package com.gartetro.stubs.api;

import com.gartetro.stubs.api.LocalApiServer.ApiException;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Uploads {

    /** How long an upload token stays valid: one hour. */
    private static final long TOKEN_SECONDS = 60 * 60;

    private final String origin;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /** origin: the URL the stored files are served under, without a trailing "/". */
    Uploads(String origin) {
        this.origin = origin;
    }

    /** A new upload token for a signed-in user, as QiNiuTokenEntity reads it. */
    JsonObject token() {
        long deadline = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        Base64.Encoder base64 = Base64.getUrlEncoder();
        String policy = "{\"scope\":\"local\",\"deadline\":" + deadline + "}";
        String token = "local:" + UUID.randomUUID().toString().replace("-", "") + ":"
                + base64.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        tokens.add(token);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("expire", deadline);
        data.addProperty("origin", origin);
        return data;
    }

    /** The SDK's form upload: keeps the file under its key and answers with the key and its size. */
    JsonObject upload(String contentType, byte[] body) {
        String boundary = contentType == null ? null : contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        if (boundary == null || boundary.equals(contentType)) {
            throw new ApiException(400, 400, "A multipart form is needed");
        }
        Map<String, byte[]> fields = multipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        String token = text(fields.get("token"));
        if (!tokens.contains(token) || System.currentTimeMillis() / 1000 > deadline(token)) {
            throw new ApiException(401, 401, "Invalid upload token");
        }
        byte[] file = fields.get("file");
        if (file == null) {
            throw new ApiException(400, 400, "No file");
        }
        String key = fields.containsKey("key") ? text(fields.get("key")) : UUID.randomUUID().toString();
        files.put(key, file);
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        answer.addProperty("fsize", file.length);
        return answer;
    }

    /** A stored file, null when there is none under the key. */
    byte[] file(String key) {
        return files.get(key);
    }

    private static long deadline(String token) {
        String policy = new String(Base64.getUrlDecoder().decode(token.substring(token.lastIndexOf(':') + 1)),
                StandardCharsets.UTF_8);
        return Long.parseLong(policy.replaceFirst(".*\"deadline\":(\\d+).*", "$1"));
    }

    private static String text(byte[] value) {
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body, by their field name. */
    private static Map<String, byte[]> multipart(byte[] body, byte[] delimiter) {
        Map<String, byte[]> fields = new HashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            String name = headers.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            // The part's content ends with the CRLF before the next delimiter.
            fields.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            start = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
