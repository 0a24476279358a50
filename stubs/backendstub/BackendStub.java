/*
 * Stand-in for the app's REST backend, which can't be had here. It does in memory, for one run,
 * what ../shared/API.md gives for every endpoint the app calls: accounts with checked passwords
 * and random tokens, the currency list, adverts sent after calls, "view" actions that earn an
 * advert's reward once, balances, withdrawal requests, and push ids. Its currencies and adverts
 * come from backend-data.json beside it; the advert images are the PNG placeholders in images/.
 * Alone: mvn -B compile exec:java -Dbackend.url=http://127.0.0.1:8080
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class BackendStub {

    static class Account {
        int id;
        String fullname, email, phonenumber, password, country, city, gender, permission, notificationId;
        Date createdAt;
    }

    static class Currency {
        int id;
        String country, symbol;
        double amountPerToken;
    }

    static class Advert {
        int id, reward;
        String title, description, image;
    }

    static class Data {
        List<Currency> currencies;
        List<Advert> adverts;
    }

    /** One advert sent to one user (UserAdvertItem on the wire). */
    static class Sent {
        int id, advertId, userId;
        String useraction;
        Date createdAt;
    }

    static class Transaction {
        int id, status, userId;
        String amount, currency, phoneNumber, mno;
        Date createdAt;
    }

    private static class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private static HttpServer running;

    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    private final SecureRandom random = new SecureRandom();
    private final Data data;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final List<Sent> sent = new ArrayList<>();
    private final List<Transaction> transactions = new ArrayList<>();

    public BackendStub() {
        InputStream in = BackendStub.class.getResourceAsStream("backend-data.json");
        data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
    }

    public static void main(String[] args) throws IOException {
        int port = start();
        System.out.println("Backend stand-in listening on 127.0.0.1:" + port);
    }

    /**
     * Starts the stand-in on the port of the backend.url property (8080 without one), once per
     * process: a port already taken is left to the server that holds it.
     */
    public static synchronized int start() throws IOException {
        int port = URI.create(System.getProperty("backend.url", "http://127.0.0.1:8080")).getPort();
        port = port == -1 ? 8080 : port;
        if (running == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                BackendStub stub = new BackendStub();
                server.createContext("/", stub::serve);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
                running = server;
            } catch (BindException taken) {
                System.out.println("Port " + port + " is taken; using the backend stand-in already there");
            }
        }
        return port;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = route(exchange.getRequestMethod(), exchange.getRequestURI(),
                    exchange.getRequestHeaders().getFirst("Authorization"),
                    exchange.getRequestHeaders().getFirst("Host"), body);
        } catch (RuntimeException e) {
            reply = envelope(400, "Bad request: " + e.getMessage(), null);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private synchronized Reply route(String method, URI uri, String authorization, String host, String body) throws IOException {
        String path = uri.getPath();
        Map<String, String> query = query(uri.getRawQuery());
        String call = method + " " + path;
        if (method.equals("GET") && path.startsWith("/images/")) {
            return image(path.substring("/images/".length()));
        }
        switch (call) {
            case "POST /api/v1/user/register":
                return register(gson.fromJson(body, Account.class));
            case "POST /api/v1/user/login":
                return login(gson.fromJson(body, JsonObject.class));
            case "GET /api/v1/currency":
                return envelope(200, "Currencies", data.currencies);
            case "GET /api/v1/advert/after-call":
                return afterCall(Integer.parseInt(query.get("userId")), host);
            default:
                break;
        }
        Account user = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
        boolean known = call.equals("GET /api/v1/user/dashboard-data") || call.equals("PUT /api/v1/user/notification-id")
                || call.equals("GET /api/v1/user/get-transactions") || call.equals("POST /api/v1/transactions/request")
                || call.equals("GET /api/v1/user/get-adverts") || call.equals("POST /api/v1/advert/user-action");
        if (!known) {
            return envelope(404, "No such endpoint: " + call, null);
        }
        if (user == null) {
            return envelope(401, "Unauthorized", null);
        }
        switch (call) {
            case "GET /api/v1/user/dashboard-data":
                return dashboard(user);
            case "PUT /api/v1/user/notification-id":
                user.notificationId = gson.fromJson(body, JsonObject.class).get("notificationId").getAsString();
                return envelope(200, "Notification id saved", withoutPassword(user));
            case "GET /api/v1/user/get-transactions":
            case "GET /api/v1/user/get-adverts":
                if (Integer.parseInt(query.get("userId")) != user.id) {
                    return envelope(403, "Forbidden", null);
                }
                return call.endsWith("get-transactions") ? envelope(200, "Transactions", transactionsOf(user)) : sentAdverts(user, host);
            case "POST /api/v1/transactions/request":
                return withdraw(user, gson.fromJson(body, Transaction.class));
            default:
                return advertAction(user, gson.fromJson(body, JsonObject.class));
        }
    }

    private Reply register(Account account) {
        if (isEmpty(account.fullname) || isEmpty(account.email) || isEmpty(account.password)) {
            return envelope(200, "Fullname, email and password are required", null);
        }
        if (findByEmail(account.email) != null) {
            return envelope(200, "That email address is already taken", null);
        }
        account.id = accounts.size() + 1;
        account.createdAt = now();
        accounts.add(account);
        return envelope(200, "Account created", withoutPassword(account));
    }

    private Reply login(JsonObject body) {
        Account account = findByEmail(body.get("email").getAsString());
        if (account == null) {
            return envelope(200, "No account has that email address", null);
        }
        if (!account.password.equals(body.get("password").getAsString())) {
            return envelope(200, "Wrong password", null);
        }
        String token = new BigInteger(192, random).toString(16);
        tokens.put(token, account);
        JsonObject reply = new JsonObject();
        reply.add("user", gson.toJsonTree(withoutPassword(account)));
        reply.addProperty("token", token);
        return envelope(200, "Logged in", reply);
    }

    private Reply dashboard(Account user) {
        JsonObject balance = new JsonObject();
        balance.addProperty("amount", balance(user));
        JsonObject reply = new JsonObject();
        reply.add("balance", balance);
        reply.add("adverts", gson.toJsonTree(sentTo(user)));
        return envelope(200, "Dashboard data", reply);
    }

    /** The next advert not yet sent to the user, else the one sent longest ago; recorded as sent now. */
    private Reply afterCall(int userId, String host) {
        if (userId < 1 || userId > accounts.size()) {
            return envelope(200, "No such user", null);
        }
        Account user = accounts.get(userId - 1);
        Advert next = null;
        Date nextSent = null;
        for (Advert advert : data.adverts) {
            Sent last = lastSent(user, advert.id);
            if (last == null) {
                next = advert;
                break;
            }
            if (nextSent == null || last.createdAt.before(nextSent)) {
                next = advert;
                nextSent = last.createdAt;
            }
        }
        Sent record = new Sent();
        record.id = sent.size() + 1;
        record.advertId = next.id;
        record.userId = user.id;
        record.createdAt = now();
        sent.add(record);
        return envelope(200, "Advert", advertJson(next, record, host));
    }

    private Reply sentAdverts(Account user, String host) {
        List<JsonObject> list = new ArrayList<>();
        for (Sent s : sentTo(user)) {
            JsonObject item = advertJson(advert(s.advertId), s, host);
            item.addProperty("useraction", s.useraction);
            item.addProperty("userId", s.userId);
            item.addProperty("advertId", s.advertId);
            list.add(item);
        }
        return envelope(200, "Adverts", list);
    }

    private Reply advertAction(Account user, JsonObject body) {
        if (!"view".equals(body.get("action").getAsString())) {
            return envelope(400, "Unknown action", null);
        }
        int advertId = body.get("advertId").getAsInt();
        Sent latest = lastSent(user, advertId);
        if (latest == null) {
            return envelope(404, "That advert was not sent to you", null);
        }
        if ("viewed".equals(latest.useraction)) {
            return envelope(409, "Already viewed", null);
        }
        latest.useraction = "viewed";
        return envelope(200, "You earned " + advert(advertId).reward + " tokens", latest);
    }

    private Reply withdraw(Account user, Transaction request) {
        String amount = request.amount == null ? "" : request.amount;
        if (!amount.matches("\\d{1,9}") || Integer.parseInt(amount) == 0 || Integer.parseInt(amount) > balance(user)) {
            return envelope(200, "The amount must be a whole number of tokens within your balance", null);
        }
        request.id = transactions.size() + 1;
        request.status = 0;
        request.userId = user.id;
        request.createdAt = now();
        transactions.add(request);
        return envelope(200, "Withdrawal requested", request);
    }

    /** Rewards earned by views less the amounts requested in withdrawals. */
    private int balance(Account user) {
        int balance = 0;
        for (Sent s : sentTo(user)) {
            if ("viewed".equals(s.useraction)) {
                balance += advert(s.advertId).reward;
            }
        }
        for (Transaction t : transactionsOf(user)) {
            balance -= Integer.parseInt(t.amount);
        }
        return balance;
    }

    private List<Sent> sentTo(Account user) {
        return sent.stream().filter(s -> s.userId == user.id).collect(Collectors.toList());
    }

    /** The user's latest record of the advert, or null when it was never sent to them. */
    private Sent lastSent(Account user, int advertId) {
        Sent last = null;
        for (Sent s : sentTo(user)) {
            if (s.advertId == advertId) {
                last = s;
            }
        }
        return last;
    }

    private List<Transaction> transactionsOf(Account user) {
        return transactions.stream().filter(t -> t.userId == user.id).collect(Collectors.toList());
    }

    private Advert advert(int id) {
        for (Advert advert : data.adverts) {
            if (advert.id == id) {
                return advert;
            }
        }
        throw new IllegalArgumentException("no advert " + id);
    }

    private JsonObject advertJson(Advert advert, Sent sentRecord, String host) {
        JsonObject json = new JsonObject();
        json.addProperty("id", advert.id);
        json.addProperty("title", advert.title);
        json.addProperty("description", advert.description);
        json.addProperty("image", "http://" + host + "/images/" + advert.image);
        json.add("createdAt", gson.toJsonTree(sentRecord.createdAt));
        return json;
    }

    private Account findByEmail(String email) {
        for (Account account : accounts) {
            if (account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private Account withoutPassword(Account account) {
        Account copy = gson.fromJson(gson.toJson(account), Account.class);
        copy.password = null;
        return copy;
    }

    private Reply image(String name) throws IOException {
        InputStream in = name.matches("[a-z]+\\.png") ? BackendStub.class.getResourceAsStream("images/" + name) : null;
        if (in == null) {
            return envelope(404, "No such image", null);
        }
        try (InputStream png = in) {
            return new Reply(200, png.readAllBytes(), "image/png");
        }
    }

    private Reply envelope(int status, String message, Object payload) {
        // Written by hand so that "data" stays in the reply when it is null.
        String json = "{\"success\":" + gson.toJson(message) + ",\"data\":" + gson.toJson(payload) + "}";
        return new Reply(status, json.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Date now() {
        return new Date(System.currentTimeMillis() / 1000 * 1000);
    }
}
