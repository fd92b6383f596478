/*
 * Stand-in server, the contacts and "my" part (hooked into StandInServer.api): a user's detail with its
 * counters, the face upload, the contacts tree (a node's sub-structures and users, the current user's
 * follows and groups, the users who share a class, room, home province or college with the current user)
 * and user search. Its data come from seed.json's "contacts" key: more users, the structures with their
 * members (account codes), who follows whom, and each user's post and favourite counts.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stub.server.StandInServer.string;

class ContactsApi {

    private static final List<String> CALLS = Arrays.asList("User/detail", "User/updateFace", "User/structNode", "User/search");

    /** find_type: the user field the current user shares with those found, and the identity they must have (or null). */
    private static final String[][] SAME_FIELD = {{"same_class", "clazz", null}, {"my_roommates", "dormitory", null},
            {"my_fellows", "province", null}, {"my_teacher", "college", "teacher"}, {"my_colleague", "college", "teacher"}};

    private final StandInServer server;
    private final JsonArray structs;
    /** Account codes each account follows. */
    private final JsonObject following;
    private final JsonObject counts;

    ContactsApi(StandInServer server, JsonObject seed) {
        this.server = server;
        structs = seed.getAsJsonArray("structs");
        following = seed.getAsJsonObject("following");
        counts = seed.getAsJsonObject("counts");
    }

    boolean handles(String call) {
        return CALLS.contains(call);
    }

    JsonElement call(String call, JsonObject me, Map<String, String> form) throws StandInServer.Failure {
        String myCode = me.get("code").getAsString();
        JsonArray subs = new JsonArray();
        JsonArray users = new JsonArray();
        switch (call) {
            case "User/detail": {
                JsonObject user = null;
                for (JsonObject u : server.users.values()) {
                    if (u.get("id").getAsString().equals(form.get("userId"))) {
                        user = u;
                    }
                }
                if (user == null) {
                    throw new StandInServer.Failure("00003", "用户不存在");
                }
                String code = user.get("code").getAsString();
                JsonObject detail = publicUser(user);
                detail.addProperty("followingCount", codes(following, code).size());
                int followers = 0;
                for (String follower : following.keySet()) {
                    followers += codes(following, follower).contains(new JsonPrimitive(code)) ? 1 : 0;
                }
                detail.addProperty("followerCount", followers);
                JsonObject count = counts.has(code) ? counts.getAsJsonObject(code) : new JsonObject();
                detail.addProperty("weiboCount", count.has("weiboCount") ? count.get("weiboCount").getAsInt() : 0);
                detail.addProperty("favCount", count.has("favCount") ? count.get("favCount").getAsInt() : 0);
                JsonObject result = new JsonObject();
                result.add("user", detail);
                return result;
            }
            case "User/updateFace":
                // the form holds the address the uploaded file is served at
                if (form.get("face") == null) {
                    throw new StandInServer.Failure("00003", "请选择头像");
                }
                me.addProperty("face", form.get("face"));
                return new JsonPrimitive(form.get("face"));
            case "User/search": {
                String key = form.getOrDefault("key", "").trim();
                if (key.isEmpty()) {
                    throw new StandInServer.Failure("00003", "请输入搜索内容");
                }
                for (JsonObject u : new TreeMap<>(server.users).values()) {
                    if (string(u, "userName").contains(key) || string(u, "code").contains(key)) {
                        users.add(publicUser(u));
                    }
                }
                break;
            }
            default: {
                // User/structNode
                String structId = form.get("structId");
                String findType = form.get("findType");
                String[] same = null;
                for (String[] s : SAME_FIELD) {
                    same = s[0].equals(findType) ? s : same;
                }
                if (structId != null) {
                    JsonObject struct = null;
                    for (JsonElement s : structs) {
                        JsonObject o = s.getAsJsonObject();
                        if (string(o, "parent").equals(structId)) {
                            subs.add(brief(o));
                        }
                        struct = o.get("id").getAsString().equals(structId) ? o : struct;
                    }
                    if (struct == null) {
                        throw new StandInServer.Failure("00003", "节点不存在");
                    }
                    addUsers(users, codes(struct, "members"));
                } else if ("true".equals(form.get("followAndGroup"))) {
                    for (JsonElement s : structs) {
                        if (string(s.getAsJsonObject(), "type").equals("group")
                                && codes(s.getAsJsonObject(), "members").contains(new JsonPrimitive(myCode))) {
                            subs.add(brief(s.getAsJsonObject()));
                        }
                    }
                    addUsers(users, codes(following, myCode));
                } else if (same != null) {
                    String value = string(me, same[1]);
                    for (JsonObject u : new TreeMap<>(server.users).values()) {
                        if (u != me && !value.isEmpty() && value.equals(string(u, same[1]))
                                && (same[2] == null || same[2].equals(string(u, "identity")))) {
                            users.add(publicUser(u));
                        }
                    }
                } else {
                    for (JsonElement s : structs) {
                        JsonObject o = s.getAsJsonObject();
                        if (!o.has("parent") && string(o, "type").equals(findType)) {
                            subs.add(brief(o));
                        }
                    }
                }
            }
        }
        JsonObject node = new JsonObject();
        node.add("structs", subs);
        node.add("users", users);
        return node;
    }

    private static JsonArray codes(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private void addUsers(JsonArray users, JsonArray codes) {
        for (JsonElement code : codes) {
            users.add(publicUser(server.users.get(code.getAsString())));
        }
    }

    private static JsonObject brief(JsonObject struct) {
        JsonObject o = new JsonObject();
        o.add("id", struct.get("id"));
        o.add("name", struct.get("name"));
        return o;
    }

    /** The user as others may see it: without the password. */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject o = user.deepCopy();
        o.remove("password");
        return o;
    }
}
