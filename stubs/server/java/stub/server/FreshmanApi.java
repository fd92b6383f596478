/*
 * Stand-in for the freshman (new-student check-in) service, part of StandInServer: the calls of the app's
 * FreshmanBiz under Api/CustomerOffline/. It issues each student's QR code for a process node, decodes
 * the codes it issued when staff scan them, keeps each student's node status (0 open, 2 handed out,
 * 1 done) and pushes each change to the other side; self-help nodes have a code of their own, posted at
 * the station, which a student scans to finish the node. Nodes and their goods come from seed.json.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class FreshmanApi {

    static final String MODULE = "CustomerOffline/";

    /** Every code the service issues is an address under its root with this path; the app's scanner knows them by it. */
    static final String CODE_PATH = "Api/CustomerOffline/code/";

    private final StandInServer server;
    private final JsonArray nodes;

    /** Node status (0 open, 2 handed out and awaiting the student, 1 done) by "code:nodeId". */
    public final Map<String, Integer> nodeStatus = new HashMap<>();
    /** "code:nodeId" by each student QR code issued. */
    public final Map<String, String> qrCodes = new HashMap<>();
    /** The self-help code of each self-help node, by node id. */
    public final Map<String, String> stationCodes = new HashMap<>();
    /** Who handed a node's goods out, by "code:nodeId". */
    private final Map<String, String> handedOutBy = new HashMap<>();

    FreshmanApi(StandInServer server, JsonArray nodes) {
        this.server = server;
        this.nodes = nodes;
        for (JsonElement node : nodes) {
            if (node.getAsJsonObject().has("selfHelp")) {
                stationCodes.put(node.getAsJsonObject().get("id").getAsString(), newCode());
            }
        }
    }

    JsonElement call(String method, JsonObject user, Map<String, String> form) throws StandInServer.Failure {
        String code = user.get("code").getAsString();
        switch (method) {
            case "qrCode": {
                String key = code + ":" + node(form.get("nodeId")).get("id").getAsString();
                String qrCode = newCode();
                qrCodes.put(qrCode, key);
                JsonObject result = nodeInfo(key, null);
                result.addProperty("qrCode", qrCode);
                return result;
            }
            case "analysisCode":
                return nodeInfo(scanned(user, form), null);
            case "teacherConfirm": {
                String key = scanned(user, form);
                if (nodeStatus.getOrDefault(key, 0) != 0) {
                    throw new StandInServer.Failure("00003", "该环节的物品已发放");
                }
                nodeStatus.put(key, 2);
                handedOutBy.put(key, code);
                server.push(key.split(":")[0], "freshman_node_status", status(2, "物品已发放，请核对后确认领取"));
                return null;
            }
            case "studentConfirm": {
                String key = code + ":" + node(form.get("nodeId")).get("id").getAsString();
                if (nodeStatus.getOrDefault(key, 0) != 2) {
                    throw new StandInServer.Failure("00003", "物品尚未发放");
                }
                nodeStatus.put(key, 1);
                server.push(handedOutBy.get(key), "freshman_node_status", status(1, user.get("userName").getAsString() + "已确认领取"));
                return null;
            }
            case "studentSelfHelp": {
                for (Map.Entry<String, String> station : stationCodes.entrySet()) {
                    if (station.getValue().equals(form.get("code"))) {
                        String key = code + ":" + station.getKey();
                        nodeStatus.put(key, 1);
                        return nodeInfo(key, user);
                    }
                }
                throw new StandInServer.Failure("00003", "这不是自助服务码");
            }
            default:
                throw new StandInServer.Failure("00404", "不支持的请求：" + method);
        }
    }

    /** The "code:nodeId" of a student's code that staff scanned. */
    private String scanned(JsonObject user, Map<String, String> form) throws StandInServer.Failure {
        if ("student".equals(user.get("identity").getAsString())) {
            throw new StandInServer.Failure("00003", "只有工作人员可以扫新生的码");
        }
        String key = qrCodes.get(form.get("code"));
        if (key == null) {
            throw new StandInServer.Failure("00003", "无效的新生二维码");
        }
        return key;
    }

    private JsonObject node(String nodeId) throws StandInServer.Failure {
        for (JsonElement node : nodes) {
            if (node.getAsJsonObject().get("id").getAsString().equals(nodeId)) {
                return node.getAsJsonObject();
            }
        }
        throw new StandInServer.Failure("00003", "流程节点不存在");
    }

    /** The node as the student "code:nodeId" stands in it, with the student's data. */
    private JsonObject nodeInfo(String key, JsonObject student) throws StandInServer.Failure {
        String[] codeAndNode = key.split(":");
        JsonObject node = node(codeAndNode[1]).deepCopy();
        int status = nodeStatus.getOrDefault(key, 0);
        node.addProperty("status", status);
        node.addProperty("nodeStatusDescription", status == 1 ? node.get("name").getAsString() + "已完成"
                : status == 2 ? "物品已发放，请核对后确认领取" : "");
        student = student != null ? student : server.users.get(codeAndNode[0]);
        JsonObject newStudent = new JsonObject();
        newStudent.addProperty("avatar", student.has("face") ? student.get("face").getAsString() : "");
        newStudent.addProperty("name", student.get("userName").getAsString());
        JsonArray property = new JsonArray();
        String[][] keys = {{"code", "学号"}, {"college", "学院"}, {"specialty", "专业"}, {"clazz", "班级"}};
        for (String[] k : keys) {
            if (student.has(k[0])) {
                JsonObject p = new JsonObject();
                p.addProperty("key", k[1]);
                p.addProperty("value", student.get(k[0]).getAsString());
                property.add(p);
            }
        }
        newStudent.add("property", property);
        node.add("newStudent", newStudent);
        return node;
    }

    private static JsonObject status(int nodeStatus, String message) {
        JsonObject content = new JsonObject();
        content.addProperty("nodeStatus", nodeStatus);
        content.addProperty("message", message);
        return content;
    }

    private String newCode() {
        return server.base() + CODE_PATH + server.newToken();
    }
}
