// Stand-in for the masjid server of us/il/chicago/demo (feed, store_reg_id, payments), fed from stubs/server/demo-masjid.txt.
package com.gallenex.mymohid.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MasjidServer {
    private static final String PREFIX = "/il/chicago/demo/masjid/plus/mymohid/";
    private final Map<String, String> data = new ConcurrentHashMap<>();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private final List<Map<String, List<String>>> transactions = new CopyOnWriteArrayList<>();
    private final List<String> tokens = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private int number = 1000;

    public MasjidServer(String stubsDir) throws IOException {
        for (String line : Files.readAllLines(Paths.get(stubsDir, "server", "demo-masjid.txt"))) {
            int i = line.indexOf('=');
            if (i > 0) {
                data.put(line.substring(0, i), line.substring(i + 1));
            }
        }
        data.put("get_categories", String.join("?", data.get("masjid"), data.get("salat"), data.get("announcements"),
                data.get("categories"), data.get("social"), data.get("adhan")));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    public static MasjidServer start() throws IOException {
        return new MasjidServer(System.getProperty("stubs.dir", "stubs"));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public String key() {
        return "USILCHICAGODEMO";
    }

    public List<Map<String, List<String>>> transactions() {
        return transactions;
    }

    public List<String> tokens() {
        return tokens;
    }

    public void setFeed(String path, String line) {
        data.put(path, line);
    }

    public int requestCount(String path) {
        return counts.getOrDefault(path, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String rest = ex.getRequestURI().getPath().substring(PREFIX.length());
        String path = rest.split("/")[0];
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        counts.merge(path, 1, Integer::sum);
        String answer;
        if (path.equals("get_categories")) {
            answer = rest.equals(path + "/" + key()) ? data.get(path) : "";
        } else if (path.equals("get_fundraiser") || path.equals("get_programs")) {
            answer = data.get(path);
        } else if (path.equals("store_reg_id") && key().equals(first(form(body), "mmh_api_key"))) {
            tokens.add(first(form(body), "reg_id"));
            answer = "SUCCESS";
        } else if (path.matches("donation_payment|fr_donation_payment|fr_ticket_payment|program_registration")) {
            answer = pay(path, form(body));
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] b = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private String pay(String path, Map<String, List<String>> f) {
        Map<String, List<String>> t = new LinkedHashMap<>(f);
        t.put("path", List.of(path));
        transactions.add(t);
        if (!key().equals(first(f, "kiosk_key"))) {
            return "FAILED: invalid kiosk key";
        }
        if (!first(f, f.containsKey("amount") ? "amount" : "program_fee").matches("[0.]*")) {
            if (!luhn(first(f, "credit_card_no"))) {
                return "FAILED: invalid card number";
            }
            if (expired(first(f, "expiry_year"), first(f, "expiry_month"))) {
                return "FAILED: card expired";
            }
            if (!first(f, "pin").matches("\\d{3,4}")) {
                return "FAILED: invalid pin";
            }
        }
        String seats = "seats." + first(f, "program_id");
        if (path.equals("program_registration") && data.containsKey(seats)) {
            int left = Integer.parseInt(data.get(seats)) - Integer.parseInt(first(f, "quantity"));
            if (left < 0) {
                return "Sorry all seats have been filled";
            }
            data.put(seats, "" + left);
        }
        return "SUCCESS: transaction " + ++number;
    }

    private static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = (n.charAt(n.length() - 1 - i) - '0') * (i % 2 + 1);
            sum += d > 9 ? d - 9 : d;
        }
        return n.matches("\\d{12,19}") && sum % 10 == 0;
    }

    private static boolean expired(String year, String month) {
        try {
            return YearMonth.of(Integer.parseInt(year), Integer.parseInt(month)).isBefore(YearMonth.now());
        } catch (RuntimeException e) {
            return true;
        }
    }

    private static String first(Map<String, List<String>> f, String name) {
        return f.getOrDefault(name, List.of("")).get(0);
    }

    static Map<String, List<String>> form(String s) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!pair.isEmpty()) {
                m.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                        .add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return m;
    }
}
