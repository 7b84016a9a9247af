package com.ralvifen.iclasstable;

/**
 * One lesson of the timetable: a Meeting row joined with its Course row.
 */
class Meeting {
    int section; // 第几节课（fromTime）
    String date; // yyyy-MM-dd
    String name;
    String color; // "0xAARRGGBB" 或十进制
    String weeks; // JSON 数组，"0" 表示每周
    String location;

    public Meeting(int courseId, int fromTime, int toTime, String date, String name, String color, String weeks, String location, String teacher) {
        this.section = fromTime;
        this.date = date;
        this.name = name;
        this.color = color;
        this.weeks = weeks;
        this.location = location;
    }
}
