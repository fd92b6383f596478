/*
 * Describes one organization for reading and editing. The display fields have getters and setters,
 * while groupType, state, member count and creator can only be written here.
 */
package com.talnetec.scimu.model;

/**
 * 组织：社团，或 groupType 为 "2" 的轻课堂
 */
public class Organization extends BaseModel {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String shortName;
    private String remark;          // 简介
    private String logUrl;          // 显示的 logo 地址
    private String logoRelativeUrl; // 服务器保存的 logo 地址，修改时原样提交
    private String groupType;
    private int state;
    private int memberCount;
    private int creatorId;
    private String creatorName;

    public int getId() {
        return id;
    }

    public boolean isWeeCourse() {
        // Compares starting from the literal "2", so a null groupType gives false.
        return "2".equals(groupType);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public String getLogoRelativeUrl() {
        return logoRelativeUrl;
    }

    public void setLogoRelativeUrl(String logoRelativeUrl) {
        this.logoRelativeUrl = logoRelativeUrl;
    }

    /**
     * Only "2" changes behavior in this class, through isWeeCourse; any other value reads as an
     * ordinary organization.
     */
    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    /**
     * The values set here and in the three setters below are not read back anywhere in this class.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }
}
