/*
 * Drives a home-screen widget that shows one week of a course timetable. Update, resize and
 * week-navigation broadcasts reach renderWidget for each instance, which installs the layout,
 * click handlers and grid adapter and then calls updateViews. updateViews reloads the term dates,
 * time slots and lessons from the database through initDate. It then works out the seven dates of
 * the shown week from an anchor shifted by jumpWeek, keeps that week's lessons in tempCourses, and
 * partially updates the header and date row. The lists and week counters are static and shared,
 * while the term dates and the anchor belong to each instance.
 */
package com.ralvifen.iclasstable;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.antonborri.home_widget.HomeWidgetLaunchIntent;
import es.antonborri.home_widget.HomeWidgetProvider;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CourseWidget extends HomeWidgetProvider  {

    /**
     * Replaced as a whole by loadCourseData on each render, and read by dataFiltration to fill
     * tempCourses.
     */
    public static List<Meeting> courses = new ArrayList<>(); //全部课程

    /**
     * Cleared and refilled by dataFiltration with the lessons dated within dateList. It is public
     * and static, so code outside this class can read it.
     */
    public static List<Meeting> tempCourses = new ArrayList<>(); //当前周的课程

    /**
     * Built from the three JSON slot lists of the course table row, and replaced only when both
     * database reads in loadCourseData succeed.
     */
    public static List<TimeInterval> timeIntervals = new ArrayList<>(); //课程时段

    /**
     * Seven dates of the shown week, rebuilt by updateViews; index i belongs to the cell
     * resId.get(i).
     */
    public static List<Date> dateList = new ArrayList<>(); //存放当前周的每一天

    /**
     * Shared yyyy-MM-dd pattern for sysDate and lesson dates; the term dates use a separate
     * yyyy.MM.dd pattern.
     */
    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * While this is false, renderWidget re-evaluates the permission hint on every render.
     */
    private static boolean closeHint = false; //隐藏开机自启提示

    /*------------------------课程表---------------------------------*/
    private final String GO_VIP_ACTION = "com.ralvifen.iclasstable.action.govip.course";
    /**
     * These three actions are set on the click intents in renderWidget and matched in onReceive.
     */
    private final String LEFT_ACTION = "com.ralvifen.iclasstable.action.left";
    private final String RIGHT_ACTION = "com.ralvifen.iclasstable.action.right";
    private final String TODAY_ACTION = "com.ralvifen.iclasstable.action.today";
    /**
     * Week number shown in the header: today's week index plus jumpWeek. onReceive compares it
     * with 1 and totalWeeks to limit navigation.
     */
    public static int currentWeeks = 1; //当前周
    /**
     * Set as a side effect of getWeekIndex, and stays 0 until the term dates first parse.
     */
    private static int totalWeeks = 0; //总周数
    private static int dayOfWeek = 0; //星期几
    /**
     * Offset in weeks from today's week. Being static, it persists between broadcasts while the
     * process lives, and only the today action resets it to 0.
     */
    private static int jumpWeek = 0; //跳转周数
    /**
     * Set by initDate in yyyy-MM-dd form and passed to getWeekIndex.
     */
    private String sysDate = "";// 当前日期字符串
    private int currentYears;// 当前年份
    private int currentMonths;// 当前月份
    /**
     * Fixed when the instance is created. It is used for the highlighted column, the term range
     * check and the default anchor.
     */
    Date today = new Date(System.currentTimeMillis());
    /**
     * Anchor instant of the shown week. initDate resets it to today or to the term start before
     * updateViews adds the jump.
     */
    private long milliseconds = today.getTime();// 当前毫秒数
    private int daysOfMonth = 0;// 当月天数
    /**
     * Only its length is used, as the column count of 7.
     */
    private final String[] dayNumber = new String[7]; // 对应日期
    /**
     * Term bounds in yyyy.MM.dd form. getTimeIntervals overwrites these defaults whenever a course
     * table row is found.
     */
    private String startDate = "2023.01.02";
    private String endDate = "2024.01.01";
    public static Gson gson = new Gson();
    /**
     * Gson type token for List<String>, used to parse the JSON slot arrays.
     */
    public static Type listType = new TypeToken<List<String>>(){}.getType();
    /**
     * Date cells in column order; cell i shows dateList.get(i).
     */
    private final List<Integer> resId = Arrays.asList( // 储存日历单元格组件ID
            R.id.one_day,
            R.id.two_day,
            R.id.three_day,
            R.id.four_day,
            R.id.five_day,
            R.id.six_day,
            R.id.seven_day);
    private SpecialCalendar sc = null;
    /**
     * Reused calendar set from milliseconds. Its YEAR, MONTH, DATE and DAY_OF_WEEK fields drive
     * the date row.
     */
    Calendar calendar = Calendar.getInstance(); // 日历实例
    /*------------------------课程表---------------------------------*/

    //筛选课程数据：将筛选出来的课程数据装入tempCourses
    public static void dataFiltration(List<Date> dateList) {
        // Rebuilt from scratch so that lessons from a previously shown week never remain.
        tempCourses.clear();
        for (Meeting meeting : courses) {
            // Lessons without a date are skipped rather than parsed.
            if (meeting.date == null) {
                continue;
            }
            try {
                // A date that does not match yyyy-MM-dd throws ParseException. The exception is
                // logged and only that lesson is left out.
                Date meetingDate = sdf.parse(meeting.date);
                for (Date date : dateList) {
                    if (isSameDay(date, meetingDate)) {
                        tempCourses.add(meeting);
                        break; // 防止重复添加
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    // 辅助方法：判断两个日期是否为同一天（忽略时间部分）
    private static boolean isSameDay(Date date1, Date date2) {
        // Compares year, month and day in the default time zone, so 2024-03-05 09:30 and
        // 2024-03-05 00:00 count as the same day.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Sends an explicit widget-update broadcast to this provider; onReceive's default branch then
     * redraws every instance.
     */
    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(new ComponentName(context, CourseWidget.class));
        context.sendBroadcast(intent);
    }

    /**
     * Reads the desc column of one fixed PlaceInfo row and returns it as the id that keys the next
     * two queries. When no such row exists, a fixed default id is returned. The cursor is closed
     * in finally even if reading throws.
     */
    private String getDescValue(Context context){
        String desc = null;
        Cursor cursor = DBManager.query(context,"SELECT desc FROM PlaceInfo WHERE id = " + "1001001");
        try {
            if (cursor.moveToFirst()) {
                desc = cursor.getString(cursor.getColumnIndexOrThrow("desc"));
            } else {
                desc = "10010101";
            }
        } finally {
            cursor.close();
        }
        return desc;
    }

    /**
     * Reads every CourseTable row with the given id. Each of the three slot columns is a JSON
     * string array, and each entry is split on '-' into a start and an end. For example,
     * "08:00-08:45" becomes TimeInterval("08:00", "08:45"). Entries are appended in morning,
     * afternoon, evening order.
     */
    private List<TimeInterval> getTimeIntervals(Context context,String mId){
        List<TimeInterval> timeIntervals = new ArrayList<>();
        Cursor cursor = DBManager.query(context,"SELECT * FROM CourseTable WHERE id = " + mId);
        try {
            while (cursor.moveToNext()) {
                String morningCourses = cursor.getString(cursor.getColumnIndexOrThrow("morningCourses"));
                String afternoonCourses = cursor.getString(cursor.getColumnIndexOrThrow("afternoonCourses"));
                String eveningCourses = cursor.getString(cursor.getColumnIndexOrThrow("eveningCourses"));
                String semesterStart = cursor.getString(cursor.getColumnIndexOrThrow("semesterStart"));
                String semesterEnd = cursor.getString(cursor.getColumnIndexOrThrow("semesterEnd"));
                // Side effect: the term fields are overwritten here, and getWeekIndex,
                // isCurrentDateInRange and initDate all read them. If several rows match, the last
                // row's dates remain.
                startDate = semesterStart;
                endDate = semesterEnd;
                for(String s : (List<String>) gson.fromJson(morningCourses,listType)){
                    timeIntervals.add(new TimeInterval(s.split("-")[0],s.split("-")[1]));
                }
                for (String s : (List<String>) gson.fromJson(afternoonCourses,listType)){
                    timeIntervals.add(new TimeInterval(s.split("-")[0],s.split("-")[1]));
                }
                for (String s :(List<String>) gson.fromJson(eveningCourses,listType)){
                    timeIntervals.add(new TimeInterval(s.split("-")[0],s.split("-")[1]));
                }
            }
        } finally {
            cursor.close();
        }
        return timeIntervals;
    }

    /**
     * Joins each Meeting row with its Course row to get the name, colour, weeks, location and
     * teacher. It returns one Meeting per row in cursor order, or an empty list when no rows
     * match.
     */
    private List<Meeting> getMeetingData(Context context,String mId){
        List<Meeting> meetings = new ArrayList<>();
        Cursor cursor = DBManager.query(context,"SELECT Meeting.*, Course.* FROM Meeting JOIN Course ON " +
                "Meeting.courseId = Course.id WHERE Meeting.id = " + mId);
        try {
            while (cursor.moveToNext()) {
                int courseId = cursor.getInt(cursor.getColumnIndexOrThrow("courseId"));
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String color = cursor.getString(cursor.getColumnIndexOrThrow("color"));
                String weeks = cursor.getString(cursor.getColumnIndexOrThrow("weeks"));
                String location = cursor.getString(cursor.getColumnIndexOrThrow("location"));
                String teacher = cursor.getString(cursor.getColumnIndexOrThrow("teacher"));
                int fromTime = cursor.getInt(cursor.getColumnIndexOrThrow("fromTime"));
                int toTime = cursor.getInt(cursor.getColumnIndexOrThrow("toTime"));
                Meeting meeting = new Meeting(courseId,fromTime,toTime,date,name,color,weeks,location,teacher);
                meetings.add(meeting);
            }
        } finally {
            cursor.close();
        }
        return meetings;
    }
    /**
     * Both queries finish before either static list is assigned. On an SQLException neither list
     * changes, so the previous data stays in use. The database is closed in finally on every path.
     */
    void loadCourseData(Context context,String sysDate) {
        try {
            // Must run first, because its result keys both of the following queries.
            String mId = getDescValue(context);
            List<TimeInterval> timeIntervalList = getTimeIntervals(context,mId);
            List<Meeting> meetingList = getMeetingData(context,mId);
            timeIntervals = timeIntervalList;
            courses = meetingList;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DBManager.close(context);
        }
    }

    /**
     * Returns the 1-based teaching week of currentDate, counted from the Monday the term start is
     * moved to. Dates before the start or after the end give 1, and a parse failure gives -1. It
     * also sets totalWeeks whenever all three dates parse.
     */
    int getWeekIndex(String currentDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        try {
            Date startDate = formatter.parse(this.startDate);
            Date endDate = formatter.parse(this.endDate);
            Date currentDateParse = sdf.parse(currentDate);
            // 自动矫正起始日期到周一
            int fixedDay = startDate.getDay();
            long adjustTime = (fixedDay - 1) % 7 * 24 * 60 * 60 * 1000L;
            Date adjustedStart = new Date(startDate.getTime() - adjustTime);
            // 计算差值天数并取整
            int daysDiff = (int)((currentDateParse.getTime() - adjustedStart.getTime()) /
                    (24 * 60 * 60 * 1000));
            // Whole weeks between the unadjusted bounds, plus one. The defaults 2023.01.02 to
            // 2024.01.01 span 364 days, which is 52 weeks, so totalWeeks is 53.
            totalWeeks = (int)((endDate.getTime() - startDate.getTime())/ (7 * 24 * 60 * 60 * 1000)) + 1;
            // 当天是起始日期之前，返回第一周
            if(daysDiff < 0)return 1;
            // 转换为周次（1-based）
            int weekIndex = daysDiff / 7 + 1;
            // 当天在结束日期之后，返回第一周
            if (currentDateParse.after(endDate)) {
                return 1;
            }
            return weekIndex;
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    //更新视图
    void renderWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // Builds a fresh view tree. updateAppWidget below replaces the instance's views with it,
        // so any handler or adapter not set here would be lost.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.course_widget);
        // 获取 RemoteViews 对应的远程适配器
        Intent gridServiceIntent = new Intent(context, WidgetService.class);
        Intent refreshServiceIntent = new Intent(context, RefreshService.class);
        // The grid's items come from the factory of WidgetService.
        views.setRemoteAdapter(R.id.grid_data, gridServiceIntent);
        views.setRemoteAdapter(0, refreshServiceIntent);
        // 设置开机自启提示
        if (!closeHint){
            String systemName = android.os.Build.MANUFACTURER;
            // On the three manufacturers named here, the hint is hidden only when
            // detectionAutoStart and isBackPop both return true. Each of the other three
            // combinations shows it with the layout's own text.
            if(systemName.equalsIgnoreCase("xiaomi") || systemName.equalsIgnoreCase("vivo") || systemName.equalsIgnoreCase("huawei")){
                boolean hasPopEnabled = AuthorityManagement.isBackPop(context);
                if(AuthorityManagement.detectionAutoStart(context) && hasPopEnabled){
                    views.setViewVisibility(R.id.tv_hint_text_c, View.GONE);
                }else if(!AuthorityManagement.detectionAutoStart(context) && hasPopEnabled){
                    views.setViewVisibility(R.id.tv_hint_text_c, View.VISIBLE);
                }else if(AuthorityManagement.detectionAutoStart(context) && !hasPopEnabled){
                    views.setViewVisibility(R.id.tv_hint_text_c, View.VISIBLE);
                }else{views.setViewVisibility(R.id.tv_hint_text_c, View.VISIBLE);}
            }else{
                // On other devices only detectionAutoStart decides, and the hint text is replaced
                // before it is shown.
                if (AuthorityManagement.detectionAutoStart(context)){
                    views.setViewVisibility(R.id.tv_hint_text_c, View.GONE);
                }else{
                    views.setTextViewText(R.id.tv_hint_text_c,"刷新数据需要开启自启动权限");
                    views.setViewVisibility(R.id.tv_hint_text_c, View.VISIBLE);
                }
            }
        }
        // One intent is reused for three buttons. Changing its action before each getBroadcast
        // keeps the three PendingIntents distinct even though all use request code 0, because the
        // action takes part in intent matching. FLAG_IMMUTABLE is required for PendingIntents on
        // newer Android versions.
        Intent clickIntent = new Intent(context, CourseWidget.class);// 点击事件的广播ACTION
        // 设置跳转开通VIP按钮事件
        Uri uri = Uri.parse("GoMinePage");
        // Opens MainActivity through the home_widget launch intent, carrying the GoMinePage URI.
        views.setOnClickPendingIntent(R.id.go_vip_btn,HomeWidgetLaunchIntent.INSTANCE.getActivity(context, MainActivity.class, uri));
        // 设置上一周点击事件
        clickIntent.setAction(LEFT_ACTION);
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.iv_left, pendingIntent1);
        // 设置下一周点击事件
        clickIntent.setAction(RIGHT_ACTION);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.iv_right, pendingIntent2);
        // 设置今天点击事件
        clickIntent.setAction(TODAY_ACTION);
        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.iv_today, pendingIntent3);
        // 设置 PendingIntent 模板
        Intent templateIntent = new Intent(context, MainActivity.class);
        // Template that the grid items' click intents are merged into; it targets MainActivity.
        PendingIntent templatePendingIntent = PendingIntent.getActivity(context, 0, templateIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setPendingIntentTemplate(R.id.grid_data, templatePendingIntent);
        // 通过 RemoteViews 更新桌面控件
        appWidgetManager.updateAppWidget(widgetId, views);
        // The full update above replaces this widget's views, so updateViews lays the dates and
        // texts over them afterwards, on every instance.
        updateViews(context);
    }

    /*-------------------------------更新都在这------------------------------------------------*/
    // 更新界面
    void updateViews(Context context) {
        // initDate must come first. It loads the term dates and lessons, sets sysDate and resets
        // milliseconds, and all of these are read below.
        initDate(context);//初始化课表数据
        // Loaded here because the VIP check below reads UpdateUser.userCache.
        UpdateUser.init(context);//初始化用户数据
        AppWidgetManager appWidgetManager=AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, CourseWidget.class);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.course_widget);
        sc = new SpecialCalendar();
        // jumpWeek = -2 moves the anchor back two weeks.
        milliseconds += jumpWeek * DateUtils.WEEK_IN_MILLIS;
        // The calendar now holds the anchor: today or the term start, moved by jumpWeek weeks.
        calendar.setTimeInMillis(milliseconds);
        currentYears = calendar.get(Calendar.YEAR);// 获取当前日期的年
        currentMonths = calendar.get(Calendar.MONTH) + 1;// 获取当前日期的月
        // Example: today in week 5 with jumpWeek -2 shows week 3. Outside the term getWeekIndex
        // gives 1, which matches initDate anchoring at the term start.
        currentWeeks = getWeekIndex(sysDate) + jumpWeek;// 获取当前是第几周
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Column i holds the day whose value
        // is i + 1, so column 0 is Sunday and column 6 is Saturday.
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int eachDate = 0;// 日期
        int nextMonthDay = 0;// 下月日期计数
        boolean isLeapYear = sc.isLeapYear(currentYears); // 是否为闰年
        // daysOfMonth is looked up from sc for the month before the anchor, because only the
        // leading columns can fall in the previous month. January wraps to December of the year
        // before.
        if (currentMonths - 1 == 0) {// 如果当前为1月，上个月为上一年的12月
            isLeapYear = sc.isLeapYear(currentYears-1); // 是否为闰年
            daysOfMonth = sc.getDaysOfMonth(isLeapYear, 12);
        } else
            daysOfMonth = sc.getDaysOfMonth(isLeapYear, currentMonths - 1);
        dateList.clear();
        // Fills each column relative to the anchor. Worked case: anchor on the 2nd, dayOfWeek 4
        // and a previous month of 31 days. The columns then show 30 and 31 of that month, then 1,
        // then 2 at the anchor column, then 3, 4 and 5.
        for (int i = 0; i < dayNumber.length; i++) {
            // 周一至周日
            if (i + 1 < dayOfWeek) { // 前几列
                int temp = calendar.get(Calendar.DATE) - (dayOfWeek - (i + 1));  // 获得某日
                if (temp <= 0) {// temp <= 0
                    temp += daysOfMonth; // 获得上月某日即当前日期在上个月
                    if (currentMonths - 1 == 0) { // 上一年的12月
                        // The Date constructor takes years since 1900 and a 0-based month, so
                        // December of the previous year is (currentYears - 1900 - 1, 11).
                        dateList.add(new Date(currentYears - 1900 - 1 , 11 , temp));
                    } else {
                        // 上月
                        dateList.add(new Date(currentYears - 1900, currentMonths - 2, temp));
                    }
                    eachDate = temp;
                } else {
                    // 当月
                    dateList.add(new Date(currentYears - 1900, currentMonths - 1, temp));
                    eachDate = temp;
                }
            } else if (i + 1 > dayOfWeek) { // 后几列
                // 当前日期之后（如果超出当月最大日期，则为下一月）
                if (calendar.get(Calendar.DATE) + (i + 1 - dayOfWeek) > sc.getDaysOfMonth(isLeapYear, currentMonths)) {
                    nextMonthDay++;
                    eachDate = nextMonthDay;
                    dateList.add(new Date(currentYears-1900,currentMonths,eachDate));
                } else {
                    eachDate = calendar.get(Calendar.DATE) + (i + 1 - dayOfWeek);
                    dateList.add(new Date(currentYears - 1900, currentMonths - 1, eachDate));
                }
            } else {
                eachDate =  calendar.get(Calendar.DATE);
                dateList.add(new Date(currentYears - 1900, currentMonths - 1, eachDate));
            }
            // Highlights the column whose date is today.
            if (isSameDay(dateList.get(i), today)) { // 当前日期特殊颜色表示
                views.setTextViewText(resId.get(i), "今");
                views.setInt(resId.get(i),"setTextColor", (int) Long.parseLong("FFFFFFFF", 16));//数字颜色
                views.setInt(resId.get(i),"setBackgroundColor", (int) Long.parseLong("FF5FDAEB", 16));//数字背景颜色
            } else {
                views.setTextViewText(resId.get(i), String.valueOf(eachDate)); // 日期
                // Columns 0 and 6 (Sunday and Saturday) get a colour scheme separate from the
                // weekday columns.
                if(i == 0 || i == 6){
                    views.setInt(resId.get(i),"setTextColor", (int) Long.parseLong("FF5FDAEB", 16));//数字颜色
                    views.setInt(resId.get(i),"setBackgroundColor", (int) Long.parseLong("00FFFFFF", 16));//数字背景颜色
                }else{
                    views.setInt(resId.get(i),"setTextColor", (int) Long.parseLong("FF2698A8", 16));//数字颜色
                    views.setInt(resId.get(i),"setBackgroundColor", (int) Long.parseLong("FFCBF8FF", 16));//数字背景颜色
                }
            }
        }
        // Runs after dateList is complete, so tempCourses holds exactly the lessons dated on the
        // seven shown days.
        dataFiltration(dateList);
        views.setTextViewText(R.id.tv_year, String.valueOf(currentYears)); // 设置年文本
        views.setTextViewText(R.id.tv_month, currentMonths + "月"); // 设置月文本
        views.setTextViewText(R.id.tv_weeks, "第" + currentWeeks + "周"); // 设置周文本
        // An is_vip value of 1 shows the lesson grid; any other value shows the placeholder
        // instead.
        if (UpdateUser.userCache.is_vip == 1) {
            views.setViewVisibility(R.id.placeholder_box, View.GONE);
            views.setViewVisibility(R.id.grid_data, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.placeholder_box, View.VISIBLE);
            views.setViewVisibility(R.id.grid_data, View.GONE);
        }
        //通知刷新组件中的GridView
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(componentName), R.id.grid_data);
        // A partial update merges these texts and visibilities into each instance's existing views
        // instead of replacing them, so the click handlers set in renderWidget stay.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), views);
    }

    /**
     * Re-renders every placed instance of this provider, not just one. Each renderWidget call also
     * runs updateViews for all instances.
     */
    public void updateCourse(Context context) {
        AppWidgetManager appWidgetManager=AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context,CourseWidget.class);
        int[] ids = appWidgetManager.getAppWidgetIds(componentName);
        //更新所有小部件
        for (int id : ids) {
            renderWidget(context,appWidgetManager,id);
        }
    }

    /**
     * Renders only the ids the framework passes, though each render still refreshes the date row
     * of all instances through updateViews.
     */
    @Override
    public void onUpdate(@NotNull Context context, @NotNull AppWidgetManager appWidgetManager, @NotNull int[] appWidgetIds, @NotNull SharedPreferences widgetData) {
        //将所有关联的小组件都更新
        for (int widgetId : appWidgetIds) {
            renderWidget(context, appWidgetManager, widgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context,appWidgetIds);
    }

    /**
     * A resize or other options change redraws every instance, not only appWidgetId.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        updateCourse(context);
    }

    /**
     * 初始化日期
     */
    public void initDate(Context context) {
        // sysDate is today in yyyy-MM-dd form; its year and month are split out below.
        sysDate = sdf.format(today);// 当期日期
        String[] sysDateSplit = sysDate.split("-");
        final String dateYear = sysDateSplit[0];
        final String dateMonth = sysDateSplit[1];
        // Must come before isCurrentDateInRange, because getTimeIntervals replaces the term dates
        // it checks.
        loadCourseData(context,sysDate);
        // Each render starts from today, so updateViews adds jumpWeek to a fresh anchor.
        milliseconds = today.getTime();
        // Inside the term the anchor is today. Outside it the anchor becomes the term start, so
        // the first week is shown.
        if(isCurrentDateInRange()){
            currentYears = Integer.parseInt(dateYear); // 获取当前日期的年
            currentMonths = Integer.parseInt(dateMonth); // 获取当前日期的月
            calendar.setTimeInMillis(milliseconds);
        }else{
            try {
                // Term dates are yyyy.MM.dd. If startDate does not parse, the exception is logged
                // and milliseconds stays at today.
                Date startDate = new SimpleDateFormat("yyyy.MM.dd").parse(this.startDate);
                currentYears = Integer.parseInt(dateYear); // 获取当前日期的年
                currentMonths = Integer.parseInt(dateMonth); // 获取当前日期的月
                milliseconds = startDate.getTime();
                calendar.setTimeInMillis(milliseconds);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares today's date, not the time of day, so the term's last day is in range. A parse
     * failure returns false.
     */
    public boolean isCurrentDateInRange() {
        // Uses the term pattern yyyy.MM.dd rather than the class-wide sdf.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date currentDate = new Date(today.getYear(), today.getMonth(), today.getDate());
        try {
            Date startDate = sdf.parse(this.startDate);
            Date endDate = sdf.parse(this.endDate);
            // 判断当前日期是否在指定日期范围内
            return (!currentDate.before(startDate) && !currentDate.after(endDate));
        } catch (ParseException e) {
            // 解析日期出错
            e.printStackTrace();
            return false;
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Navigation changes only the static jumpWeek; updateViews then recomputes the shown week
        // from today.
        switch (intent.getAction()) {
            case LEFT_ACTION -> {
                // Backward moves stop once the shown week is 1.
                if (currentWeeks > 1) {
                    jumpWeek--;
                    updateCourse(context);
                }
            }
            case RIGHT_ACTION -> {
                // Forward moves depend on totalWeeks from the last getWeekIndex call. While it is
                // still 0, no forward move happens.
                if (currentWeeks <= totalWeeks) {
                    jumpWeek++;
                    updateCourse(context);
                }
            }
            case TODAY_ACTION -> {
                jumpWeek = 0;
                updateCourse(context);
            }
            // Any other action, including the explicit update sent by sendRefreshBroadcast,
            // redraws all instances.
            default -> updateCourse(context);
        }
        // The base provider still receives the intent after the redraw.
        super.onReceive(context, intent);
    }
}
