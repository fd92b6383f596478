/*
 * Stand-in for the app's back end, which is not part of this project: a small HTTP server (the JDK's
 * com.sun.net.httpserver) on this machine, with in-memory data seeded from stubs/server/seed.json at start.
 * It has exactly the endpoints that the app's Biz classes call, answers in their format
 * ({code:"00000", message, result}; any other code is a failure whose message the app shows) and does
 * the real work: it issues tokens, keeps users, verification codes and their registrations, freshman QR
 * codes and node status, keeps the files the app uploads, and queues the messages that the app's IMService fetches. Tests and the start command run it in-process.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    /** Where the stand-in keeps its seed data and files, relative to the project root. */
    public static final File DIR = new File("stubs/server");

    private static final String API = "/scimu/index.php/api/";
    /** The freshman service (R.string.freshman_server_root_url + "Api/"). */
    private static final String FRESHMAN_API = "/Api/";

    private final HttpServer http;
    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();

    /** Users by account code; each is the JSON that User/info returns. */
    public final Map<String, JsonObject> users = new HashMap<>();
    /** Account code by token. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Verification code by account, issued by TrustApp/sendMobileVerify. */
    public final Map<String, String> verifyCodes = new HashMap<>();
    /** Files uploaded by the app, by the path they are served at (/files/upload/...). */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Messages not yet fetched, by account. */
    private final Map<String, JsonArray> pushed = new HashMap<>();
    /** Two-factor confirmations received: "code:action". */
    public final List<String> twoFactorConfirmations = new ArrayList<>();
    public JsonObject terminalConfig;
    public JsonObject latestVersion;
    public JsonObject adConfig;
    public final CommunityApi community;
    public final RollCallApi rollCall;
    public final FreshmanApi freshman;
    public final TimeTableApi timeTable;
    /** The message area: one-step relations, the notice centre and the messages it pushes. */
    public final MessageApi messages;
    private final ContactsApi contacts;

    public StandInServer(int port) throws IOException {
        seed = new JsonParser().parse(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("code").getAsString(), user.getAsJsonObject());
        }
        terminalConfig = seed.getAsJsonObject("terminalConfig");
        latestVersion = seed.getAsJsonObject("latestVersion");
        adConfig = seed.getAsJsonObject("adConfig");
        community = new CommunityApi(this, seed.getAsJsonObject("newsfeed"));
        rollCall = new RollCallApi(this, seed.getAsJsonArray("courses"));
        timeTable = new TimeTableApi(seed.getAsJsonObject("timetable"));
        messages = new MessageApi(this, seed);
        contacts = new ContactsApi(this, seed.getAsJsonObject("contacts"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        freshman = new FreshmanApi(this, seed.getAsJsonArray("freshmanNodes"));
        http.createContext("/education/", new EducationApi(this));
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Queues a message of the given type for the account; IMService fetches it. */
    public synchronized void push(String code, String type, JsonObject content) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add("content", content);
        pushed.computeIfAbsent(code, k -> new JsonArray()).add(message);
    }

    /** How many messages wait for the account's next fetch. */
    public synchronized int pendingMessages(String code) {
        return pushed.containsKey(code) ? pushed.get(code).size() : 0;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                File file = new File(DIR, path.substring("/files/".length()));
                if (path.equals("/files/app.apk")) {
                    reply(ex, 200, apkBytes());
                } else if (uploads.containsKey(path)) {
                    reply(ex, 200, uploads.get(path));
                } else {
                    reply(ex, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                }
            } else if (path.startsWith(API + RollCallApi.STATISTICS)) {
                synchronized (this) {
                    reply(ex, 200, rollCall.statistics(ex.getRequestURI().getRawPath().substring((API + RollCallApi.STATISTICS).length())).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith(API) || path.startsWith(FRESHMAN_API)) {
                Map<String, String> form = form(ex);
                JsonElement result;
                synchronized (this) {
                    result = api(path.substring(path.startsWith(API) ? API.length() : FRESHMAN_API.length()),
                            ex.getRequestHeaders().getFirst("access-token"), form);
                }
                JsonObject body = new JsonObject();
                body.addProperty("code", "00000");
                body.addProperty("message", "");
                body.add("result", result);
                replyJson(ex, 200, body);
            } else {
                reply(ex, 404, new byte[0]);
            }
        } catch (Failure f) {
            JsonObject body = new JsonObject();
            body.addProperty("code", f.code);
            body.addProperty("message", f.getMessage());
            replyJson(ex, 200, body);
        }
    }

    private JsonElement api(String call, String token, Map<String, String> form) throws Failure {
        switch (call) {
            case "Oauth2/accessToken": {
                JsonObject user = users.get(form.get("code"));
                if (user == null || !user.get("password").getAsString().equals(form.get("password"))) {
                    throw new Failure("00002", "账号或密码错误");
                }
                String newToken = newToken();
                tokens.put(newToken, form.get("code"));
                JsonObject result = new JsonObject();
                result.addProperty("accessToken", newToken);
                return result;
            }
            case "TrustApp/sendMobileVerify": {
                String code = form.get("code");
                if (code == null) {
                    throw new Failure("00003", "请输入账号");
                }
                if (users.containsKey(code)) {
                    throw new Failure("00003", "该账号已注册");
                }
                String verifyCode = String.format("%06d", random.nextInt(1000000));
                verifyCodes.put(code, verifyCode);
                return new Gson().toJsonTree(verifyCode);
            }
            case "TrustApp/register": {
                String code = form.get("code");
                if (users.containsKey(code)) {
                    throw new Failure("00003", "该账号已注册");
                }
                if (!form.getOrDefault("verificationCode", "").equals(verifyCodes.get(code))) {
                    throw new Failure("00003", "验证码错误");
                }
                verifyCodes.remove(code);
                JsonObject user = new JsonObject();
                user.addProperty("id", 3000 + users.size());
                user.addProperty("code", code);
                user.addProperty("password", form.get("password"));
                user.addProperty("userName", form.get("userName"));
                user.addProperty("identity", "student");
                users.put(code, user);
                return null;
            }
            case "Terminal/latestVersion": {
                JsonObject version = latestVersion.deepCopy();
                version.addProperty("downloadUrl", base() + "files/app.apk");
                return version;
            }
            default:
                break;
        }
        // Everything below belongs to a signed-in user.
        JsonObject user = user(token);
        String code = user.get("code").getAsString();
        if (call.startsWith("TimeTable/")) {
            return timeTable.api(call, form);
        }
        switch (call) {
            case "User/info":
                return user;
            case "User/update":
                for (String key : new String[]{"userName", "phoneNumber", "province", "city", "instructorName", "headTeacherName", "mood"}) {
                    user.addProperty(key, form.get(key));
                }
                return null;
            case "User/newMessageCount":
                return seed.getAsJsonObject("noticeCenter");
            case "User/pushedMessages": {
                JsonArray messages = pushed.remove(code);
                return messages == null ? new JsonArray() : messages;
            }
            case "User/twoFactorAuthenticationLoginConfirm":
                twoFactorConfirmations.add(form.get("code") + ":" + form.get("action"));
                return null;
            case "Terminal/config":
                return terminalConfig;
            case "CloudDisk/checkFile":
                if (!new File(DIR, form.getOrDefault("downloadKey", "")).isFile()) {
                    throw new Failure("00003", "文件不存在");
                }
                return new JsonPrimitive(true);
            case "Terminal/adConfig": {
                if (adConfig == null) {
                    return null;
                }
                JsonObject ad = new JsonObject();
                ad.add("id", adConfig.get("id"));
                ad.addProperty("imgUrl", base() + "files/" + adConfig.get("imgFile").getAsString());
                return ad;
            }
            default:
                if (CommunityApi.handles(call)) {
                    return community.api(call, user, form);
                }
                if (call.startsWith(RollCallApi.MODULE)) {
                    return rollCall.api(call.substring(RollCallApi.MODULE.length()), user, form);
                }
                if (call.startsWith(FreshmanApi.MODULE)) {
                    return freshman.call(call.substring(FreshmanApi.MODULE.length()), user, form);
                }
                if (call.startsWith("OneStepRelation/") || call.startsWith("NoticeCenter/")) {
                    return messages.api(call, user, form);
                }
                if (contacts.handles(call)) {
                    return contacts.call(call, user, form);
                }
                throw new Failure("00404", "不支持的请求：" + call);
        }
    }

    /** The signed-in user that the token belongs to; an unknown token is refused. */
    JsonObject user(String token) throws Failure {
        JsonObject user = users.get(tokens.get(token));
        if (user == null) {
            throw new Failure("00001", "登录已失效，请重新登录");
        }
        return user;
    }

    /** A new random token. */
    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** The member's text, or "" when it is missing or null. */
    static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The APK offered by Terminal/latestVersion: its bytes spell out the version it stands for. */
    private byte[] apkBytes() {
        byte[] line = ("stand-in apk, version " + latestVersion.get("latestVersion") + "\n").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 2000; i++) {
            out.write(line, 0, line.length);
        }
        return out.toByteArray();
    }

    private Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        byte[] bytes = readAll(ex.getRequestBody());
        String body = new String(bytes, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            // An upload: text parts go into the form; each file is kept, served at /files/upload/...,
            // and the form holds that address under the part's name.
            String raw = new String(bytes, StandardCharsets.ISO_8859_1);
            for (String part : raw.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
                int end = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (end < 0 || name < 0) {
                    continue;
                }
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                byte[] value = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, end).contains("filename=")) {
                    String path = "/files/upload/" + Long.toHexString(random.nextLong());
                    uploads.put(path, value);
                    form.put(key, base() + path.substring(1));
                } else {
                    form.put(key, new String(value, StandardCharsets.UTF_8));
                }
            }
            body = "";
        }
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void replyJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        reply(ex, status, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static class Failure extends Exception {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
