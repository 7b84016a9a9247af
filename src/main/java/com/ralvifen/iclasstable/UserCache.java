/*
 * Holds the user profile that the widgets read, with field names matching the JSON keys Gson maps
 * onto them. The private constructor fills empty defaults. A lazily created singleton from
 * getInstance serves as the fallback when no profile is stored.
 */
package com.ralvifen.iclasstable;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
class UserCache {
    private static UserCache instance;

    public String token;
    public String user_name;
    public String phone;

    public boolean is_check;
    public String user_avatar;
    public boolean is_login_state;
    /**
     * The today widget shows its list only when this is 1.
     */
    public int is_vip;
    public int is_permanent;
    public String start_time;
    public String next_time;
    public String end_time;


    public List<Object> renewal;

    /**
     * Gson can use this private no-argument constructor, so fields absent from the JSON keep these
     * defaults rather than Java's zero values.
     */
    private UserCache() {
        token = "";
        user_name = "";
        phone = "";
        is_check = false;
        user_avatar = "";
        is_login_state = false;
        is_vip = 0;
        is_permanent = 0;
        start_time = "";
        next_time = "";
        end_time = "";
        renewal = new ArrayList<>();
    }

    /**
     * Double-checked locking creates the default object once; later calls return that same object,
     * or whatever setInstance stored.
     */
    public static UserCache getInstance() {
        if (instance == null) {
            synchronized (UserCache.class) {
                if (instance == null) {
                    instance = new UserCache();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the object later getInstance calls return; UpdateUser does not call this, it keeps
     * its own static reference.
     */
    public static void setInstance(UserCache instance) {
        UserCache.instance = instance;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getIs_permanent() {
        return is_permanent;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public String getNext_time() {
        return next_time;
    }

    public String getPhone() {
        return phone;
    }

    public List<Object> getRenewal() {
        return renewal;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getToken() {
        return token;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_name() {
        return user_name;
    }

    public boolean isIs_check() {
        return is_check;
    }

    public boolean isIs_login_state() {
        return is_login_state;
    }

    /**
     * Not set by the constructor, so it stays 0 unless the JSON supplies it.
     */
    public int vip_type;

    public int getVip_type() {
        return vip_type;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }
}
