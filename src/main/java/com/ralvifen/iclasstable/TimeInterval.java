package com.ralvifen.iclasstable;

/**
 * One period of the day, for example "08:00" to "08:45".
 */
class TimeInterval {
    String start;
    String end;

    public TimeInterval(String start, String end) {
        this.start = start;
        this.end = end;
    }
}
