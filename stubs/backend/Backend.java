// Stand-in for the game's backend (api.backend.example), which can't be had here: the login and
// the device reports that the app posts, on this machine. Point the app at it with -Dbackend.url.
// Run: java stubs/backend/Backend.java PORT user:password... [--maintenance]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static void main(String[] args) throws IOException {
        Map<String, String> accounts = new HashMap<>();
        boolean maintenance = false;
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("--maintenance")) {
                maintenance = true;
            } else {
                String[] account = args[i].split(":", 2);
                accounts.put(account[0], account[1]);
            }
        }
        boolean down = maintenance;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/external/mime_logincs.php", exchange -> {
            Map<String, String> fields = fields(exchange);
            String user = decoded(fields, "usid");
            String answer = down ? "3"
                    : !decoded(fields, "paid").equals(accounts.get(user)) ? "0"
                    : "http://" + exchange.getRequestHeaders().getFirst("Host") + "/lobby/?user="
                            + URLEncoder.encode(user, StandardCharsets.UTF_8);
            System.out.println("login usid=" + user + " package=" + decoded(fields, "package") + " devid="
                    + decoded(fields, "devid") + " code=" + fields.get("code") + " -> " + answer);
            reply(exchange, answer);
        });
        server.createContext("/external/mime_device.php", exchange -> {
            System.out.println("report " + fields(exchange));
            reply(exchange, "OK");
        });
        server.start();
        System.out.println("backend on http://127.0.0.1:" + args[0] + (down ? " (maintenance)" : "") + ", accounts " + accounts.keySet());
    }

    /** The string fields of the flat JSON object that the app posts. */
    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        Matcher m = FIELD.matcher(body);
        while (m.find()) {
            fields.put(m.group(1), m.group(2).replace("\\n", "\n").replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\"));
        }
        return fields;
    }

    private static String decoded(Map<String, String> fields, String name) {
        return new String(Base64.getMimeDecoder().decode(fields.getOrDefault(name, "")), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
