/*
 * Static calls to the RollCallApi module, each sending the current user's token. List replies are
 * read with Gson into typed lists, and student lists are returned as List<BaseModel> for list
 * adapters. autoCtr runs startAutoCtr and getAutoCtrResult one after the other, so a roll call is
 * started and closed in a single call.
 */
package com.talnetec.scimu.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnetec.scimu.App;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.Course;
import com.talnetec.scimu.model.CtrHistory;
import com.talnetec.scimu.model.Student;

import java.util.List;

/**
 * 点名：老师的课程、自动点名（限时签到）、随机点名、提交结果、历史；学生签到
 */
public class CtrBiz extends BaseBiz {

    /**
     * Module segment used in every url of this class.
     */
    private static final String MODULE_NAME = "RollCallApi";

    /**
     * 当前老师所授的课程
     */
    public static List<Course> getCourseList() throws ZYException, BizFailure {
        // The Type token tells Gson the element type, which is lost to erasure at run time.
        return new Gson().fromJson(post(MODULE_NAME, "courses", App.getToken()),
                new TypeToken<List<Course>>() {}.getType());
    }

    /**
     * 立即点名（不留签到时间）
     *
     * @return 课程的全部学生，待处理
     */
    public static List<BaseModel> autoCtr(int courseId) throws ZYException, BizFailure {
        // Starting with 0 seconds and then asking for the result at once closes the roll call
        // straight away, so every student comes back as not signed.
        startAutoCtr(courseId, 0);
        return getAutoCtrResult(courseId);
    }

    /**
     * 开始自动点名：课程的学生可在 second 秒内签到
     *
     * @return 参与点名的学生数
     */
    public static Integer startAutoCtr(int courseId, int second) throws ZYException, BizFailure {
        // The reply must be a single number; a reply that is an object or array makes getAsInt
        // throw.
        return post(MODULE_NAME, "autoCtr", App.getToken(), "courseId", courseId, "second", second).getAsInt();
    }

    /**
     * 结束课程的签到
     *
     * @return 未签到的学生，待处理
     */
    public static List<BaseModel> getAutoCtrResult(int courseId) throws ZYException, BizFailure {
        return toStudentList(post(MODULE_NAME, "autoCtrResult", App.getToken(), "courseId", courseId));
    }

    /**
     * 随机点名：从课程的学生中抽取 count 人
     *
     * @return 抽到的学生，待处理
     */
    public static List<BaseModel> randomCtr(int courseId, int count) throws ZYException, BizFailure {
        return toStudentList(post(MODULE_NAME, "randomCtr", App.getToken(), "courseId", courseId, "count", count));
    }

    /**
     * 提交课程最近一次点名中各学生的状态（未处理的不变）
     */
    public static void submitCtrResult(int courseId, List<BaseModel> studentList) throws ZYException, BizFailure {
        // The student list is sent as one JSON string under "students", not as separate fields.
        post(MODULE_NAME, "submit", App.getToken(), "courseId", courseId, "students", new Gson().toJson(studentList));
    }

    /**
     * 学生在其课程正在进行的点名中签到
     */
    public static void sign() throws ZYException, BizFailure {
        // No course is sent; only the token identifies the student.
        post(MODULE_NAME, "sign", App.getToken());
    }

    /**
     * 课程的点名记录，最近的在前
     */
    public static List<CtrHistory> getCtrHistoryList(int courseId) throws ZYException, BizFailure {
        // Parsed with Gson in the same way as the course list, using a Type token.
        return new Gson().fromJson(post(MODULE_NAME, "history", App.getToken(), "courseId", courseId),
                new TypeToken<List<CtrHistory>>() {}.getType());
    }

    /**
     * 一次点名中全部学生的状态
     */
    public static List<BaseModel> getCtrHistoryDetail(int courseId, String ctrTime, int courseType)
            throws ZYException, BizFailure {
        // ctrTime is sent as the string that identifies one roll call of the course.
        return toStudentList(post(MODULE_NAME, "historyDetail", App.getToken(),
                "courseId", courseId, "ctrTime", ctrTime, "courseType", courseType));
    }

    /**
     * 修改一次点名中一名学生的状态
     */
    public static void updateOneCtrHistoryStatus(int courseId, String ctrTime, String studentId, int status,
                                                 int ctrType, String name) throws ZYException, BizFailure {
        // Every field is sent on each update, even when only the status changes.
        post(MODULE_NAME, "updateStatus", App.getToken(), "courseId", courseId, "ctrTime", ctrTime,
                "studentId", studentId, "status", status, "ctrType", ctrType, "name", name);
    }

    /**
     * The elements are built as Student objects, while the list is typed as BaseModel for the
     * adapters.
     */
    private static List<BaseModel> toStudentList(JsonElement je) {
        return new Gson().fromJson(je, new TypeToken<List<Student>>() {}.getType());
    }
}
