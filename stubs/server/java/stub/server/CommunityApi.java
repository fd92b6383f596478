/*
 * The campus community's part of the stand-in server (StandInServer hands it the calls below): newsfeed
 * channels and each channel's newsfeeds (seed.json "newsfeed"; the first item of a channel is its
 * headline row, style 1, holding the headlines), picture upload (the file itself is kept by
 * StandInServer's multipart handling) and the groups and wee courses that users create and edit.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class CommunityApi {

    private final StandInServer server;
    /** Channels (hasAdded for every user) and each channel's newsfeeds, as seeded. */
    public final JsonObject newsfeed;
    /** Groups and wee courses by id. */
    public final Map<Integer, JsonObject> orgs = new HashMap<>();

    CommunityApi(StandInServer server, JsonObject newsfeed) {
        this.server = server;
        this.newsfeed = newsfeed;
    }

    static boolean handles(String call) {
        return call.startsWith("Newsfeed/") || call.startsWith("Weibo/") || call.startsWith("Organization/");
    }

    JsonElement api(String call, JsonObject user, Map<String, String> form) throws StandInServer.Failure {
        switch (call) {
            case "Newsfeed/channels":
                return newsfeed.getAsJsonArray("channels");
            case "Newsfeed/list": {
                JsonArray list = newsfeed.getAsJsonObject("newsfeeds").getAsJsonArray(form.get("channelId"));
                if (list == null) {
                    throw new StandInServer.Failure("00003", "频道不存在");
                }
                return withPicUrls(list.deepCopy());
            }
            case "Weibo/uploadPic": {
                if (form.get("pic") == null) {
                    throw new StandInServer.Failure("00003", "请选择图片");
                }
                JsonObject pic = new JsonObject();
                pic.addProperty("picurl", form.get("pic"));
                return pic;
            }
            default:
                return saveOrg(call.substring("Organization/".length()), user, form);
        }
    }

    /** create/createWeeCourse add a group (groupType 1) or wee course (2); modify/modifyWeeCourse change one of the user's own. */
    private JsonObject saveOrg(String method, JsonObject user, Map<String, String> form) throws StandInServer.Failure {
        JsonObject org;
        if (method.startsWith("create")) {
            org = new JsonObject();
            org.addProperty("id", 100 + orgs.size());
            org.addProperty("groupType", method.equals("createWeeCourse") ? "2" : "1");
            org.add("creatorId", user.get("id"));
            orgs.put(org.get("id").getAsInt(), org);
        } else {
            org = orgs.get(Integer.valueOf(form.getOrDefault("id", "0")));
            if (org == null || !org.get("creatorId").equals(user.get("id"))
                    || !org.get("groupType").getAsString().equals(method.equals("modifyWeeCourse") ? "2" : "1")) {
                throw new StandInServer.Failure("00003", "组织不存在");
            }
        }
        for (String key : new String[]{"name", "shortName", "remark"}) {
            if (form.getOrDefault(key, "").isEmpty()) {
                throw new StandInServer.Failure("00003", "名称、简称与简介均须填写");
            }
            org.addProperty(key, form.get(key));
        }
        org.addProperty("logoRelativeUrl", form.get("logoUrl"));
        org.addProperty("logUrl", form.get("logoUrl"));
        return org;
    }

    /** Pictures are kept as file names under stubs/server and served from /files/. */
    private JsonArray withPicUrls(JsonArray newsfeeds) {
        for (JsonElement e : newsfeeds) {
            JsonObject nf = e.getAsJsonObject();
            JsonArray pics = new JsonArray();
            for (JsonElement pic : nf.has("pics") ? nf.getAsJsonArray("pics") : new JsonArray()) {
                pics.add(server.base() + "files/" + pic.getAsString());
            }
            nf.add("pics", pics);
            if (nf.has("headerlineList")) {
                withPicUrls(nf.getAsJsonArray("headerlineList"));
            }
        }
        return newsfeeds;
    }
}
