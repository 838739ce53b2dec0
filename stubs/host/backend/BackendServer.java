/*
 * Stand-in for the app's backend (sign-in and scan history), which can't be had here: a plain HTTP
 * server on this machine under /api/v1. It keeps codes, tokens and users in memory, reads the scan
 * histories from history.tsv beside it (run from the project root) and prints each SMS code, which it cannot send.
 * Run: java stubs/host/backend/BackendServer.java [port]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<String[]> history = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 3000);
        System.out.println("backend at " + backend.baseUrl());
    }

    /** Starts on the port (0 picks a free one) of the loopback address. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        String text = Files.readString(Path.of("stubs/host/backend/history.tsv"));
        for (String line : text.split("\n")) {
            if (!line.isBlank() && !line.startsWith("#")) history.add(line.split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/v1/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String user = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        int status = 200;
        String reply;
        switch (path) {
            case "auth/send_code": {
                String phone = field(body, "phone");
                if (phone.isEmpty()) {
                    reply = failure("请输入手机号");
                    break;
                }
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(phone, code);
                System.out.println("SMS code for " + phone + ": " + code);
                reply = "{\"success\":true}";
                break;
            }
            case "auth/login": {
                String phone = field(body, "phone");
                String code = codes.get(phone);
                if (code == null || !code.equals(field(body, "code"))) {
                    reply = failure("验证码错误");
                    break;
                }
                codes.remove(phone);
                reply = token(phone);
                break;
            }
            case "auth/wx_login": {
                String code = field(body, "code");
                reply = code.isEmpty() ? failure("缺少授权码") : token("wx:" + code);
                break;
            }
            case "user/history": {
                if (user == null) {
                    status = 401;
                    reply = failure("未登录");
                    break;
                }
                StringBuilder data = new StringBuilder();
                for (String[] row : history) {
                    if (!row[0].equals(user) && !row[0].equals("*")) continue;
                    data.append(data.length() == 0 ? "" : ",").append("{\"coral_name\":\"").append(row[1])
                            .append("\",\"scan_time\":\"").append(row[2]).append("\",\"similarity\":").append(row[3]).append('}');
                }
                reply = "{\"success\":true,\"data\":[" + data + "]}";
                break;
            }
            case "auth/logout": {
                if (user != null) {
                    tokens.remove(auth.substring(7));
                    System.out.println("signed out " + user);
                }
                reply = "{\"success\":true}";
                break;
            }
            default:
                status = 404;
                reply = failure("not found");
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String token(String user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return "{\"success\":true,\"token\":\"" + token + "\"}";
    }

    private static String failure(String message) {
        return "{\"success\":false,\"message\":\"" + message + "\"}";
    }

    /** A string field of the flat JSON objects that the app sends. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }
}
