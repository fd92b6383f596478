/*
 * Stand-in for the education service (AppConfig.EDUCATION_SERVER_ROOT_URL, served by StandInServer under
 * /education/): the calls of the app's AuthBiz, ElectiveBiz and NoticeBiz. It checks each request's sign
 * as EducationBiz builds it, decrypts the AES password of a login against the server's users, issues
 * tokens with an expiry and refuses an unknown or expired one with 401, and keeps the elective
 * categories, the classes with their capacity, each student's enrolments and the notices, seeded from
 * stubs/server/education.json.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static stub.server.StandInServer.string;

public class EducationApi implements HttpHandler {

    /** The sign's salt and the password's AES key, as the app's EducationBiz and AesUtil hold them. */
    private static final String SALT = "SIGN_SALT_PLACEHOLDER";
    private static final byte[] AES_KEY = "ixvaren.aes.k128".getBytes(StandardCharsets.UTF_8);
    private static final long TOKEN_MINUTES = 30;

    private final StandInServer server;
    private final JsonObject data;
    /** Account code and expiry (epoch ms) by token. */
    private final Map<String, Object[]> tokens = new HashMap<>();
    /** Enrolments: {electiveId, code, classeId}. */
    private final JsonArray enrolments;
    private int nextElectiveId = 1;

    EducationApi(StandInServer server) throws IOException {
        this.server = server;
        data = new JsonParser().parse(new String(Files.readAllBytes(new File(StandInServer.DIR, "education.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        enrolments = data.getAsJsonArray("enrolments");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String call = ex.getRequestURI().getPath().substring("/education/".length());
        String body = new String(StandInServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            synchronized (server) {
                String sign = query.remove("sign");
                if (sign == null || !sign.equalsIgnoreCase(sign(query, "GET".equals(ex.getRequestMethod()) ? "{}" : body))) {
                    status = 401;
                    throw new StandInServer.Failure("10001", "签名错误");
                }
                JsonObject form = "GET".equals(ex.getRequestMethod()) ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
                for (Map.Entry<String, String> q : query.entrySet()) {
                    form.addProperty(q.getKey(), q.getValue());
                }
                JsonElement result;
                if (call.equals("auth-service/auth/login")) {
                    result = login(form);
                } else {
                    Object[] token = tokens.get(ex.getRequestHeaders().getFirst("Auth-Token"));
                    if (token == null || (Long) token[1] < System.currentTimeMillis()) {
                        status = 401;
                        throw new StandInServer.Failure("10002", "教务登录已失效，请重新进入");
                    }
                    result = call(call, (String) token[0], form);
                }
                reply.addProperty("code", "00000");
                reply.addProperty("message", "");
                reply.add("result", result);
            }
        } catch (StandInServer.Failure f) {
            reply.addProperty("code", f.code);
            reply.addProperty("message", f.getMessage());
        }
        StandInServer.replyJson(ex, status, reply);
    }

    /** md5("salt=SALT&k1=v1&...") over the query pairs and postBody, keys in sorted order. */
    private static String sign(Map<String, String> query, String postBody) {
        Map<String, String> pairs = new TreeMap<>(query);
        pairs.put("postBody", postBody);
        StringBuilder s = new StringBuilder("salt=" + SALT);
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            s.append('&').append(pair.getKey()).append('=').append(pair.getValue());
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement login(JsonObject form) throws StandInServer.Failure {
        JsonObject user = server.users.get(string(form, "username"));
        String password;
        try {
            byte[] in = Base64.getDecoder().decode(string(form, "passwd"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(in, 0, 16));
            password = new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            password = null;
        }
        if (user == null || !user.get("password").getAsString().equals(password)) {
            throw new StandInServer.Failure("00002", "账号或密码错误");
        }
        String token = server.newToken();
        tokens.put(token, new Object[]{string(form, "username"), System.currentTimeMillis() + TOKEN_MINUTES * 60 * 1000});
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("tokenExpireMinutes", TOKEN_MINUTES);
        return result;
    }

    private JsonElement call(String call, String code, JsonObject form) throws StandInServer.Failure {
        switch (call) {
            case "elective-service/student/cache/classe/outline-list": {
                JsonArray outline = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("outline")) {
                    JsonObject category = e.getAsJsonObject().deepCopy();
                    float credits = 0;
                    int courses = 0;
                    for (JsonElement enrolment : enrolments) {
                        JsonObject classe = classe(string(enrolment.getAsJsonObject(), "classeId"));
                        if (string(enrolment.getAsJsonObject(), "code").equals(code) && inCategory(classe, category)) {
                            credits += Float.parseFloat(string(classe, "credits"));
                            courses++;
                        }
                    }
                    category.addProperty("currentCredits", credits % 1 == 0 ? String.valueOf((int) credits) : String.valueOf(credits));
                    category.addProperty("currentCourses", String.valueOf(courses));
                    outline.add(category);
                }
                return outline;
            }
            case "elective-service/student/cache/classe/available-list": {
                JsonArray classes = new JsonArray();
                for (JsonElement classe : data.getAsJsonArray("classes")) {
                    if (inCategory(classe.getAsJsonObject(), form)) {
                        classes.add(course(classe.getAsJsonObject(), code));
                    }
                }
                JsonObject result = new JsonObject();
                result.add("classes", classes);
                return result;
            }
            case "elective-service/student/cache/classe/add": {
                JsonObject classe = classe(string(form, "classeId"));
                if (classe == null) {
                    throw new StandInServer.Failure("00003", "教学班不存在");
                }
                JsonObject course = course(classe, code);
                String capacity = string(classe, "capacity");
                if (course.has("electiveId")) {
                    throw new StandInServer.Failure("00003", "已选该课程");
                }
                if (!capacity.isEmpty() && !capacity.equals("0")
                        && Integer.parseInt(string(course, "regStuCount")) >= Integer.parseInt(capacity)) {
                    throw new StandInServer.Failure("00003", "该教学班已满");
                }
                JsonObject enrolment = new JsonObject();
                enrolment.addProperty("electiveId", "E" + nextElectiveId++);
                enrolment.addProperty("code", code);
                enrolment.addProperty("classeId", string(classe, "classeId"));
                enrolments.add(enrolment);
                return course(classe, code);
            }
            case "elective-service/adjust/cache/elective-result/delete":
                for (Iterator<JsonElement> it = enrolments.iterator(); it.hasNext(); ) {
                    JsonObject enrolment = it.next().getAsJsonObject();
                    if (string(enrolment, "electiveId").equals(string(form, "id")) && string(enrolment, "code").equals(code)) {
                        it.remove();
                        return course(classe(string(enrolment, "classeId")), code);
                    }
                }
                throw new StandInServer.Failure("00003", "未选该课程");
            case "notice-service/notice/list": {
                JsonArray notices = new JsonArray();
                int start = Integer.parseInt(string(form, "start"));
                int limit = Integer.parseInt(string(form, "limit"));
                for (JsonElement notice : data.getAsJsonArray("notices")) {
                    if (string(notice.getAsJsonObject(), "type").equals(string(form, "type")) && start-- <= 0 && limit-- > 0) {
                        notices.add(notice);
                    }
                }
                return notices;
            }
            case "notice-service/notice/get":
                for (JsonElement notice : data.getAsJsonArray("notices")) {
                    if (string(notice.getAsJsonObject(), "id").equals(string(form, "id"))) {
                        return notice;
                    }
                }
                throw new StandInServer.Failure("00003", "公告不存在");
            default:
                throw new StandInServer.Failure("00404", "不支持的请求：" + call);
        }
    }

    private JsonObject classe(String classeId) {
        for (JsonElement classe : data.getAsJsonArray("classes")) {
            if (string(classe.getAsJsonObject(), "classeId").equals(classeId)) {
                return classe.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean inCategory(JsonObject classe, JsonObject category) {
        return string(classe, "courseCategoryCode").equals(string(category, "courseCategoryCode"))
                && string(classe, "periodId").equals(string(category, "periodId"));
    }

    /** The class as the student sees it: its enrolled count, and the student's enrolment if any. */
    private JsonObject course(JsonObject classe, String code) {
        JsonObject course = classe.deepCopy();
        int count = 0;
        for (JsonElement enrolment : enrolments) {
            JsonObject e = enrolment.getAsJsonObject();
            if (string(e, "classeId").equals(string(classe, "classeId"))) {
                count++;
                if (string(e, "code").equals(code)) {
                    course.addProperty("electiveId", string(e, "electiveId"));
                    course.addProperty("canDrop", true);
                }
            }
        }
        course.addProperty("regStuCount", String.valueOf(count));
        return course;
    }
}
