/*
 * Pairs one address-book node's child nodes with its users; both getters return the stored lists
 * themselves.
 */
package com.talnetec.scimu.model;

import java.util.List;

/**
 * 通讯录中一个节点的内容：下级节点与其中的用户（没有时为null）
 */
public class StructNode extends BaseModel {

    private static final long serialVersionUID = 1L;

    private List<Struct> structs;
    private List<User> users;

    public List<Struct> getStructs() {
        return structs;
    }

    public List<User> getUsers() {
        return users;
    }
}
