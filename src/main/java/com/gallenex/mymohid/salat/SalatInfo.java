/*
 * Holds one prayer entry: its display strings, tag, mute switch id, two flags and two
 * PendingIntent slots, all read and written through plain getters and setters.
 */
package com.gallenex.mymohid.salat;

import android.app.PendingIntent;

public class SalatInfo {

    /**
     * String fields start empty rather than null, so callers' equals("") checks work on entries
     * that never had them set.
     */
    private String salat_title = "";
    private String salat_time = "";
    private String salat_start_time = "";
    private String mhid_adhan_time = "";
    private String salat_text_string = "";
    private int salat_tag = 0;
    /**
     * View id of the row's mute switch, assigned by the fragment while wiring switches; 0 until
     * then.
     */
    private int mute_btn_id = 0;
    private Boolean is_mute = false;
    /**
     * Boxed flags; getIsText is unboxed in if tests, so passing null to setIsText would make those
     * tests throw.
     */
    private Boolean isText = false;
    /**
     * Both intents stay null until their setters are called.
     */
    private PendingIntent muteIntent = null;
    private PendingIntent alertIntent = null;

    public SalatInfo(){}

    /**
     * Sets time, title and tag only; every other field keeps its default.
     */
    public SalatInfo(String s_time, String s_title, int s_tag){
        salat_time = s_time;
        salat_title = s_title;
        salat_tag = s_tag;
    }

    public String getMhid_adhan_time() {
        return mhid_adhan_time;
    }

    public void setMhid_adhan_time(String mhid_adhan_time) {
        this.mhid_adhan_time = mhid_adhan_time;
    }

    public String getSalat_text_string() {
        return salat_text_string;
    }

    public void setSalat_text_string(String salat_text_string) {
        this.salat_text_string = salat_text_string;
    }

    public String getSalat_title() {
        return salat_title;
    }

    public void setSalat_title(String salat_title) {
        this.salat_title = salat_title;
    }

    public String getSalat_time() {
        return salat_time;
    }

    public void setSalat_time(String salat_time) {
        this.salat_time = salat_time;
    }

    public int getSalat_tag() {
        return salat_tag;
    }

    public void setSalat_tag(int salat_tag) {
        this.salat_tag = salat_tag;
    }

    public int getMute_btn_id() {
        return mute_btn_id;
    }

    public void setMute_btn_id(int mute_btn_id) {
        this.mute_btn_id = mute_btn_id;
    }

    public String getSalat_start_time() {
        return salat_start_time;
    }

    public void setSalat_start_time(String salat_start_time) {
        this.salat_start_time = salat_start_time;
    }

    public Boolean getIsText() {
        return isText;
    }

    public void setIsText(Boolean is_text) {
        this.isText = is_text;
    }

    public PendingIntent getMuteIntent() {
        return muteIntent;
    }

    public void setMuteIntent(PendingIntent muteIntent) {
        this.muteIntent = muteIntent;
    }

    public PendingIntent getAlertIntent() {
        return alertIntent;
    }

    public void setAlertIntent(PendingIntent alertIntent) {
        this.alertIntent = alertIntent;
    }
}
