/*
 * An immutable address-book node: id, name and the root flag are fixed by the constructor and only
 * read afterwards.
 */
package com.talnetec.scimu.model;

/**
 * 通讯录中的一个节点（班级、院系等）；isFollowAndGroup 为 true 时是“关注与群组”的根节点
 */
public class Struct extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as a String, so ids are handled as text, not numbers.
     */
    private String id;
    private String name;
    private boolean isFollowAndGroup;

    public Struct(String id, String name, boolean isFollowAndGroup) {
        this.id = id;
        this.name = name;
        this.isFollowAndGroup = isFollowAndGroup;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isFollowAndGroup() {
        return isFollowAndGroup;
    }
}
