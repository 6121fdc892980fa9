// Stand-in for the account server, which can't be had: it keeps users and the articles each user
// synced in memory and answers AccountManager's form posts (register, login, sync) in plain text.
// Start it with: java stubs/server/accountserver/AccountServer.java [port]
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountServer implements HttpHandler {
  /** Each user is {email, username, password}; a user's id is its index plus one. */
  final List<String[]> users = new ArrayList<>();
  /** The last data each user id synced. */
  public final Map<Long, String> articles = new HashMap<>();
  public final HttpServer server;

  public static void main(String[] args) throws IOException {
    AccountServer s = new AccountServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("account server on http://127.0.0.1:" + s.server.getAddress().getPort() + "/");
  }

  public AccountServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", this);
    server.start();
  }

  @Override
  public synchronized void handle(HttpExchange exchange) throws IOException {
    Map<String, String> form = new HashMap<>();
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    String path = exchange.getRequestURI().getPath();
    int code = 200;
    String answer = null;
    if (path.endsWith("/register")) {
      for (String[] user : users) {
        if (user[0].equals(form.get("email")) || user[1].equals(form.get("username"))) {
          code = 409;
          answer = "用户名或邮箱已被注册";
        }
      }
      if (answer == null) {
        users.add(new String[] {form.get("email"), form.get("username"), form.get("password")});
        answer = users.size() + "\n" + form.get("username");
      }
    } else if (path.endsWith("/login")) {
      code = 403;
      answer = "用户名或密码错误";
      for (int i = 0; i < users.size(); i++) {
        String[] user = users.get(i);
        String name = form.get("username");
        if ((user[0].equals(name) || user[1].equals(name)) && user[2].equals(form.get("password"))) {
          code = 200;
          answer = (i + 1) + "\n" + user[1];
        }
      }
    } else if (path.endsWith("/sync")) {
      long id = Long.parseLong(form.getOrDefault("user_id", "0"));
      if (id < 1 || id > users.size()) {
        code = 403;
        answer = "未知用户";
      } else {
        articles.put(id, form.get("data"));
        answer = "ok";
      }
    } else {
      code = 404;
      answer = "not found";
    }
    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    exchange.sendResponseHeaders(code, bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }
}
