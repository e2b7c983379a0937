/*
 * Stand-in for the operator's score server, which is not part of this project. Run it with
 * `java stubs/ScoreServer.java PORT`: it serves HTTP on 127.0.0.1, keeps a total per user id in
 * memory, and answers a GET ?userid=<id>&score=<points> with {userid:<id>,result:ok,score:<total>}.
 * A user id of -1, or one it does not know, gets a new id from 1001 up. No numeric score: 400.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class ScoreServer implements HttpHandler {
  private final Map<Long, Long> totals = new HashMap<Long, Long>();
  private long nextId = 1001;

  public static void main(String[] args) throws IOException {
    start(Integer.parseInt(args[0]));
    System.out.println("score server on 127.0.0.1:" + args[0]);
  }

  public static HttpServer start(int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", new ScoreServer());
    server.start();
    return server;
  }

  public synchronized void handle(HttpExchange exchange) throws IOException {
    Map<String, String> query = new HashMap<String, String>();
    String raw = exchange.getRequestURI().getRawQuery();
    String[] pairs = raw == null ? new String[0] : raw.split("&");
    for (int i = 0; i < pairs.length; i++) {
      int eq = pairs[i].indexOf('=');
      if (eq > 0) {
        query.put(pairs[i].substring(0, eq), pairs[i].substring(eq + 1));
      }
    }
    long score;
    try {
      score = Long.parseLong(query.get("score"));
    } catch (NumberFormatException ex) {
      reply(exchange, 400, "bad score");
      return;
    }
    Long id = null;
    try {
      id = Long.valueOf(query.get("userid"));
    } catch (NumberFormatException ex) {
    }
    if (id == null || !totals.containsKey(id)) {
      id = Long.valueOf(nextId++);
      totals.put(id, Long.valueOf(0));
    }
    long total = totals.get(id).longValue() + score;
    totals.put(id, Long.valueOf(total));
    reply(exchange, 200, "{userid:" + id + ",result:ok,score:" + total + "}");
  }

  private static void reply(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes("UTF-8");
    exchange.sendResponseHeaders(status, bytes.length);
    OutputStream out = exchange.getResponseBody();
    out.write(bytes);
    out.close();
  }
}
