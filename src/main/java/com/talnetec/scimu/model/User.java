/*
 * The account record used across the app: login credentials, a session token, profile and school
 * details, and social counters. Three constructors cover an empty object, a code/password pair and
 * an id/name/avatar summary; everything else is set by setters or left at its default. The
 * location, class, college, enrollment, grade and specialty fields, and the four counters, have
 * getters only.
 */
package com.talnetec.scimu.model;

/**
 * 用户
 */
public class User extends BaseModel {

    private static final long serialVersionUID = 1L;

    /** identity 为此值时表示学生 */
    public static final String IDENTITY_STUDENT = "student";

    private int id;
    private String code;            // 账号（学号/工号）
    private String userName;
    /**
     * Held as given to the two-argument constructor or to setPassword.
     */
    private String password;
    /**
     * A plain string held with the user, separate from the Token model.
     */
    private String token;
    private String face;            // 头像地址
    private String phoneNumber;
    /**
     * isStudent compares this with IDENTITY_STUDENT; any other value means not a student.
     */
    private String identity;
    private String province;
    private String city;
    private String location;
    private String instructorName;  // 辅导员
    private String headTeacherName; // 班主任
    /**
     * Spelled clazz because class is a reserved word in Java.
     */
    private String clazz;
    private String college;
    private String enrollmentTime;
    private String grade;
    private String specialty;
    private int defaultOrgId;
    private String mood;            // 签名
    /**
     * This and the three counters below have only getters here.
     */
    private int favCount;
    private int followerCount;
    private int followingCount;
    private int weiboCount;

    /**
     * Leaves every field at its default: ids and counters are 0, strings are null.
     */
    public User() {
    }

    /**
     * Only code and password are filled in; id stays 0 and the rest stay null.
     */
    public User(String code, String password) {
        this.code = code;
        this.password = password;
    }

    /**
     * A lightweight summary with only id, name and avatar; code and password stay null.
     */
    public User(int id, String userName, String face) {
        this.id = id;
        this.userName = userName;
        this.face = face;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public boolean isStudent() {
        // Compares starting from the constant, so a null identity gives false instead of throwing.
        return IDENTITY_STUDENT.equals(identity);
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocation() {
        return location;
    }

    public String getInstructorName() {
        return instructorName;
    }

    public void setInstructorName(String instructorName) {
        this.instructorName = instructorName;
    }

    public String getHeadTeacherName() {
        return headTeacherName;
    }

    public void setHeadTeacherName(String headTeacherName) {
        this.headTeacherName = headTeacherName;
    }

    public String getClazz() {
        return clazz;
    }

    public String getCollege() {
        return college;
    }

    public String getEnrollmentTime() {
        return enrollmentTime;
    }

    public String getGrade() {
        return grade;
    }

    public String getSpecialty() {
        return specialty;
    }

    public int getDefaultOrgId() {
        return defaultOrgId;
    }

    public void setDefaultOrgId(int defaultOrgId) {
        this.defaultOrgId = defaultOrgId;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public int getFavCount() {
        return favCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public int getWeiboCount() {
        return weiboCount;
    }
}
