/*
 * Shows a weekly timetable grid of courses for one term and one week, with a week strip and a term
 * picker in the header. On create it sizes the grid cells from the screen width, draws lesson
 * labels 1 to 12, then loads data in the background: first the cached term calendar JSON and the
 * courses from TimeTableDao, otherwise the server. When cached data was used, it draws that at
 * once and then refreshes from the server. Courses are held as seven per-weekday lists; for the
 * shown week each day's courses are sorted by priority, grouped into CourseCell objects by shared
 * lessons, and placed by margins in a RelativeLayout. selectedSchoolCalendar, currentWeekNum and
 * allCourseList must be set before switchWeek runs, and getTimetableOwner and usesLocalStore are
 * overridable hooks that pick whose timetable is loaded and whether the local store is used.
 */
package com.talnetec.scimu.ui.home.app.timetable;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.android.utils.PromptOk;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.NetWorkNotAvailableException;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.DatetimeUtil;
import cn.ixvaren.java.utils.StringUtil;

import com.google.gson.GsonBuilder;
import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.TimeTableBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.local.data.TimeTableDao;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.ui.BaseActivity;
import com.talnetec.scimu.ui.home.app.timetable.model.Course;
import com.talnetec.scimu.ui.home.app.timetable.model.CourseCell;
import com.talnetec.scimu.ui.home.app.timetable.model.SchoolCalendar;
import com.talnetec.scimu.ui.home.app.timetable.model.SchoolCalendarResult;
import com.talnetec.scimu.ui.home.app.timetable.model.WeekCell;
import com.talnetec.scimu.ui.home.app.timetable.util.TimeTableUtil;
import com.talnetec.scimu.ui.home.app.timetable.util.view.CourseCellDetailView;
import com.talnetec.scimu.ui.home.app.timetable.view.WeekAdapter;
import com.talnetec.scimu.widget.window.ActionItem;
import com.talnetec.scimu.widget.window.CommonCategoryWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Header views register this activity as their click listener in initView, and onClick dispatches
 * on view id, so this class is also the View.OnClickListener for the header.
 */
@SuppressLint("SimpleDateFormat")
public class TimeTableActivity extends BaseActivity {

    /**
     * Number of lesson rows drawn; buildWeekData hard-codes 6 columns as 12 / 2, so changing this
     * value needs that array width changed too.
     */
    public static final int MAX_LESSON_NUM = 12;
    /**
     * Reused by updateDateIndicatorView, which resets it with setTimeInMillis before every read.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * 1-based week being displayed; the comparator and the cell colours read it, so switchWeek
     * sets it before the cells are rebuilt.
     */
    private int currentSelectedWeekNum;
    /**
     * One seventh of the width left after the lesson label column; cellHeight is 1.2 times this.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * One WeekCell per week of the selected term; WeekAdapter is given this same list, so it is
     * cleared and refilled in place, never replaced.
     */
    private List<WeekCell> weekcells = new ArrayList<>();

    private SchoolCalendar currentSchoolClendar;        //当前教学日历
    private List<SchoolCalendar> allSchoolCalendarList; //全部的校历列表
    /**
     * Today's week number within selectedSchoolCalendar, as computed by
     * TimeTableUtil.calculateCurrentWeek.
     */
    private int currentWeekNum;

    /**
     * Seven lists, index 0 holding weekday 1; null when loading fails or the local cache is
     * discarded.
     */
    private List<List<Course>> allCourseList; //以天为单位的课程表
    /**
     * Rebuilt from allCourseList on every week switch, because cell grouping depends on course
     * priority for the shown week.
     */
    private List<List<CourseCell>> allCourseCellList = new ArrayList<>(); //以天为单位的课程单元格
    /**
     * Term being viewed; it differs from currentSchoolClendar after another term is picked from
     * the term list.
     */
    private SchoolCalendar selectedSchoolCalendar;

    private TextView tvCourseYearTerm;
    private TextView tvCourseWeek;
    private LinearLayout llLessonIndicatorContainer;
    private LinearLayout llDateIndicatorContainer;
    private RelativeLayout rlCourseCellContainer;
    private CourseCellDetailView cellDetailView;
    private WeekAdapter weeksAdapter;
    private RecyclerView rvWeeks;
    private boolean isWeedListIndicatorExpanded = false;
    private LinearLayout llCourseCellContainer;
    private ImageView ivCourseCellArrow;

