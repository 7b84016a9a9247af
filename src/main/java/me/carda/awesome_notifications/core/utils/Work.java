/*
 * Plain data holder for a work entry, converted to and from a String-keyed map. fromMapObject and
 * toMap use the same keys, mixing snake_case ("is_show", "start_time", "end_time") with camelCase
 * ("isHourlyWage"), so a map produced by toMap rebuilds the same field values.
 */
package me.carda.awesome_notifications.core.utils;

import java.util.HashMap;
import java.util.Map;

public class Work {
    private long id;
    private int isShow;
    private String name;
    private String color;
    /**
     * Boxed so that an unset compensation can be held as null.
     */
    private Double compensation = null;
    private Integer isHourlyWage;
    private String startTime;
    private String endTime;

    // 构造函数
    public Work() {

    }
    public Work(long id, int isShow, String name, String color, Double compensation, Integer isHourlyWage, String startTime, String endTime) {
        this.id = id;
        this.isShow = isShow;
        this.name = name;
        this.color = color;
        this.compensation = compensation;
        this.isHourlyWage = isHourlyWage;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    // Work.fromMapObject 静态方法
    public static Work fromMapObject(Map<String, Object> map) {
       // The casts need exact boxed types: "id" must be a Long (an Integer fails the cast) and
       // "is_show" an Integer, and a null or missing value for either fails on unboxing.
       // "compensation" must be a Double, so an Integer such as 5 fails. The other keys give null
       // when missing.
       return new Work(
                (long) map.get("id"),
                (int) map.get("is_show"),
                (String) map.get("name"),
                (String) map.get("color"),
                (Double) map.get("compensation"),
                (Integer) map.get("isHourlyWage"),
                (String) map.get("start_time"),
                (String) map.get("end_time")
        );
    }

    // toString 方法
    @Override
    public String toString() {
        // compensation is wrapped in quotes and prints as 'null' when unset.
        return "Work{" +
                "id=" + id +
                ", isShow=" + isShow +
                ", name='" + name + '\'' +
                ", color='" + color + '\'' +
                ", compensation='" + compensation + '\'' +
                ", isHourlyWage=" + isHourlyWage +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }
    /**
     * Builds a new HashMap on each call; id and isShow are boxed to Long and Integer, which are
     * the types fromMapObject casts back.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();

        map.put("id", id);
        map.put("name", name);
        map.put("is_show", isShow);
        map.put("color", color);
        map.put("compensation", compensation);
        map.put("isHourlyWage", isHourlyWage);
        map.put("start_time", startTime);
        map.put("end_time", endTime);
        return map;
    }
    // getters 和 setters
    public long getId() { return id; }
    public int getIsShow() { return isShow; }
    public String getName() { return name; }
    public String getColor() { return color; }
    public Double getCompensation() { return compensation; }
    public Integer getIsHourlyWage() { return isHourlyWage; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }

    public void setId(long id) { this.id = id; }
    public void setIsShow(int isShow) { this.isShow = isShow; }
    public void setName(String name) { this.name = name; }
    public void setColor(String color) { this.color = color; }
    public void setCompensation(Double compensation) { this.compensation = compensation; }
    public void setIsHourlyWage(Integer isHourlyWage) { this.isHourlyWage = isHourlyWage; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
}
