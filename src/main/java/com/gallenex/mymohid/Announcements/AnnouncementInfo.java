/*
 * Mutable pair of announcement text and date strings, both kept exactly as given. The empty-string
 * defaults are always overwritten by the constructor, so null arguments stay null.
 */
package com.gallenex.mymohid.Announcements;

public class AnnouncementInfo {
    private String announceText = "";
    private String announceDate = "";

    public AnnouncementInfo(String announceText, String announceDate) {
        this.announceText = announceText;
        this.announceDate = announceDate;
    }

    public String getAnnounceText() {
        return announceText;
    }

    public void setAnnounceText(String announceText) {
        this.announceText = announceText;
    }

    public String getAnnounceDate() {
        return announceDate;
    }

    public void setAnnounceDate(String announceDate) {
        this.announceDate = announceDate;
    }
}
