/*
 * Stand-in for the timetable part of the app's back end (TimeTable/*), which is not part of this project: the
 * school calendar (semesters, each with the date of its first Monday and its number of weeks; the current one is
 * the one today falls in) and a semester's courses of a student (by student code) or a teacher (by staff code),
 * from the "timetable" data of stubs/server/seed.json, kept in memory.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.Map;

public class TimeTableApi {

    /** Semesters in order: {year, term, classStartDate (yyyy-MM-dd, a Monday), weeks}. */
    public final JsonArray semesters;
    /** Courses: {year, term, teacherCode, studentCodes, name, room, teacher, weekday, startLesson, endLesson, startWeek, endWeek, weekType}. */
    public final JsonArray courses;

    TimeTableApi(JsonObject seed) {
        semesters = seed.getAsJsonArray("semesters");
        courses = seed.getAsJsonArray("courses");
    }

    JsonElement api(String call, Map<String, String> form) throws StandInServer.Failure {
        String studentCode = form.get("studentCode"), teacherCode = form.get("teacherCode");
        if (studentCode == null && teacherCode == null) {
            throw new StandInServer.Failure("00003", "请给出学号或工号");
        }
        switch (call) {
            case "TimeTable/schoolCalendar": {
                JsonObject result = new JsonObject();
                result.add("currentSchoolCalendar", currentSemester());
                result.add("schoolCalendarlist", semesters);
                return result;
            }
            case "TimeTable/courseList": {
                JsonArray result = new JsonArray();
                for (JsonElement e : courses) {
                    JsonObject course = e.getAsJsonObject();
                    boolean ofTheUser = studentCode != null ? course.getAsJsonArray("studentCodes").contains(new JsonPrimitive(studentCode))
                            : teacherCode.equals(course.get("teacherCode").getAsString());
                    if (ofTheUser && course.get("year").getAsString().equals(form.get("year"))
                            && course.get("term").getAsString().equals(form.get("term"))) {
                        result.add(course);
                    }
                }
                return result;
            }
            default:
                throw new StandInServer.Failure("00404", "不支持的请求：" + call);
        }
    }

    /** The last semester that has begun (the one today falls in, if any); before them all, the first. */
    private JsonObject currentSemester() {
        LocalDate today = LocalDate.now();
        JsonObject current = semesters.get(0).getAsJsonObject();
        for (JsonElement e : semesters) {
            LocalDate start = LocalDate.parse(e.getAsJsonObject().get("classStartDate").getAsString());
            if (!today.isBefore(start)) {
                current = e.getAsJsonObject();
            }
        }
        return current;
    }
}
