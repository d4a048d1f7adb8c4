/*
 * Scans every .kt and .java file under the given directory with regular expressions, then
 * generates a single Java class made of put calls. One pass over the files fills three sorted
 * maps: uri to annotated class, annotated class to the interceptor names in its @Route, and
 * interceptor simple name to qualified name. The output is written only after every file is read,
 * because an interceptor may be declared in a file visited after the route that names it. TreeMaps
 * keep the generated lines in the same sorted order on every run.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the chenenyu Router library's annotation processor: reads the @Route(...) values of
 * the Kotlin and Java sources in SRC and writes SRC/com/chenenyu/router/RouteTable.java, the route
 * table the Router stand-in (stubs/java/com/chenenyu/router) loads: the uris, and the interceptors a
 * route names, found as the RouteInterceptor classes (or objects) of that simple name.
 * Usage: java build/RouteProcessor.java SRC_DIR
 */
public class RouteProcessor {
    static final Pattern ROUTE = Pattern.compile("@Route\\s*\\(");
    /**
     * Group 1 is the raw text between the quotes with its backslash escapes left as written, so it
     * can be pasted into the generated source unchanged.
     */
    static final Pattern STRING = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");
    /**
     * Accepts both Kotlin's [..] and Java's {..} array forms.
     */
    static final Pattern INTERCEPTORS = Pattern.compile("interceptors\\s*=\\s*[\\[{][^\\]}]*[\\]}]");
    static final Pattern CLASS = Pattern.compile("\\bclass\\s+(\\w+)");
    static final Pattern INTERCEPTOR_CLASS = Pattern.compile("\\b(?:class|object)\\s+(\\w+)[^{]*\\bRouteInterceptor\\b");
    static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)", Pattern.MULTILINE);

    public static void main(String[] args) throws Exception {
        File src = new File(args[0]);
        Map<String, String> routes = new TreeMap<>();
        Map<String, List<String>> named = new TreeMap<>();
        Map<String, String> interceptorClasses = new TreeMap<>();
        List<Path> files = new ArrayList<>();
        try (var walk = Files.walk(src.toPath())) {
            walk.filter(p -> p.toString().endsWith(".kt") || p.toString().endsWith(".java")).forEach(files::add);
        }
        for (Path file : files) {
            String text = Files.readString(file);
            Matcher pkg = PACKAGE.matcher(text);
            // A file without a package line gives unqualified class names.
            String prefix = pkg.find() ? pkg.group(1) + "." : "";
            Matcher ic = INTERCEPTOR_CLASS.matcher(text);
            // Only the first matching declaration in each file is recorded. A later file declaring
            // the same simple name replaces the earlier entry.
            if (ic.find()) interceptorClasses.put(ic.group(1), prefix + ic.group(1));
            if (!text.contains("com.chenenyu.router.annotation.Route")) continue;
            Matcher m = ROUTE.matcher(text);
            while (m.find()) {
                int end = closingParen(text, m.end());
                // Removing the interceptors argument first keeps its names from being read as
                // uris; every other string literal in the arguments counts as a uri. E.g.
                // @Route(value = {"a", "b"}, interceptors = {"Auth"}) yields uris a and b.
                String args0 = INTERCEPTORS.matcher(text.substring(m.end(), end)).replaceAll("");
                Matcher cls = CLASS.matcher(text);
                // The target is the first class keyword after the annotation's closing
                // parenthesis; an annotation with none after it adds nothing.
                if (!cls.find(end)) continue;
                String target = prefix + cls.group(1);
                Matcher in = INTERCEPTORS.matcher(text.substring(m.end(), end));
                if (in.find()) {
                    Matcher name = STRING.matcher(in.group());
                    while (name.find()) named.computeIfAbsent(target, k -> new ArrayList<>()).add(name.group(1));
                }
                Matcher s = STRING.matcher(args0);
                while (s.find()) {
                    String old = routes.put(s.group(1), target);
                    // The same uri repeated on one class is accepted, but the same uri on two
                    // classes stops the run.
                    if (old != null && !old.equals(target)) {
                        throw new IllegalStateException("route " + s.group(1) + " on " + old + " and " + target);
                    }
                }
            }
        }
        StringBuilder out = new StringBuilder();
        out.append("package com.chenenyu.router;\n\n")
           .append("/** Written by build/RouteProcessor.java from the sources' @Route annotations. */\n")
           .append("public final class RouteTable {\n")
           .append("    public static void load(java.util.Map<String, Class<?>> routes) {\n");
        routes.forEach((uri, target) -> out.append("        routes.put(\"").append(uri).append("\", ")
                .append(target).append(".class);\n"));
        out.append("    }\n\n")
           .append("    public static void loadInterceptors(java.util.Map<Class<?>, java.util.List<Class<?>>> interceptors) {\n");
        named.forEach((target, names) -> {
            for (String name : names) {
                // A named interceptor that no source declares is left out, as if absent.
                if (!interceptorClasses.containsKey(name)) continue;
                out.append("        interceptors.computeIfAbsent(").append(target).append(".class, k -> new java.util.ArrayList<>()).add(")
                   .append(interceptorClasses.get(name)).append(".class);\n");
            }
        });
        out.append("    }\n}\n");
        // The table lands inside the scanned tree, so a later run reads it too. It holds no @Route
        // import, so the check above skips it.
        File dir = new File(src, "com/chenenyu/router");
        dir.mkdirs();
        Files.writeString(new File(dir, "RouteTable.java").toPath(), out);
    }

    static int closingParen(String text, int from) {
        int depth = 1;
        boolean inString = false;
        for (int i = from; i < text.length(); i++) {
            char c = text.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') inString = true;
            else if (c == '(') depth++;
            else if (c == ')' && --depth == 0) return i;
        }
        // Reached only when the text ends before depth returns to zero.
        throw new IllegalStateException("unclosed @Route(");
    }
}
