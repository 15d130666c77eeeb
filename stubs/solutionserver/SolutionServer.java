/*
 * Stand-in for the calendar's solution server, which can't be had here. It takes the tree's
 * solution (a POST of mail=...&solution=... to /solution), keeps one solution per mail address
 * while it runs, and answers in plain text. Start it with
 *     java stubs/solutionserver/SolutionServer.java [port]
 * The default port 8017 is the address the program sends to unless -Dsolution.url names another.
 */
package solutionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SolutionServer {

    private final Map<String, String> solutions = new ConcurrentHashMap<String, String>();

    private final HttpServer server;

    public SolutionServer(int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/solution", this::handle);
    }

    public int getPort() {
        return this.server.getAddress().getPort();
    }

    public Map<String, String> getSolutions() {
        return this.solutions;
    }

    public void start() {
        this.server.start();
    }

    public void stop() {
        this.server.stop(0);
    }

    /**
     * @return the answer for the mail address and its solution
     */
    String receive(String mail, String solution) {
        if (mail == null || mail.isEmpty() || solution == null || solution.isEmpty()) {
            return "Mail address and solution are needed";
        }
        if (this.solutions.putIfAbsent(mail, solution) != null) {
            return "This mail address has already sent a solution";
        }
        return "Thank you, your solution was saved";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer = "Send the solution with POST";
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = parse(read(exchange.getRequestBody()));
            answer = this.receive(form.get("mail"), form.get("solution"));
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), "UTF-8");
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    public static void main(String[] args) throws IOException {
        SolutionServer server = new SolutionServer(args.length > 0 ? Integer.parseInt(args[0]) : 8017);
        server.start();
        System.out.println("Solution server stand-in on port " + server.getPort());
    }
}
