/*
 * Stand-in for the app's lookup server (R.string.url, R.string.url_ip), which is not to be had.
 * It answers the app's form POSTs from libphonenumber's own data (Debian's libphonenumber8-java):
 *   search, ContactDetail  pragma=<number>&offshore=<alpha-3 of the default region>&infotech=<token>
 *                          -> {"result":[{"operator_name","operator_state","country_name","alpha2"}]}
 *                             or {"result":[]} for a number that is not valid
 *   get_country.php        action=ip -> {"result":[{"country_code":"XX"}]} from this JVM's default
 *                          locale (-Duser.country=XX), or {"result":[]} where it has none
 * Run:  java -cp <the four jars> stubs/server/LookupServer.java [port]       (default 8765)
 *       java -cp <the four jars> stubs/server/LookupServer.java sql
 * prints the SQL of the app's asset database (countries with dial codes, empty prefix table).
 */
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LookupServer {
    static final PhoneNumberUtil UTIL = PhoneNumberUtil.getInstance();
    static final String EMPTY = "{\"result\":[]}";

    public static void main(String[] args) throws IOException {
        if (args.length > 0 && args[0].equals("sql")) {
            printDatabaseSql();
            return;
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/search", LookupServer::lookup);
        server.createContext("/ContactDetail", LookupServer::lookup);
        server.createContext("/get_country.php", LookupServer::country);
        server.start();
        System.out.println("lookup server on http://localhost:" + port + "/");
    }

    static void lookup(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String region = regionOfAlpha3(form.getOrDefault("offshore", ""));
        String answer = EMPTY;
        try {
            PhoneNumber number = UTIL.parse(form.getOrDefault("pragma", ""), region);
            if (UTIL.isValidNumber(number)) {
                String alpha2 = UTIL.getRegionCodeForNumber(number);
                String location = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(number, Locale.ENGLISH);
                String type = UTIL.getNumberType(number).name().toLowerCase(Locale.ROOT).replace('_', ' ');
                String state = alpha2.equals("IN") ? location
                        : location.isEmpty() ? type
                        : Character.toUpperCase(type.charAt(0)) + type.substring(1) + ";" + location;
                answer = "{\"result\":[{\"operator_name\":" + quote(PhoneNumberToCarrierMapper.getInstance().getNameForNumber(number, Locale.ENGLISH))
                        + ",\"operator_state\":" + quote(state)
                        + ",\"country_name\":" + quote(new Locale("", alpha2).getDisplayCountry(Locale.ENGLISH))
                        + ",\"alpha2\":" + quote(alpha2) + "}]}";
            }
        } catch (Exception e) {
            System.out.println("not a number: " + e.getMessage());
        }
        reply(exchange, form, answer);
    }

    static void country(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String own = Locale.getDefault().getCountry();
        reply(exchange, form, "ip".equals(form.get("action")) && !own.isEmpty()
                ? "{\"result\":[{\"country_code\":" + quote(own) + "}]}" : EMPTY);
    }

    static String regionOfAlpha3(String alpha3) {
        for (String alpha2 : Locale.getISOCountries()) {
            if (new Locale("", alpha2).getISO3Country().equalsIgnoreCase(alpha3)) {
                return alpha2;
            }
        }
        return "ZZ";
    }

    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void reply(HttpExchange exchange, Map<String, String> form, String json) throws IOException {
        System.out.println(exchange.getRequestURI().getPath() + " " + form + " -> " + json);
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    /** Countries: English name, dial code, alpha-2, alpha-3, the column order the app reads. */
    static void printDatabaseSql() {
        System.out.println("PRAGMA user_version = 1;");
        System.out.println("CREATE TABLE countries (name TEXT, code TEXT, alpha2 TEXT, alpha3 TEXT);");
        System.out.println("CREATE TABLE prefixes (prefix TEXT, operator TEXT, state TEXT, icon INTEGER);");
        for (String alpha2 : Locale.getISOCountries()) {
            int code = UTIL.getCountryCodeForRegion(alpha2);
            if (code != 0) {
                Locale country = new Locale("", alpha2);
                System.out.println("INSERT INTO countries VALUES ('" + country.getDisplayCountry(Locale.ENGLISH).replace("'", "''")
                        + "', '" + code + "', '" + alpha2 + "', '" + country.getISO3Country() + "');");
            }
        }
    }
}
