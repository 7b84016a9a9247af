package com.ralvifen.iclasstable;

/**
 * Gregorian calendar helpers for the week row of CourseWidget.
 */
class SpecialCalendar {

    // 判断是否为闰年
    public boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    // 得到某月有多少天数，month 为 1 到 12
    public int getDaysOfMonth(boolean isLeapYear, int month) {
        switch (month) {
            case 2:
                return isLeapYear ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }
}