    /**
     * Becomes true once a timetable has been drawn; the week strip toggle and the term list do
     * nothing until then, since they read the loaded data.
     */
    private boolean timeTableDataEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_timetable);

        // Integer division drops the remainder; for example a 1080 px screen with a 60 px label
        // column gives (1080 - 60) / 7 = 145 px, and cellHeight becomes (int) (145 * 1.2) = 174
        // px.
        cellWidth = (App.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.timetable_left_label_width)) / 7;
        cellHeight = (int) (cellWidth * 1.2f);

        initView();
        // Lesson labels depend only on cellHeight, so they are drawn before any data arrives.
        this.initOrUpdateLessonIndicatorView();
        // Runs asynchronously; the grid, week strip and date row stay unfilled until it completes.
        loadTimeTableData();
    }

    private void initView() {
        findViewById(R.id.tv_course_cell_header_left).setOnClickListener(this);
        findViewById(R.id.ll_course_cell_header_center).setOnClickListener(this);
        findViewById(R.id.tv_course_cell_header_right).setOnClickListener(this);
        findViewById(R.id.iv_question).setOnClickListener(this);
        ivCourseCellArrow = (ImageView) findViewById(R.id.iv_course_cell_arrow);
        // Setting a null listener still makes the header clickable, so touches on it are consumed
        // instead of reaching the views beneath.
        findViewById(R.id.re_course_cell_header).setOnClickListener(null);

        tvCourseWeek = (TextView) findViewById(R.id.tv_course_week);
        tvCourseYearTerm = (TextView) findViewById(R.id.tv_course_year_term);

        cellDetailView = new CourseCellDetailView(this);
        // The detail view covers the whole container.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ((FrameLayout) findViewById(R.id.fl_continer)).addView(cellDetailView, lp);

        llLessonIndicatorContainer = (LinearLayout) findViewById(R.id.ll_lesson);
        llDateIndicatorContainer = (LinearLayout) findViewById(R.id.ll_timetable_date_indicator_container);

        rlCourseCellContainer = (RelativeLayout) findViewById(R.id.rl_course);

        rvWeeks = (RecyclerView) findViewById(R.id.rv_weeks);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Weeks are laid out in one horizontal row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvWeeks.setLayoutManager(linearLayoutManager);

        llCourseCellContainer = (LinearLayout) findViewById(R.id.ll_course_cell_container);
    }

    /**
     * 绘制课程格子
     */
    private void initOrUpdateCourseView() {
        // Cell paddings are converted from dp to pixels once per redraw.
        int paddingTopAndBottom = DensityUtil.dip2px(this, 4);
        int paddingLeftAndRight = DensityUtil.dip2px(this, 3);

        // Cells are regrouped first because grouping sorts by priority for currentSelectedWeekNum.
        initOrUpdateCourseCellData();

        // Removes the previous week's cells so they do not stack under the new ones.
        rlCourseCellContainer.removeAllViews();
        // 一天一天的处理
        for (int i = 0; i < allCourseCellList.size(); i++) {
            // Index i is the weekday column (0 means weekday 1) and becomes the cell's left
            // margin.
            List<CourseCell> cellList = allCourseCellList.get(i);
            // 一天内一节一节的对每个格子进行处理
            for (int j = 0; j < cellList.size(); j++) {
                // 创建一个格子
                CourseCell cell = cellList.get(j);
                View item = View.inflate(this, R.layout.item_timetable_course_cell, null);
                // The tag lets onClickCourseCellLis get the cell back from the clicked view.
                item.setTag(cell);
                TextView tvCell = (TextView) item.findViewById(R.id.tv_cell);
                tvCell.setText(cell.getCellName());
                // 格子的查看详情点击事件
                item.setOnClickListener(onClickCourseCellLis);
                // 格子背景色的处理
                tvCell.setBackgroundResource(cell.getCellBgRes(currentSelectedWeekNum));
                // 字体颜色处理
                tvCell.setTextColor(cell.getTextColor(currentSelectedWeekNum));
                // 字体边距
                tvCell.setPadding(paddingLeftAndRight, paddingTopAndBottom, paddingLeftAndRight, paddingTopAndBottom);
                // 格子的布局（宽，高，位置）
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(cellWidth,
                        (cell.getEndLesson() - cell.getStrtLesson() + 1) * cellHeight);
                // A cell for lessons 3 to 4 on weekday 2 (i = 1), with 145 by 174 px cells, gets
                // left margin 145, top margin (3 - 1) * 174 = 348 and height (4 - 3 + 1) * 174 =
                // 348.
                rlp.setMargins(cellWidth * i, (cell.getStrtLesson() - 1) * cellHeight, 0, 0);
                rlCourseCellContainer.addView(item, rlp);
            }
        }
    }

    /**
     * 更新周列表数据
     */
    private void initOrUpdateWeekCellData() {
        // Cleared in place because the adapter holds a reference to this list.
        this.weekcells.clear();
        // Weeks run from 1 to the term's week count, each with its 7 by 6 lesson overview.
        for (int i = 1; i <= this.selectedSchoolCalendar.getWeeks(); i++) {
            WeekCell weekCell = new WeekCell(i, buildWeekData(i));
            weekcells.add(weekCell);
        }

        // The adapter is created once; later calls only reset its current and selected week to the
        // newly computed currentWeekNum.
        if (weeksAdapter == null) {
            // Both the current week and the selected week start at currentWeekNum.
            weeksAdapter = new WeekAdapter(TimeTableActivity.this, weekcells, currentWeekNum, currentWeekNum);
            rvWeeks.setAdapter(weeksAdapter);
            //设置监听器
            weeksAdapter.setOnItemClickListener(new WeekAdapter.OnItemClickListener() {
                @Override
                public void itemClickLstener(View view, int position) {
                    // Adapter positions are 0-based while week numbers are 1-based, hence the + 1.
                    weeksAdapter.setSelectedWeek(position + 1);
                    weeksAdapter.notifyDataSetChanged();
                    switchWeek(position + 1);
                }
            });
        } else {
            // The current week may have changed with the data, e.g. after the server refresh.
            weeksAdapter.setCurrentWeek(currentWeekNum);
            // The strip selection is reset to the current week, matching the
            // switchWeek(currentWeekNum) that callers run next.
            weeksAdapter.setSelectedWeek(currentWeekNum);
            weeksAdapter.notifyDataSetChanged();
        }
    }

    // 生成某周的上课概览（行为星期几，列为时间段，有课为1）
    private int[][] buildWeekData(int week) {
        // Rows are the seven weekdays and columns the six lesson pairs; a course on weekday 3 with
        // lesson 5 in week 4 is found in allCourseList.get(2) when j = 4 and sets [2][2] to 1.
        int[][] twoDimenArray = new int[7][6];
        for (int i = 0; i < twoDimenArray.length; i++) { // i为星期几
            // j takes 0, 2, ..., 10, so lesson pairs (1,2) through (11,12) fill columns 0 to 5.
            for (int j = 0; j < MAX_LESSON_NUM; j += 2) { // j+1为时间段的起始节次，两节为一段
                // Requires allCourseList to hold seven lists, as both bucketing paths build it.
                for (Course c : allCourseList.get(i)) {
                    // 确知道该周星期的该时间段有课，即全零数组中的赋值为1
                    if (c.isNeedLearnAtSelectedWeek(week)
                            && (c.isNeedlearnAtSelectedLesson(j + 1) || c.isNeedlearnAtSelectedLesson(j + 2))) {
                        twoDimenArray[i][j / 2] = 1;
                        break; // 一节课跳出当前循环
                    }
                }
            }
        }
        return twoDimenArray;
    }

    /**
     * 切换学期并获取该学期的课程表
     */
    private void switchSchoolCanendar(final SchoolCalendar schoolCalendar) {
        // doExecute changes no fields; every state change for the new term happens in
        // onExecuteSucceeded.
        new BizDataAsyncTask<List<List<Course>>>(getSimpleLoadingView()) {
            @Override
            protected List<List<Course>> doExecute() throws ZYException, BizFailure {
                List<Course> courseList;

                // 判断学期是否为当前学期
                if (usesLocalStore() && currentSchoolClendar.equals(schoolCalendar)) {
                    // 直接从本地获取
                    TimeTableDao dao = TimeTableDao.getInstance();
                    // Only the current term's courses are ever saved to the DAO, by
                    // doLoadTimeTableDataFromServer, which is why any other term is fetched from
                    // the network.
                    courseList = dao.getCourseList(schoolCalendar.getYear(), schoolCalendar.getTerm());
                } else { // 不是当前学期,只能够网络获取了
                    // The owner comes from the overridable hook, so a subclass can fetch another
                    // person's timetable.
                    User user = getTimetableOwner();
                    boolean isStudent = user.isStudent();
                    // 是学生就为学号，老师为null
                    String studentCode = isStudent ? user.getCode() : null;
                    // 不是学生则为工号，是学生则为null
                    String teacherCode = isStudent ? null : user.getCode();
                    // 获取学年和学期的课程数据
                    courseList = TimeTableBiz.getCourseList(schoolCalendar.getYear(),
                            schoolCalendar.getTerm(), studentCode, teacherCode);
                }

                // 得到课程表后，分类处理
                List<List<Course>> result = new ArrayList<>();
                // Buckets courses by weekday 1 to 7, the same way genCourseListCategoryByWeekDay
                // does; courses whose weekday is outside 1 to 7 end up in no bucket.
                for (int i = 0; i < 7; i++) { // 7天顺序
                    List<Course> tempList = new ArrayList<>();
                    Iterator<Course> it = courseList.iterator();
                    while (it.hasNext()) {
                        Course c = it.next();
                        if (c.getWeekday() == (i + 1)) {
                            tempList.add(c);
                            // Removing matched courses shortens the scan for the following
                            // weekdays.
                            it.remove(); // 删除原来课程信息，防止重复添加
                        }
                    }
                    result.add(tempList);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
            }

            @Override
            protected void onExecuteSucceeded(List<List<Course>> result) {
                // The selected term changes only once its courses have loaded.
                selectedSchoolCalendar = schoolCalendar;
                allCourseList = result;
                // The current week is recomputed against the new term's start date and week count,
                // so it can differ from the previous term's.
                currentWeekNum = TimeTableUtil.calculateCurrentWeek(
                        selectedSchoolCalendar.getClassStartDateValue(), selectedSchoolCalendar.getWeeks());
                initOrUpdateWeekCellData();
                switchWeek(currentWeekNum);
            }
        }.execute();
    }

    /**
     * 切换周次
     */
    private void switchWeek(int currentSelectedWeekNum) {
        // The field must be set first: updateDateIndicatorView, the comparator and the cell
        // styling read the field, not the parameter.
        this.currentSelectedWeekNum = currentSelectedWeekNum;
        setHeaderText(currentSelectedWeekNum);
        updateDateIndicatorView();
        initOrUpdateCourseView();
    }

    /**
     * 设置头部的周次和学期文字
     */
    private void setHeaderText(int currentSelectedWeekNum) {
        // On today's week the header shows the term and week normally; on any other week both
        // texts are marked selected and the term line instead offers a way back.
        if (currentWeekNum == currentSelectedWeekNum) {
            tvCourseWeek.setSelected(false);
            tvCourseYearTerm.setSelected(false);
            tvCourseYearTerm.setText(selectedSchoolCalendar.getYearTerm());
            tvCourseWeek.setText(getString(R.string.course_week, currentSelectedWeekNum));
        } else {
            tvCourseWeek.setSelected(true);
            tvCourseYearTerm.setSelected(true);
            tvCourseWeek.setText(getString(R.string.course_week, currentSelectedWeekNum));
            // Within the current term the prompt returns to the current week; in another term it
            // shows a string formatted with that term's currentWeekNum.
            if (currentSchoolClendar.equals(selectedSchoolCalendar)) {
                tvCourseYearTerm.setText(getString(R.string.course_back_current_week));
            } else {
                tvCourseYearTerm.setText(getString(R.string.course_back_to_which_week, currentWeekNum));
            }
        }
    }

    /**
     * 画节数
     */
    private void initOrUpdateLessonIndicatorView() {
        this.llLessonIndicatorContainer.removeAllViews();

        // Each label is cellHeight tall so lesson labels line up with grid rows.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellHeight);
        for (int i = 1; i <= MAX_LESSON_NUM; i++) {
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setText(i + "");
            llLessonIndicatorContainer.addView(tv, lp);
        }
    }

    /**
     * 更新日期导航
     */
    private void updateDateIndicatorView() {

        // Week N starts N-1 weeks after the class start date.
        long weekStartTime = selectedSchoolCalendar.getClassStartDateValue() + (currentSelectedWeekNum - 1)
                * DateUtils.WEEK_IN_MILLIS;

        // The month is taken from the week's first day, so a week spanning two months shows the
        // first month.
        calendar.setTimeInMillis(weekStartTime);
        int month = calendar.get(Calendar.MONTH) + 1;

        // The date row must have eight children: child 0 is the month label and children 1 to 7
        // are the weekday items.
        TextView tvMonth = (TextView) this.llDateIndicatorContainer.getChildAt(0);
        tvMonth.setText(new StringBuilder().append(month).append("\n月").toString());

        for (int i = 1; i <= 7; i++) {
            View item = this.llDateIndicatorContainer.getChildAt(i);
            TextView tvLabel = (TextView) item.findViewById(R.id.tv_label);
            TextView tvValue = (TextView) item.findViewById(R.id.tv_value);
            tvLabel.setText(TimeTableUtil.getWeekdayName(i));
            // Item i shows the date i-1 days after the week start.
            long time = weekStartTime + (i - 1) * DateUtils.DAY_IN_MILLIS;

            // Highlights the item whose date is today.
            item.setSelected(DatetimeUtil.isToday(time));

            calendar.setTimeInMillis(time);
            // For week 3, weekStartTime is two weeks after the class start, and items 1 to 7 show
            // that day's date and the six following dates.
            int day = calendar.get(Calendar.DATE);
            tvValue.setText(new StringBuilder().append(day).append("日").toString());
        }
    }

    /**
     * 生成以天为单位的课程格子
     */
    private void initOrUpdateCourseCellData() {
        // Keeps the same day order as allCourseList, so list index stays the weekday column used
        // for layout.
        this.allCourseCellList.clear();
        for (List<Course> courseList : this.allCourseList) {
            this.allCourseCellList.add(this.genOneDayCourseCellData(courseList));
        }
    }

    //对一天的格子处理
    private List<CourseCell> genOneDayCourseCellData(List<Course> oneDayCourseList) {
        // Each returned cell groups courses that share lessons with its first course.
        List<CourseCell> cellList = new ArrayList<>();

        //给原先的课表备份
        List<Course> courseListTemp = new ArrayList<>();
        // Works on a copy so sorting and removal leave allCourseList's day lists untouched.
        courseListTemp.addAll(oneDayCourseList);
        //对课程表排序
        Collections.sort(courseListTemp, courseComparator);

        //以课程为单位填充格子
        while (courseListTemp.size() > 0) {
            //取第一个为标准
            CourseCell cell = new CourseCell();
            // After sorting, the first remaining course is the highest priority one, so it anchors
            // the new cell and is listed first in it.
            Course cellFirstCourse = courseListTemp.get(0);
            cell.addCourse(cellFirstCourse);
            courseListTemp.remove(0);

            Iterator<Course> it = courseListTemp.iterator();
            while (it.hasNext()) {
                Course course = it.next();
                // Courses are compared against the anchor only, not against others already added
                // to the cell; for sorted A (lessons 1-2), B (1-2), C (3-4) this gives cells {A,
                // B} and {C}.
                if (cellFirstCourse.hasSameLesson(course)) {
                    cell.addCourse(course);
                    it.remove();
                }
            }
            // Each pass removes at least the anchor, so the outer loop always ends.
            cellList.add(cell);
        }
        return cellList;
    }

    //按课程优先级从高到低排序
    private Comparator<Course> courseComparator = new Comparator<Course>() {
        @Override
        public int compare(Course lhs, Course rhs) {
            // Subtracting lhs from rhs sorts in descending priority: with values 5 and 2,
            // compare(the 2-course, the 5-course) = 3, which puts the 5-course first.
            return TimeTableUtil.calculateCoursePriorityValue(rhs, currentSelectedWeekNum)
                    - TimeTableUtil.calculateCoursePriorityValue(lhs, currentSelectedWeekNum);
        }
    };

    //把课程表分成一天一天的
    private List<List<Course>> genCourseListCategoryByWeekDay(List<Course> courseList) {
        List<List<Course>> result = new ArrayList<>();
        // A null course list gives a null result, which dataAvable treats as no data.
        if (courseList == null) {
            result = null;
        } else {
            for (int i = 0; i < 7; i++) {
                List<Course> tempList = new ArrayList<>();
                Iterator<Course> it = courseList.iterator();
                while (it.hasNext()) {
                    Course c = it.next();
                    if (c.getWeekday() == (i + 1)) {
                        tempList.add(c);
                        // Matched courses are removed from the list passed in, so the caller's
                        // list loses every course with weekday 1 to 7.
                        it.remove();
                    }
                }
                // Days without courses still get an empty list, so a non-null input always yields
                // exactly seven lists.
                result.add(tempList);
            }
        }
        return result;
    }

    //加载课程表数据
    private void loadTimeTableData() {
        new BizDataAsyncTask<Void>(getSimpleLoadingView()) {
            // Stays true when cached data was used and a server refresh is still due; set false
            // when the server already supplied the data.
            private boolean needUpdate = true;

            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                // The cache is tried first; a failed parse resets the fields to null, which makes
                // dataAvable false.
                doLoadTimeTableDataFromLocalStorage();
                if (!dataAvable()) { // 本地数据抓取不可用
                    doLoadTimeTableDataFromServer(); // 使用网络数据
                    needUpdate = false;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // The UI is drawn only when the task reports success and all data fields are
                // filled.
                if (result && dataAvable()) {
                    initOrUpdateTimeTableView();
                    if (needUpdate) { // 有本地数据可用
                        // Cached data is drawn first, then refreshed from the server; the question
                        // dialog check is left to that refresh.
                        loadTimeTableDataSilently();
                    } else if (AppLocalCache.needPopupTimetableQuestionDialog()) {
                        showQuestionDialog();
                    }

                } else if (mException != null && mException instanceof NetWorkNotAvailableException) {
                    // A NetWorkNotAvailableException gets its own message; any other failure, or
                    // success without usable data, falls to the next branch.
                    showPromptDailog(R.string.timetable_no_network_prompt_msg);
                } else {
                    showPromptDailog(R.string.timetable_update_failure_prompt_msg);
                }
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
            }
        }.execute();
    }

    private void loadTimeTableDataSilently() {
        new BizDataAsyncTask<List<Course>>(getSimpleLoadingView()) {
            @Override
            protected List<Course> doExecute() throws ZYException, BizFailure {
                // Returns nothing; the server data is stored in the activity's fields and then
                // drawn in onPostExecute.
                doLoadTimeTableDataFromServer(); // 重新使用网络数据
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // The same checks as the first load; on failure the already drawn cached timetable
                // stays on screen behind the prompt.
                if (result && dataAvable()) {
                    initOrUpdateTimeTableView();
                    if (AppLocalCache.needPopupTimetableQuestionDialog()) {
                        showQuestionDialog();
                    }
                } else if (mException != null && mException instanceof NetWorkNotAvailableException) {
                    showPromptDailog(R.string.timetable_no_network_prompt_msg);
                } else {
                    showPromptDailog(R.string.timetable_update_failure_prompt_msg);
                }
            }

            @Override
            protected void onExecuteSucceeded(List<Course> result) {
            }
        }.execute();
    }

    private boolean dataAvable() {
        // A successful bucketing yields seven lists, so size is non-zero even for a term with no
        // courses; selectedSchoolCalendar is not checked because it is set together with
        // currentSchoolClendar.
        return (allCourseList != null && allCourseList.size() != 0)
                && currentSchoolClendar != null && allSchoolCalendarList != null;
    }

    /**
     * 从本地获取所有课程信息和校历信息
     */
    private void doLoadTimeTableDataFromLocalStorage() {
        TimeTableDao dao = TimeTableDao.getInstance();
        // Holds the JSON written by doLoadTimeTableDataFromServer; an empty string marks that
        // nothing is cached.
        String scInfo = AppLocalCache.getSchoolCalendarInfo();
        // When the local store is off or nothing is cached, the fields are left as they are.
        if (usesLocalStore() && !StringUtil.isEmpty(scInfo)) { // 数据可获取
            try {
                SchoolCalendarResult scResult = new GsonBuilder().create().fromJson(scInfo, SchoolCalendarResult.class);
                currentSchoolClendar = scResult.getCurrentSchoolCalendar();
                allSchoolCalendarList = scResult.getSchoolCalendarlist();
                List<Course> courseList = dao.getCourseList(
                        currentSchoolClendar.getYear(), currentSchoolClendar.getTerm());
                allCourseList = genCourseListCategoryByWeekDay(courseList);
                selectedSchoolCalendar = currentSchoolClendar;
            } catch (Exception e) {
                AppLocalCache.saveSchoolCalendarInfo("");
                dao.clear();
                selectedSchoolCalendar = null;
                currentSchoolClendar = null;
                allSchoolCalendarList = null;
                allCourseList = null;
            }
        }
    }


    private void doLoadTimeTableDataFromServer() throws BizFailure, ZYException {

        User user = getTimetableOwner();
        boolean isStudent = user.isStudent();
        // A student is looked up by student code and anyone else by teacher code; the other code
        // is passed as null.
        String studentCode = isStudent ? user.getCode() : null;
        String teacherCode = isStudent ? null : user.getCode();

        TimeTableDao dao = TimeTableDao.getInstance();
        // The calendar is fetched first because the course request needs the current term's year
        // and term.
        SchoolCalendarResult scResult = TimeTableBiz.getSchoolCalendarData(studentCode, teacherCode);
        SchoolCalendar currentSchoolClendarTemp = scResult.getCurrentSchoolCalendar();
        List<Course> courseList = TimeTableBiz.getCourseList(
                currentSchoolClendarTemp.getYear(), currentSchoolClendarTemp.getTerm(), studentCode, teacherCode);
        // Only the current term's calendar data and courses are cached, and only when the local
        // store is used.
        if (usesLocalStore()) {
            AppLocalCache.saveSchoolCalendarInfo(new GsonBuilder().create().toJson(scResult));
            dao.saveCourseList(courseList, currentSchoolClendarTemp.getYear(), currentSchoolClendarTemp.getTerm());
        }

        // Fields are assigned only after both requests have returned, so an exception thrown above
        // leaves the previous state in place.
        currentSchoolClendar = currentSchoolClendarTemp;
        allSchoolCalendarList = scResult.getSchoolCalendarlist();
        allCourseList = genCourseListCategoryByWeekDay(courseList);
        selectedSchoolCalendar = currentSchoolClendar;
    }

    /**
     * Whose timetable is shown: the logged-in user's. OtherTimeTableActivity shows another person's.
     */
    protected User getTimetableOwner() {
        // Default owner is the logged-in user.
        return App.getCurrentUser();
    }

    /**
     * Whether the timetable is read from and kept in the local store, which holds the logged-in
     * user's own.
     */
    protected boolean usesLocalStore() {
        // Always true here; overrides can disable both reading and writing the cache.
        return true;
    }

    private void initOrUpdateTimeTableView() {
        // Recomputes today's week for the selected term before the week strip and grid are built.
        currentWeekNum = TimeTableUtil.calculateCurrentWeek(
                selectedSchoolCalendar.getClassStartDateValue(), selectedSchoolCalendar.getWeeks());
        initOrUpdateWeekCellData();
        switchWeek(currentWeekNum);
        // Sets the same texts as setHeaderText's current-week branch, since the view always opens
        // on the current week.
        tvCourseYearTerm.setText(selectedSchoolCalendar.getYearTerm());
        tvCourseWeek.setText(getString(R.string.course_week, currentWeekNum));
        // From here on the week strip toggle and the term list respond.
        timeTableDataEnable = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_course_cell_header_left:
                finish();
                break;

            case R.id.ll_course_cell_header_center:
                // Toggles the week strip; it does nothing until data has been drawn.
                expandOrCollapseWeedListIndicator();
                break;
            case R.id.tv_course_cell_header_right:
                // The week strip is collapsed before the term list opens, which also returns the
                // grid to the current week.
                if (isWeedListIndicatorExpanded) {
                    this.expandOrCollapseWeedListIndicator();
                }
                showSchoolCalendarListWindow(v);
                break;

            case R.id.iv_question:
                showQuestionDialog();
                break;

            case R.id.view_course_cell_gone1:
            case R.id.view_course_cell_gone2:
                // Hides the course detail overlay.
                cellDetailView.setGone();
                break;
        }
    }

    private View.OnClickListener onClickCourseCellLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was set to the cell when the grid was drawn.
            CourseCell cell = (CourseCell) v.getTag();
            // Details are shown for the week currently displayed.
            cellDetailView.showCellDetailView(cell, currentSelectedWeekNum);
        }
    };

    private void expandOrCollapseWeedListIndicator() {

        // Ignores the toggle until a timetable has been drawn, since collapsing uses weeksAdapter
        // and currentWeekNum.
        if (!timeTableDataEnable) {
            return;
        }

        if (isWeedListIndicatorExpanded) { // 已展开

            // Slides the grid back up over the 90 dp strip and turns the arrow back, both over 500
            // ms.
            ObjectAnimator.ofFloat(llCourseCellContainer, "translationY",
                    DensityUtil.dip2px(this, 90), 0)
                    .setDuration(500).start();
            ObjectAnimator.ofFloat(ivCourseCellArrow, "rotation", 180, 0)
                    .setDuration(500).start();

            // Collapsing always returns the grid and the strip selection to the current week.
            switchWeek(currentWeekNum);
            weeksAdapter.setSelectedWeek(currentWeekNum);
            weeksAdapter.notifyDataSetChanged();
            isWeedListIndicatorExpanded = false;
        } else { // 未展开

            // Slides the grid down by 90 dp to reveal the week strip and flips the arrow.
            ObjectAnimator.ofFloat(llCourseCellContainer, "translationY",
                    0, DensityUtil.dip2px(this, 90))
                    .setDuration(500).start();

            ObjectAnimator.ofFloat(ivCourseCellArrow, "rotation", 0, 180)
                    .setDuration(500).start();

            isWeedListIndicatorExpanded = true;
        }
    }

    private void showSchoolCalendarListWindow(View anchor) {
        // Ignores taps until data is loaded, since the list reads allSchoolCalendarList and both
        // calendars.
        if (!timeTableDataEnable) {
            return;
        }

        List<ActionItem> actionItemList = new ArrayList<>();
        // One item per term, in list order; the viewed term is marked selected and the current
        // term gets a "(当前)" suffix.
        for (SchoolCalendar sc : allSchoolCalendarList) {
            App.Logger.e("TimeTableDebug", "sc");
            ActionItem item = new ActionItem(sc.getYearTerm());
            if (selectedSchoolCalendar.equals(sc)) {
                item.setSelected(true);
            }
            if (currentSchoolClendar.equals(sc)) {
                item.setName(item.getName() + "(当前)");
            }
            actionItemList.add(item);
        }

        new CommonCategoryWindow(this, actionItemList) {
            @Override
            public void onActionItemClick(int position) {
                // Positions match allSchoolCalendarList because the items were built in that
                // order.
                switchSchoolCanendar(allSchoolCalendarList.get(position));
            }

            protected int getCacegoryContainerWidth() {
                // Popup width is two thirds of the screen width.
                return App.getScreenWidth() * 2 / 3;
            }
        }.show(anchor);
    }

    private void showPromptDailog(int msgRes) {
        PromptOk prompt = new PromptOk(this);
        prompt.show(R.string.prompt, msgRes);
    }

    private void showQuestionDialog() {
        PromptOk prompt = new PromptOk(this);
        prompt.show(R.string.prompt, R.string.timetable_question_prompt_msg);
        // Records the dialog as shown; the post-load needPopupTimetableQuestionDialog checks
        // consult this.
        AppLocalCache.setTimetableQuestionDialogHasPopuped();
    }
}
