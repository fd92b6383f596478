/*
 * Stand-in server, message area (StandInServer routes OneStepRelation/* and NoticeCenter/* here): the one-step
 * relations of seed.json ("oneStepRelations", each with its members) listed to their members and their members
 * paged; the notice-centre messages it has sent each account, older than an anchor, 20 a page; and the messages
 * it pushes to the app as type t_course_message (notice-centre messages, meeting invitations, meeting, classroom
 * and one-step-relation messages, personal letters), which the app's IMService fetches.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageApi {

    /** Per message type: the keys of its group's id and name and of its time (ms). */
    private static final Map<String, String[]> GROUP_KEYS = new HashMap<>();

    static {
        GROUP_KEYS.put("meeting_message", new String[]{"servingId", "servingName", "makeDate"});
        GROUP_KEYS.put("classroom_message", new String[]{"servingId", "servingName", "makeDate"});
        GROUP_KEYS.put("one_step_relation_message", new String[]{"relationId", "relationName", "ctime"});
        GROUP_KEYS.put("personal_letter", new String[]{"listId", "listName", "ctime"});
    }

    private final StandInServer server;
    private final JsonArray relations;
    /** Notice-centre messages sent, by account, oldest first. */
    private final Map<String, List<JsonObject>> notices = new HashMap<>();
    private long lastNoticeId;
    private long lastMessageId;

    MessageApi(StandInServer server, JsonObject seed) {
        this.server = server;
        relations = seed.getAsJsonArray("oneStepRelations");
    }

    JsonElement api(String call, JsonObject user, Map<String, String> form) throws StandInServer.Failure {
        switch (call) {
            case "OneStepRelation/list": {
                JsonArray list = new JsonArray();
                for (JsonElement relation : relations) {
                    for (JsonElement member : relation.getAsJsonObject().getAsJsonArray("members")) {
                        if (member.getAsJsonObject().get("id").equals(user.get("id"))) {
                            JsonObject r = new JsonObject();
                            r.add("id", relation.getAsJsonObject().get("id"));
                            r.add("name", relation.getAsJsonObject().get("name"));
                            list.add(r);
                        }
                    }
                }
                return list;
            }
            case "OneStepRelation/members": {
                JsonArray members = relation(form.get("relationId")).getAsJsonArray("members");
                int size = Integer.parseInt(form.get("pageSize"));
                JsonArray page = new JsonArray();
                for (int i = (Integer.parseInt(form.get("page")) - 1) * size; i < members.size() && page.size() < size; i++) {
                    page.add(members.get(i));
                }
                return page;
            }
            case "NoticeCenter/messages": {
                long anchor = Long.parseLong(form.getOrDefault("anchorId", "0"));
                List<JsonObject> sent = notices.getOrDefault(user.get("code").getAsString(), new ArrayList<>());
                JsonArray page = new JsonArray();
                for (int i = sent.size() - 1; i >= 0 && page.size() < 20; i--) {
                    if (anchor <= 0 || sent.get(i).get("id").getAsLong() < anchor) {
                        page.add(sent.get(i));
                    }
                }
                return page;
            }
            default:
                throw new StandInServer.Failure("00404", "不支持的请求：" + call);
        }
    }

    private JsonObject relation(String id) throws StandInServer.Failure {
        for (JsonElement relation : relations) {
            if (relation.getAsJsonObject().get("id").getAsString().equals(id)) {
                return relation.getAsJsonObject();
            }
        }
        throw new StandInServer.Failure("00003", "一键关联不存在");
    }

    /** Sends the account a notice-centre message (a card opening targetUrl, if any), keeps it and pushes it. */
    public JsonObject sendNoticeCenterMessage(String code, String title, String message, String targetUrl) {
        synchronized (server) {
            JsonObject ncm = new JsonObject();
            ncm.addProperty("id", ++lastNoticeId);
            ncm.addProperty("ctime", System.currentTimeMillis() / 1000);
            ncm.addProperty("logo", "");
            ncm.addProperty("title", title);
            ncm.addProperty("message", message);
            JsonObject card = new JsonObject();
            card.addProperty("title", title);
            card.addProperty("message", message);
            card.addProperty("targetUrl", targetUrl);
            ncm.add("leftCard", card);
            notices.computeIfAbsent(code, k -> new ArrayList<>()).add(ncm);
            push(code, "notice_center", ncm);
            return ncm;
        }
    }

    /** Pushes the account an invitation to a meeting. */
    public void inviteToMeeting(String code, int meetingId, String meetingName) {
        JsonObject meeting = new JsonObject();
        meeting.addProperty("id", meetingId);
        meeting.addProperty("name", meetingName);
        push(code, "invited_meeting", meeting);
    }

    /**
     * Pushes the account a message in a group: type meeting_message or classroom_message (the group is the serving),
     * one_step_relation_message (a seeded relation) or personal_letter (the conversation).
     */
    public void sendMessage(String code, String type, String groupId, String groupName, String content) {
        String[] keys = GROUP_KEYS.get(type);
        JsonObject message = new JsonObject();
        synchronized (server) {
            message.addProperty("id", ++lastMessageId);
        }
        message.addProperty(keys[0], groupId);
        message.addProperty(keys[1], groupName);
        message.addProperty(keys[2], System.currentTimeMillis());
        message.addProperty("content", content);
        push(code, type, message);
    }

    private void push(String code, String type, JsonObject typeData) {
        JsonObject content = new JsonObject();
        content.addProperty("type", type);
        content.add("typeData", typeData);
        server.push(code, "t_course_message", content);
    }
}
