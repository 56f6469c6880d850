/*
 * Stand-in for the organisation's server, which can't be had: a small working replacement that
 * serves the app's API (/index.php/api/...) and the support form (/support_issue_mobile.php) on
 * the JDK's HTTP server. It keeps its data in memory while it runs, starting from a seed file
 * (seed.json beside this program's pom). Codes it would send by e-mail or SMS are written to its
 * log. Application errors are HTTP 200 with status/message; 401 means a bad or superseded token.
 */
package orgserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

public class OrgServer {

    public static final int DEFAULT_PORT = 18080;
    private static final String API = "/index.php/api/";
    private static final String SUPPORT = "/support_issue_mobile.php";
    /** Files attached to lead activity, served from the files folder beside the seed. */
    private static final String FILES = "/files/";
    /**
     * Requests that send a code, which the app makes with a reCAPTCHA token. Google's assessment
     * of the token can't be had here, so the stand-in only requires one.
     */
    private static final Set<String> CAPTCHA_CHECKED = Set.of("POST account/setOTP", "POST account/forgotPassword",
            "POST account/resendCode");
    private static final String[] SEEDED = {"organizations", "users", "leadStages", "events", "visitors",
            "customerGroups", "products", "tags", "templates", "comments"};

    private final HttpServer http;
    private final Path files;
    private final int pageSize;
    private final Map<String, JsonArray> data = new HashMap<>();
    /** The one valid token of each signed-in user; a new sign-in supersedes the old one. */
    private final Map<Integer, String> tokens = new HashMap<>();
    private final Map<String, String> loginCodes = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Set<String> resetVerified = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId;

    /** A request whose token is missing, wrong or superseded: answered with 401. */
    private static class Unauthorized extends Exception {
    }

    public OrgServer(Path seed, int port, int pageSize) throws IOException {
        this.pageSize = pageSize;
        this.files = seed.toAbsolutePath().getParent().resolve("files");
        try (Reader reader = Files.newBufferedReader(seed)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (String name : SEEDED)
                data.put(name, root.has(name) ? root.getAsJsonArray(name) : new JsonArray());
        }
        data.put("tickets", new JsonArray());
        data.put("usage", new JsonArray());
        for (JsonArray rows : data.values())
            for (JsonElement row : rows)
                for (String key : new String[]{"id", "commentId"})
                    if (row.getAsJsonObject().has(key))
                        nextId = Math.max(nextId, row.getAsJsonObject().get(key).getAsInt());
        nextId++;
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
        log("serving on port " + http.getAddress().getPort());
    }

    public void stop() {
        http.stop(0);
    }

    /** Arguments: port (18080), seed file (stubs/server/seed.json), leads per page (50). */
    public static void main(String[] args) throws IOException {
        new OrgServer(Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json"),
                args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
                args.length > 2 ? Integer.parseInt(args[2]) : 50).start();
    }

