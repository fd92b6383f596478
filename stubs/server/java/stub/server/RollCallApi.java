/*
 * Stand-in for the back end's roll-call module (RollCallApi), served by StandInServer. It keeps the
 * courses with their teacher and students (seed.json "courses") and each roll-call taken: its time,
 * its way (1 timed auto roll-call, 2 random draw), its sign-in window and a status per student
 * (0 attended, 1 unattended, 2 late, 3 leave early, 4 leave; whoever has not signed is unattended).
 * It answers the calls of the app's CtrBiz and renders the statistics page that CtrModeActivity opens,
 * all from what it keeps.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RollCallApi {

    static final String MODULE = "RollCallApi/";
    static final String STATISTICS = MODULE + "statics/";
    private static final String[] STATUS = {"出勤", "缺勤", "迟到", "早退", "请假"};

    private final StandInServer server;
    private final JsonArray courses;
    private final Random random = new Random();
    /** The roll-calls taken, oldest first. */
    public final List<RollCall> rollCalls = new ArrayList<>();

    public static class RollCall {
        final JsonObject course;
        public final String ctrTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        public final int ctrType;
        /** Students may sign until then (ms). */
        long openUntil;
        /** Status by student id, in roster order. */
        public final Map<String, Integer> statuses = new LinkedHashMap<>();

        RollCall(JsonObject course, int ctrType, List<String> studentIds) {
            this.course = course;
            this.ctrType = ctrType;
            for (String id : studentIds) {
                statuses.put(id, 1);
            }
        }

        boolean isOpen() {
            return System.currentTimeMillis() < openUntil;
        }
    }

    RollCallApi(StandInServer server, JsonArray courses) {
        this.server = server;
        this.courses = courses;
    }

    JsonElement api(String call, JsonObject user, Map<String, String> form) throws StandInServer.Failure {
        String code = user.get("code").getAsString();
        switch (call) {
            case "courses": {
                JsonArray mine = new JsonArray();
                for (JsonElement course : courses) {
                    if (course.getAsJsonObject().get("teacher").getAsString().equals(code)) {
                        JsonObject c = course.getAsJsonObject().deepCopy();
                        c.remove("students");
                        mine.add(c);
                    }
                }
                return mine;
            }
            case "sign": {
                boolean signed = false;
                for (RollCall r : rollCalls) {
                    if (r.isOpen() && r.statuses.containsKey(code)) {
                        if (r.statuses.get(code) != 0) {
                            r.statuses.put(code, 0);
                            return null;
                        }
                        signed = true;
                    }
                }
                throw new StandInServer.Failure("00003", signed ? "你已签到，请勿重复签到" : "当前没有进行中的点名");
            }
            default:
                break;
        }
        // Everything below is the teacher's, for one of their courses.
        JsonObject course = course(form.get("courseId"), code);
        switch (call) {
            case "autoCtr": {
                // a new window ends the course's earlier one
                for (RollCall r : rollCalls) {
                    if (r.course == course) {
                        r.openUntil = 0;
                    }
                }
                RollCall r = take(course, 1, studentIds(course));
                r.openUntil = System.currentTimeMillis() + Integer.parseInt(form.get("second")) * 1000L;
                return new JsonPrimitive(r.statuses.size());
            }
            case "autoCtrResult": {
                RollCall r = latest(course, null);
                r.openUntil = 0;
                return students(r, false);
            }
            case "randomCtr": {
                List<String> ids = studentIds(course);
                int count = Integer.parseInt(form.get("count"));
                if (count < 1 || count > ids.size()) {
                    throw new StandInServer.Failure("00003", "点名人数应在 1 到 " + ids.size() + " 之间");
                }
                Collections.shuffle(ids, random);
                return students(take(course, 2, ids.subList(0, count)), false);
            }
            case "submit": {
                RollCall r = latest(course, null);
                for (JsonElement s : new JsonParser().parse(form.get("students")).getAsJsonArray()) {
                    int status = s.getAsJsonObject().get("status").getAsInt();
                    // students left unhandled (-1) keep what they have
                    if (status != -1) {
                        setStatus(r, s.getAsJsonObject().get("id").getAsString(), status);
                    }
                }
                return null;
            }
            case "history": {
                JsonArray history = new JsonArray();
                for (int i = rollCalls.size() - 1; i >= 0; i--) {
                    RollCall r = rollCalls.get(i);
                    if (r.course == course) {
                        JsonObject h = new JsonObject();
                        h.add("courseId", course.get("id"));
                        h.addProperty("ctrTime", r.ctrTime);
                        h.add("courseType", course.get("type"));
                        h.addProperty("ctrType", r.ctrType);
                        history.add(h);
                    }
                }
                return history;
            }
            case "historyDetail":
                return students(latest(course, form.get("ctrTime")), true);
            case "updateStatus":
                setStatus(latest(course, form.get("ctrTime")), form.get("studentId"), Integer.parseInt(form.get("status")));
                return null;
            default:
                throw new StandInServer.Failure("00404", "不支持的请求：" + MODULE + call);
        }
    }

    /**
     * The statistics page of a course: each roll-call with its count per status. The address holds
     * key/value pairs: course_id, course (the label), access_token, code, course_type; each value
     * encoded as one path segment.
     */
    String statistics(String pairs) throws StandInServer.Failure, UnsupportedEncodingException {
        Map<String, String> p = new HashMap<>();
        String[] parts = pairs.split("/");
        for (int i = 0; i + 1 < parts.length; i += 2) {
            p.put(parts[i], URLDecoder.decode(parts[i + 1], "UTF-8"));
        }
        JsonObject user = server.user(p.get("access_token"));
        JsonObject course = course(p.get("course_id"), user.get("code").getAsString());
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(p.get("course"))
                .append(" 点名统计</title></head><body><h3>").append(p.get("course"))
                .append("</h3><table border=\"1\"><tr><th>时间</th><th>方式</th>");
        for (String status : STATUS) {
            html.append("<th>").append(status).append("</th>");
        }
        html.append("</tr>");
        for (RollCall r : rollCalls) {
            if (r.course == course) {
                int[] counts = new int[STATUS.length];
                for (int status : r.statuses.values()) {
                    counts[status]++;
                }
                html.append("<tr><td>").append(r.ctrTime).append("</td><td>").append(r.ctrType == 2 ? "随机点名" : "自动点名");
                for (int count : counts) {
                    html.append("</td><td>").append(count);
                }
                html.append("</td></tr>");
            }
        }
        return html.append("</table></body></html>").toString();
    }

    private JsonObject course(String courseId, String teacher) throws StandInServer.Failure {
        for (JsonElement course : courses) {
            JsonObject c = course.getAsJsonObject();
            if (c.get("id").getAsString().equals(courseId) && c.get("teacher").getAsString().equals(teacher)) {
                return c;
            }
        }
        throw new StandInServer.Failure("00003", "没有这门课程");
    }

    private static List<String> studentIds(JsonObject course) {
        List<String> ids = new ArrayList<>();
        for (JsonElement student : course.getAsJsonArray("students")) {
            ids.add(student.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    private RollCall take(JsonObject course, int ctrType, List<String> studentIds) {
        RollCall r = new RollCall(course, ctrType, studentIds);
        rollCalls.add(r);
        return r;
    }

    /** The course's latest roll-call, or its latest one taken at ctrTime. */
    private RollCall latest(JsonObject course, String ctrTime) throws StandInServer.Failure {
        for (int i = rollCalls.size() - 1; i >= 0; i--) {
            RollCall r = rollCalls.get(i);
            if (r.course == course && (ctrTime == null || r.ctrTime.equals(ctrTime))) {
                return r;
            }
        }
        throw new StandInServer.Failure("00003", "没有这次点名");
    }

    private static void setStatus(RollCall r, String studentId, int status) throws StandInServer.Failure {
        if (!r.statuses.containsKey(studentId) || status < 0 || status >= STATUS.length) {
            throw new StandInServer.Failure("00003", "无法修改该学生的状态");
        }
        r.statuses.put(studentId, status);
    }

    /** The roll-call's students, as the app's Student: all with their status, or those not signed, to be handled (-1). */
    private static JsonArray students(RollCall r, boolean all) {
        JsonArray students = new JsonArray();
        for (JsonElement s : r.course.getAsJsonArray("students")) {
            Integer status = r.statuses.get(s.getAsJsonObject().get("id").getAsString());
            if (status != null && (all || status != 0)) {
                JsonObject student = s.getAsJsonObject().deepCopy();
                student.addProperty("status", all ? status : -1);
                students.add(student);
            }
        }
        return students;
    }
}
