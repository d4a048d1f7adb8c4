/*
 * Stand-in for the app's backend: the feedback page of the local API server (LocalApiServer), where a
 * user writes to support ("Email us", FeedbackUtils). GET feedback?uname=<name> answers the page: the
 * user's name, a text box and a send (a form POST back to that address), and the requests kept for
 * that user (#reqlist). A POST keeps its text under the user and answers the page; an empty text is
 * refused (400) with a message. The requests live in memory.
 */
package com.gartetro.stubs.api;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Feedback {

    /** Per user name, the texts sent, oldest first. */
    private final Map<String, List<String>> requests = new HashMap<>();

    void handle(HttpExchange exchange) throws IOException {
        String name = param(exchange.getRequestURI().getRawQuery(), "uname");
        int status = 200;
        String message = "";
        if ("POST".equals(exchange.getRequestMethod())) {
            String text;
            try (InputStream in = exchange.getRequestBody()) {
                text = param(new String(in.readAllBytes(), StandardCharsets.UTF_8), "text").trim();
            }
            if (text.isEmpty()) {
                status = 400;
                message = "Please write your request before sending it.";
            } else {
                requests.computeIfAbsent(name, k -> new ArrayList<>()).add(text);
                message = "Sent. We will answer you soon.";
            }
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Feedback</title>"
                + "</head><body><h1>Feedback</h1><p id=\"uname\">").append(escape(name)).append("</p>")
                .append("<form method=\"post\" action=\"feedback?uname=").append(URLEncoder.encode(name, StandardCharsets.UTF_8))
                .append("\"><textarea name=\"text\"></textarea><button type=\"submit\">Send</button></form>")
                .append("<p id=\"message\">").append(message).append("</p><h2>My requests</h2><ul id=\"reqlist\">");
        requests.getOrDefault(name, List.of()).forEach(text -> html.append("<li>").append(escape(text)).append("</li>"));
        byte[] bytes = html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The decoded value of the URL-encoded parameter (a query's or a form's), "" when it has none. */
    private static String param(String encoded, String name) {
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
