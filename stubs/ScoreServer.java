/*
 * Stand-in for the game's high-score server (scores.example), which is not here. The game reaches
 * it through the JVM's proxy settings. /highscores/submitScore.php?score=&game=&name= stores the
 * score under the name and answers the listing; /highscores/top10.php?game= answers it alone: that
 * game's best five, one "name score" line each, best first, one byte a character as the game reads
 * it. Start it with: java -cp target/classes ScoreServer PORT
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class ScoreServer implements HttpHandler {

    /** Each game's scores by player name. */
    private final Map<String, Map<String, Integer>> games = new HashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/highscores/", new ScoreServer());
        server.start();
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        Map<String, Integer> scores = games.computeIfAbsent(String.valueOf(query.get("game")),
                game -> new HashMap<>());
        if (exchange.getRequestURI().getPath().endsWith("/submitScore.php")) {
            scores.put(String.valueOf(query.get("name")), Integer.valueOf(query.get("score")));
        }
        List<Map.Entry<String, Integer>> best = new ArrayList<>(scores.entrySet());
        best.sort((a, b) -> b.getValue() - a.getValue());
        StringBuilder listing = new StringBuilder();
        for (Map.Entry<String, Integer> entry : best.subList(0, Math.min(5, best.size()))) {
            listing.append(listing.length() == 0 ? "" : "\n")
                    .append(entry.getKey()).append(' ').append(entry.getValue());
        }
        byte[] body = listing.toString().getBytes("ISO-8859-1");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
