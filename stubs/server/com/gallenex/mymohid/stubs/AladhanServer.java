// Stand-in for the Aladhan API (http://api.aladhan.com/timings/...), reached as the JVM's HTTP proxy; times from com.batoulapps.adhan.
package com.gallenex.mymohid.stubs;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class AladhanServer {
    private static final CalculationMethod[] METHODS = {null, CalculationMethod.KARACHI, CalculationMethod.NORTH_AMERICA,
            CalculationMethod.MUSLIM_WORLD_LEAGUE, CalculationMethod.UMM_AL_QURA, CalculationMethod.EGYPTIAN};
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private AladhanServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AladhanServer start() throws IOException {
        return new AladhanServer();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        requests.add(uri.toString());
        int code = 200;
        String answer;
        try {
            answer = "{\"code\":200,\"status\":\"OK\",\"data\":{\"timings\":" + timings(uri) + "}}";
        } catch (RuntimeException e) {
            code = 400;
            answer = "{\"code\":400,\"status\":\"BAD_REQUEST\",\"data\":\"Invalid latitude, longitude, timezonestring or method.\"}";
        }
        byte[] b = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static String timings(URI uri) {
        Map<String, List<String>> q = MasjidServer.form(uri.getRawQuery() == null ? "" : uri.getRawQuery());
        double lat = Double.parseDouble(q.get("latitude").get(0));
        double lon = Double.parseDouble(q.get("longitude").get(0));
        if (!(Math.abs(lat) <= 90 && Math.abs(lon) <= 180) || lat == 0 && lon == 0) {
            throw new IllegalArgumentException();
        }
        ZoneId zone = ZoneId.of(q.get("timezonestring").get(0));
        String path = uri.getPath();
        LocalDate day = Instant.ofEpochSecond(Long.parseLong(path.substring(path.lastIndexOf('/') + 1))).atZone(zone).toLocalDate();
        int method = Integer.parseInt(q.containsKey("method") ? q.get("method").get(0) : "2");
        // Only methods 0 to 5 are computed here; any other number indexes outside METHODS and ends
        // in the 400 reply. The Aladhan API also accepts further methods, such as 7 and above.
        CalculationParameters params = method == 0 ? new CalculationParameters(16.0, 14.0) : METHODS[method].getParameters();
        params.madhab = q.containsKey("school") && q.get("school").get(0).equals("1") ? Madhab.HANAFI : Madhab.SHAFI;
        PrayerTimes t = new PrayerTimes(new Coordinates(lat, lon),
                new DateComponents(day.getYear(), day.getMonthValue(), day.getDayOfMonth()), params);
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
        f.setTimeZone(TimeZone.getTimeZone(zone));
        Date[] times = {t.fajr, t.sunrise, t.dhuhr, t.asr, t.maghrib, t.maghrib, t.isha};
        String[] names = {"Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha"};
        // The timings object holds only these seven entries, and data carries nothing else. The
        // Aladhan API also returns Imsak and Midnight, plus date and meta objects beside timings.
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < names.length; i++) {
            json.append(i == 0 ? "\"" : ",\"").append(names[i]).append("\":\"").append(f.format(times[i])).append('"');
        }
        return json.append('}').toString();
    }
}