    protected void log(String line) {
        System.out.println(now() + " [server] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String method = exchange.getRequestMethod();
        if (path.startsWith(FILES) && method.equals("GET")) {
            serveFile(exchange, path.substring(FILES.length()));
            return;
        }
        int code = 200;
        JsonElement reply;
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            synchronized (this) {
                if (path.equals(SUPPORT) && method.equals("POST")) {
                    reply = support(body);
                } else if (path.startsWith(API)) {
                    reply = route(method, path.substring(API.length()), query, body, exchange.getRequestHeaders());
                } else {
                    reply = null;
                }
            }
            if (reply == null) {
                code = 404;
                reply = failure("No such request: " + method + " " + path);
            }
        } catch (Unauthorized e) {
            code = 401;
            reply = failure("Your session has ended. Please sign in again.");
        } catch (RuntimeException e) {
            code = 400;
            reply = failure("Bad request: " + e);
        }
        log(method + " " + path + " -> " + code);
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply to one API request, or null when no request has that method and path. */
    private JsonElement route(String method, String route, Map<String, String> query, JsonObject body, Headers headers)
            throws Unauthorized {
        if (CAPTCHA_CHECKED.contains(method + " " + route) && str(body, "recaptchaToken").isEmpty())
            return failure("The security check failed. Please try again.");
        switch (method + " " + route) {
            case "POST account/login":
                return login(body, false);
            case "POST account/loginOTP":
                return login(body, true);
            case "POST account/setOTP":
                return sendCode(str(body, "email"), "one-time sign-in code", 4, loginCodes);
            case "POST account/forgotPassword":
            case "POST account/resendCode":
                return sendResetCode(str(body, "email"));
            case "POST account/verifyCode":
                return verifyResetCode(str(body, "email"), str(body, "code"));
            case "PUT account/updateUserPassword":
                return updatePassword(str(body, "email"), str(body, "password"));
        }
        JsonObject user = authorise(headers);
        int org = user.get("organizationId").getAsInt();
        switch (method + " " + route) {
            case "POST account/fcmTokenRefresh":
                user.addProperty("fcmtoken", str(body, "fcmtoken"));
                return success();
            case "GET visitor/syncAccountFirst":
                return account(org);
            case "GET user/userByOrganization":
                return users(org, "");
            case "GET user/updatedUsers":
                return users(org, query.getOrDefault("lastUpdate", ""));
            case "GET visitor/syncEventsFirst": {
                JsonObject reply = new JsonObject();
                reply.add("events", changedEvents(org, query.getOrDefault("lastSyncTime", "")));
                return reply;
            }
            case "GET visitor/syncLeadsFirst":
                return leadPage(org, query, false);
            case "GET visitor/syncvisitors":
                return leadPage(org, query, true);
            case "GET service/service":
                return rows("products", r -> orgOf(r) == org);
            case "GET category/category":
                return rows("customerGroups", r -> orgOf(r) == org);
            case "GET field/tags":
                return rows("tags", r -> orgOf(r) == org);
            case "GET user/whatsappTemplate": {
                int userId = Integer.parseInt(query.getOrDefault("userId", "0"));
                return rows("templates", r -> orgOf(r) == org && (num(r, "userId") == 0 || num(r, "userId") == userId));
            }
            case "POST event/eventv2":
                return addEvent(org, body);
            case "POST visitor/visitorv3":
                return addVisitor(org, user, body);
            case "PUT visitor/visitorv3":
                return updateVisitor(org, user, body);
            case "POST ubt/ubt":
                return countUsage(org, user, body);
            case "GET visitor/checkLeadDuplication":
                return duplicates(org, query);
            case "GET visitor/callHistory": {
                JsonObject visitor = visitor(org, Integer.parseInt(query.getOrDefault("visitorId", "0")));
                int visitorId = visitor == null ? -1 : num(visitor, "serverVisitorId");
                return withFileLinks(rows("comments", r -> num(r, "visitorId") == visitorId).deepCopy(), headers.getFirst("Host"));
            }
            case "PUT visitor/deleteCommentMobile":
                return deleteComment(org, user, Integer.parseInt(str(body, "commentId")));
            case "POST Clicktocallmobile/clicktocall":
                return clickToCall(org, user, body, "knowlarity");
            case "POST ClickExotelToCall/exotelCall":
                return clickToCall(org, user, body, "exotel");
        }
        if (method.equals("DELETE") && route.startsWith("event/event/"))
            return deleteEvent(org, Integer.parseInt(route.substring("event/event/".length())));
        return null;
    }

    /** Sends one attached file, or 404 when the files folder has no file of that name. */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Path file = files.resolve(name).normalize();
        boolean found = file.startsWith(files) && Files.isRegularFile(file);
        byte[] bytes = found ? Files.readAllBytes(file) : new byte[0];
        log("GET " + FILES + name + " -> " + (found ? 200 : 404));
        String type = URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Comments whose attached files' links are paths here, made into links on this server's address. */
    private static JsonArray withFileLinks(JsonArray comments, String host) {
        for (JsonElement comment : comments)
            for (JsonElement file : comment.getAsJsonObject().getAsJsonArray("commentFiles"))
                if (str(file.getAsJsonObject(), "fileLink").startsWith("/"))
                    file.getAsJsonObject().addProperty("fileLink", "http://" + host + str(file.getAsJsonObject(), "fileLink"));
        return comments;
    }

    // Sign-in, one-time and reset codes

    /** Signs in with the password, or with the one-time code that setOTP sent. */
    private JsonObject login(JsonObject body, boolean withCode) {
        String email = str(body, "username");
        String secret = str(body, withCode ? "otp" : "password");
        JsonObject user = userByEmail(email);
        if (email.isEmpty() || secret.isEmpty())
            return loginError("LOGE01", "Please enter your e-mail address and password.");
        if (user == null)
            return loginError("LOGE04", "The e-mail " + email + " is not registered.");
        if (num(user, "status") != 0)
            return loginError("LOGE02", "This user can no longer sign in.");
        if (!withCode && !secret.equals(str(user, "password")))
            return loginError("LOGE03", "The password is incorrect.");
        if (withCode && !secret.equals(loginCodes.get(key(email))))
            return loginError("LOGE13", "The code is incorrect or has expired.");
        loginCodes.remove(key(email));
        String token = UUID.randomUUID().toString();
        tokens.put(num(user, "id"), token);
        JsonObject reply = find("organizations", "organizationId", orgOf(user)).deepCopy();
        for (Map.Entry<String, JsonElement> field : publicUser(user).entrySet())
            reply.add(field.getKey(), field.getValue());
        reply.addProperty("token", token);
        log("signed in user " + num(user, "id") + "; any earlier token of this user is no longer valid");
        return reply;
    }

    private JsonObject loginError(String rtype, String message) {
        JsonObject reply = failure(message);
        reply.addProperty("rtype", rtype);
        return reply;
    }

    /**
     * Issues a code of the given length for the user with this e-mail, kept in codes, and writes
     * it to the log in place of the e-mail and SMS that would carry it.
     */
    private JsonObject sendCode(String email, String what, int length, Map<String, String> codes) {
        JsonObject user = userByEmail(email);
        if (user == null)
            return failure("The e-mail " + email + " is not registered.");
        String code = code(length);
        codes.put(key(email), code);
        log(what + " for " + email + " (by e-mail and SMS to " + mobile(user) + "): " + code);
        JsonObject reply = success();
        reply.addProperty("email", str(user, "email"));
        reply.addProperty("mobile", mobile(user));
        return reply;
    }

    /** A new reset code, sent to the user alone: verifyCode checks the code that the app hands on. */
    private JsonObject sendResetCode(String email) {
        resetVerified.remove(key(email));
        return sendCode(email, "password reset code", 6, resetCodes);
    }

    private JsonObject verifyResetCode(String email, String code) {
        String expected = resetCodes.get(key(email));
        if (expected == null || !expected.equalsIgnoreCase(code))
            return failure("The verification code is incorrect.");
        resetCodes.remove(key(email));
        resetVerified.add(key(email));
        return success();
    }

    private JsonObject updatePassword(String email, String password) {
        JsonObject user = userByEmail(email);
        if (user == null || !resetVerified.contains(key(email)))
            return failure("Please verify the code sent to you first.");
        if (password.length() < 6)
            return failure("The password must have at least 6 characters.");
        resetVerified.remove(key(email));
        user.addProperty("password", password);
        user.addProperty("modifiedAt", now());
        JsonObject reply = success();
        reply.addProperty("message", "Your password has been changed.");
        return reply;
    }

    private JsonObject authorise(Headers headers) throws Unauthorized {
        try {
            JsonObject user = find("users", "id", Integer.parseInt(headers.getFirst("Xemail")));
            String token = headers.getFirst("Auth");
            if (user != null && token != null && token.equals(tokens.get(num(user, "id")))
                    && orgOf(user) == Integer.parseInt(headers.getFirst("orgId")))
                return user;
        } catch (RuntimeException ignored) {
            // A missing or malformed header is the same as a wrong token
        }
        throw new Unauthorized();
    }

    // Pulls

    /** The organisation's account fields with its lead stages. */
    private JsonObject account(int org) {
        JsonObject reply = find("organizations", "organizationId", org).deepCopy();
        reply.add("lstages", rows("leadStages", r -> orgOf(r) == org));
        return reply;
    }

    private JsonArray users(int org, String since) {
        JsonArray reply = new JsonArray();
        for (JsonElement row : data.get("users"))
            if (orgOf(row.getAsJsonObject()) == org && str(row.getAsJsonObject(), "modifiedAt").compareTo(since) >= 0)
                reply.add(publicUser(row.getAsJsonObject()));
        return reply;
    }

    private JsonArray changedEvents(int org, String since) {
        return rows("events", r -> orgOf(r) == org && str(r, "modifiedAt").compareTo(since) >= 0);
    }

    /**
     * One page of the organisation's leads changed after the cursor (modifiedAt, then id), oldest
     * first. An empty page (count 0) ends the pull; the cursor it returns is never empty.
     */
    private JsonObject leadPage(int org, Map<String, String> query, boolean withEvents) {
        String since = query.getOrDefault("lastSyncTime", "");
        int afterId = Integer.parseInt(query.getOrDefault("lastSyncId", "0"));
        List<JsonObject> changed = new ArrayList<>();
        int total = 0;
        for (JsonElement row : data.get("visitors")) {
            JsonObject visitor = row.getAsJsonObject();
            if (orgOf(visitor) != org)
                continue;
            total++;
            int order = str(visitor, "modifiedAt").compareTo(since);
            if (order > 0 || (order == 0 && num(visitor, "serverVisitorId") > afterId))
                changed.add(visitor);
        }
        changed.sort(Comparator.comparing((JsonObject v) -> str(v, "modifiedAt")).thenComparing(v -> num(v, "serverVisitorId")));
        JsonArray page = new JsonArray();
        for (JsonObject visitor : changed.subList(0, Math.min(pageSize, changed.size())))
            page.add(visitor);
        JsonObject last = page.size() == 0 ? null : page.get(page.size() - 1).getAsJsonObject();
        JsonObject syncVisitors = new JsonObject();
        syncVisitors.addProperty("count", page.size());
        syncVisitors.add("visitors", page);
        syncVisitors.addProperty("lastSyncId", last == null ? afterId : num(last, "serverVisitorId"));
        syncVisitors.addProperty("lastSyncTime", last != null ? str(last, "modifiedAt") : since.isEmpty() ? now() : since);
        JsonObject reply = new JsonObject();
        reply.addProperty("visitorCount", total);
        reply.add("syncvisitors", syncVisitors);
        if (withEvents)
            reply.add("events", changedEvents(org, since));
        return reply;
    }

    // Pushes

    /** Creates a list; a list the device sent before (same global id) keeps its server id. */
    private JsonObject addEvent(int org, JsonObject body) {
        String globalId = str(body, "eventGlobalId");
        JsonObject event = globalId.isEmpty() ? null : find("events", "eventGlobalId", globalId);
        if (event == null || orgOf(event) != org) {
            event = body.deepCopy();
            int id = nextId++;
            event.addProperty("id", id);
            event.addProperty("serverEventId", id);
            event.addProperty("organizationId", org);
            event.addProperty("eventGlobalId", globalId.isEmpty() ? "SYS" : globalId);
            event.addProperty("modifiedAt", now());
            data.get("events").add(event);
        }
        JsonObject reply = success();
        reply.addProperty("serverEventId", num(event, "serverEventId"));
        return reply;
    }

    /**
     * Creates a lead in one of the organisation's lists, using one upload credit on a plan with
     * credits; a lead the device sent before (same global id) keeps its server id.
     */
    private JsonObject addVisitor(int org, JsonObject user, JsonObject body) {
        JsonObject event = find("events", "serverEventId", num(body, "serverEventId"));
        if (event == null || orgOf(event) != org || num(event, "status") != 0)
            return failure("The lead's list was not found.");
        String globalId = str(body, "visitorGlobalId");
        JsonObject visitor = globalId.isEmpty() ? null : find("visitors", "visitorGlobalId", globalId);
        if (visitor == null || orgOf(visitor) != org) {
            JsonObject account = find("organizations", "organizationId", org);
            boolean credits = !str(account, "accountType").equals("P6");
            if (credits && num(account, "remainingCredit") < 1)
                return failure("No upload credits are left on this plan.");
            if (credits)
                account.addProperty("remainingCredit", num(account, "remainingCredit") - 1);
            visitor = body.deepCopy();
            int id = nextId++;
            visitor.addProperty("id", id);
            visitor.addProperty("serverVisitorId", id);
            visitor.addProperty("organizationId", org);
            visitor.addProperty("visitorGlobalId", globalId.isEmpty() ? UUID.randomUUID().toString() : globalId);
            visitor.addProperty("modifiedAt", now());
            data.get("visitors").add(visitor);
            addComment(visitor, user, "LCR", "", "Android app");
        }
        JsonObject reply = success();
        reply.addProperty("serverVisitorId", num(visitor, "serverVisitorId"));
        return reply;
    }

    /** Stores a lead's changes and records them in its activity. */
    private JsonObject updateVisitor(int org, JsonObject user, JsonObject body) {
        JsonObject visitor = visitor(org, num(body, "serverVisitorId"));
        if (visitor == null)
            return failure("The lead was not found.");
        if (num(body, "stageId") != num(visitor, "stageId")) {
            JsonObject stage = find("leadStages", "id", num(body, "stageId"));
            addComment(visitor, user, "LST", "", stage == null ? "" : str(stage, "stage"));
        } else if (!str(body, "potential").equals(str(visitor, "potential"))) {
            addComment(visitor, user, "LPC", "", str(body, "potential"));
        } else {
            addComment(visitor, user, "LMOD", "");
        }
        for (Map.Entry<String, JsonElement> field : body.entrySet())
            if (!Set.of("id", "serverVisitorId", "visitorGlobalId", "organizationId").contains(field.getKey()))
                visitor.add(field.getKey(), field.getValue());
        visitor.addProperty("modifiedAt", now());
        JsonObject reply = success();
        reply.addProperty("serverVisitorId", num(visitor, "serverVisitorId"));
        return reply;
    }

    /** Adds the day's usage counter to the user's total for that day and action. */
    private JsonObject countUsage(int org, JsonObject user, JsonObject body) {
        for (JsonElement row : data.get("usage")) {
            JsonObject usage = row.getAsJsonObject();
            if (num(usage, "userId") == num(user, "id") && str(usage, "date").equals(str(body, "date"))
                    && num(usage, "trns_master_Id") == num(body, "trns_master_Id")) {
                usage.addProperty("count", num(usage, "count") + num(body, "count"));
                return usageCounted(usage);
            }
        }
        JsonObject usage = body.deepCopy();
        usage.addProperty("organizationId", org);
        usage.addProperty("userId", num(user, "id"));
        data.get("usage").add(usage);
        return usageCounted(usage);
    }

    private JsonObject usageCounted(JsonObject usage) {
        log("usage " + num(usage, "trns_master_Id") + " of user " + num(usage, "userId") + " on "
                + str(usage, "date") + ": " + num(usage, "count"));
        return success();
    }

    // Leads, activity, lists, calls, support

    /** The organisation's leads with the same e-mail (any case) or the same mobile number. */
    private JsonArray duplicates(int org, Map<String, String> query) {
        String email = query.getOrDefault("email", "");
        String mobile = digits(query.getOrDefault("mobile", ""));
        String mobileCode = digits(query.getOrDefault("mobileCode", ""));
        JsonArray reply = new JsonArray();
        for (JsonElement row : data.get("visitors")) {
            JsonObject visitor = row.getAsJsonObject();
            if (orgOf(visitor) != org || num(visitor, "status") != 0)
                continue;
            boolean sameEmail = !email.isEmpty() && email.equalsIgnoreCase(str(visitor, "email"));
            boolean sameMobile = !mobile.isEmpty() && mobile.equals(digits(str(visitor, "mobile")))
                    && (mobileCode.isEmpty() || mobileCode.equals(digits(str(visitor, "mobile_code"))));
            if (!sameEmail && !sameMobile)
                continue;
            JsonObject match = new JsonObject();
            match.addProperty("id", num(visitor, "serverVisitorId"));
            for (String key : new String[]{"firstName", "lastName", "email", "mobile"})
                match.addProperty(key, str(visitor, key));
            match.addProperty("gAssignTo", num(visitor, "gAssignTo"));
            JsonObject event = find("events", "serverEventId", num(visitor, "serverEventId"));
            match.addProperty("eventName", event == null ? "" : str(event, "name"));
            reply.add(match);
        }
        log("duplicates of " + email + " " + mobile + ": " + reply.size());
        return reply;
    }

    /** Removes one of the user's own comments; another user's comment stays. */
    private JsonObject deleteComment(int org, JsonObject user, int commentId) {
        JsonObject comment = find("comments", "commentId", commentId);
        if (comment == null || visitor(org, num(comment, "visitorId")) == null)
            return failure("The comment was not found.");
        if (num(comment, "userId") != num(user, "id"))
            return failure("You cannot delete another user's comment.");
        data.get("comments").remove(comment);
        JsonObject reply = success();
        reply.addProperty("message", "The comment has been deleted.");
        return reply;
    }

    /** Marks a list and its leads deleted, so that later pulls remove them from devices. */
    private JsonObject deleteEvent(int org, int serverEventId) {
        JsonObject event = find("events", "serverEventId", serverEventId);
        if (event == null || orgOf(event) != org)
            return failure("The list was not found.");
        event.addProperty("status", 1);
        event.addProperty("modifiedAt", now());
        for (JsonElement row : data.get("visitors"))
            if (num(row.getAsJsonObject(), "serverEventId") == serverEventId) {
                row.getAsJsonObject().addProperty("status", 1);
                row.getAsJsonObject().addProperty("modifiedAt", now());
            }
        JsonObject reply = success();
        reply.addProperty("message", "The list has been deleted.");
        return reply;
    }

    /**
     * Click-to-call through the organisation's telephony provider: the provider rings the user's
     * phone, then the lead's; the call is recorded in the lead's activity.
     */
    private JsonObject clickToCall(int org, JsonObject user, JsonObject body, String provider) {
        JsonObject account = find("organizations", "organizationId", org);
        if (!provider.equals(str(account, "ivrIntegration")))
            return failure("Click-to-call through " + provider + " is not set up for this organisation.");
        String number = str(body, "mobileCode") + " " + str(body, "mobile");
        if (str(body, "mobile").isEmpty())
            return failure("The lead has no mobile number.");
        JsonObject visitor = body.has("visitorId") ? visitor(org, num(body, "visitorId")) : null;
        if (visitor != null)
            addComment(visitor, user, "LCALL", "", "OUT", "", now(), "00:00:00", number.trim());
        log(provider + " call from " + mobile(user) + " to " + number.trim());
        JsonObject reply = success();
        reply.addProperty("message", "Calling your phone " + mobile(user) + " now; answer it to be connected to " + number.trim() + ".");
        return reply;
    }

    /** Keeps a support ticket. */
    private JsonObject support(JsonObject body) {
        if (str(body, "name").isEmpty() || str(body, "email").isEmpty() || str(body, "message").isEmpty())
            return failure("Please give your name, e-mail address and message.");
        JsonObject ticket = body.deepCopy();
        int id = nextId++;
        ticket.addProperty("id", id);
        ticket.addProperty("createdAt", now());
        data.get("tickets").add(ticket);
        log("support ticket " + id + " from " + str(body, "email") + ": " + str(body, "issuetype"));
        JsonObject reply = success();
        reply.addProperty("message", "Your ticket " + id + " has been received.");
        return reply;
    }

    /** Records an entry in a lead's activity: type, text, then parameter1 onwards. */
    private void addComment(JsonObject visitor, JsonObject user, String type, String text, String... parameters) {
        JsonObject comment = new JsonObject();
        comment.addProperty("commentId", nextId++);
        comment.addProperty("visitorId", num(visitor, "serverVisitorId"));
        comment.addProperty("userId", num(user, "id"));
        comment.addProperty("userName", (str(user, "firstName") + " " + str(user, "lastName")).trim());
        comment.addProperty("date", now());
        comment.addProperty("transType", type);
        comment.addProperty("comment", text);
        comment.addProperty("transMessage", "");
        comment.addProperty("commentLat", 0);
        comment.addProperty("commentLong", 0);
        for (int i = 1; i <= 5; i++)
            comment.addProperty("parameter" + i, i <= parameters.length ? parameters[i - 1] : "");
        comment.add("commentFiles", new JsonArray());
        data.get("comments").add(comment);
    }

    // Helpers

    private JsonObject visitor(int org, int serverVisitorId) {
        JsonObject visitor = find("visitors", "serverVisitorId", serverVisitorId);
        return visitor != null && orgOf(visitor) == org ? visitor : null;
    }

    private JsonObject userByEmail(String email) {
        for (JsonElement row : data.get("users"))
            if (str(row.getAsJsonObject(), "email").equalsIgnoreCase(email.trim()))
                return row.getAsJsonObject();
        return null;
    }

    /** A user as the app sees it: without the password. */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private JsonObject find(String table, String key, int value) {
        for (JsonElement row : data.get(table))
            if (row.getAsJsonObject().has(key) && num(row.getAsJsonObject(), key) == value)
                return row.getAsJsonObject();
        return null;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement row : data.get(table))
            if (str(row.getAsJsonObject(), key).equals(value))
                return row.getAsJsonObject();
        return null;
    }

    private JsonArray rows(String table, Predicate<JsonObject> filter) {
        JsonArray reply = new JsonArray();
        for (JsonElement row : data.get(table))
            if (filter.test(row.getAsJsonObject()))
                reply.add(row);
        return reply;
    }

    private int orgOf(JsonObject row) {
        return num(row, "organizationId");
    }

    private static String mobile(JsonObject user) {
        return (str(user, "phoneCode") + " " + str(user, "phone")).trim();
    }

    private String code(int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++)
            code.append(random.nextInt(10));
        return code.toString();
    }

    private static String key(String email) {
        return email.trim().toLowerCase();
    }

    private static String digits(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    /** A string field; missing or null reads as "". */
    private static String str(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A number field; missing, null or empty reads as 0. */
    private static int num(JsonObject row, String key) {
        String value = str(row, key);
        return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
    }

    private static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        return reply;
    }

    private static JsonObject failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "failure");
        reply.addProperty("message", message);
        return reply;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return query;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
