/*
 * Parses one program record string into public string fields, then registers a registration-expiry
 * alarm for it. The constructor does all the work: it stores the context and index, parses, and
 * the last parse step calls AlarmHelper.addPrExpiryAlarm with reg_end, the index, title and id.
 * The PendingIntent it returns is kept for getExpiryIntent.
 */
package com.gallenex.mymohid.PR;

import android.app.PendingIntent;
import android.content.Context;

import com.gallenex.mymohid.Utils.AlarmHelper;

public class PRInfo {
    public String prog_title = "";
    public String prog_id = "0";

    public String start_time = "";
    public String end_time = "";

    public String start_date = "";
    public String end_date = "";
    public String reg_end = "";

    public String is_rec ="";
    public String pr_fee ="";
    public String rec_months = "";
    public String rec_amount = "";
    public String pr_instr = "";
    public String pr_venue = "";
    public String pr_adl_info = "";
    public String pr_days = "";

    private PendingIntent expiryIntent = null;
    private int prIdx = 0;
    private Context cntxt;
    public PRInfo(Context ctx,String info, int idx){
        // Both fields are set before parsing because setExpiryAlarm, reached at the end of
        // parsePRinfo, reads them.
        prIdx = idx;
        cntxt = ctx;
        parsePRinfo(info);
    }

    private void parsePRinfo(String progInfo) {
        // Format: title:id?regEnd:fee:isRec:recMonths:recAmount:instructor:venue:days:info:startDate:endDate:startTime:endTime
        prog_title = progInfo.split("\\?")[0].split(":")[0];
        // Title and id come from the text before the first '?', split on ':'. Input with no '?' or
        // fewer than thirteen ':' fields after it throws ArrayIndexOutOfBoundsException.
        prog_id = progInfo.split("\\?")[0].split(":")[1];
        String[] tempPRInfoArray = progInfo.split("\\?")[1].split(":");
        reg_end = tempPRInfoArray[0];
        pr_fee = tempPRInfoArray[1];
        is_rec = tempPRInfoArray[2];
        rec_months = tempPRInfoArray[3];
        rec_amount = tempPRInfoArray[4];
        pr_instr = tempPRInfoArray[5];
        pr_venue = tempPRInfoArray[6];
        pr_days = tempPRInfoArray[7];
        pr_adl_info = tempPRInfoArray[8];
        start_date = tempPRInfoArray[9];
        end_date = tempPRInfoArray[10];
        start_time = tempPRInfoArray[11];
        // Times arrive with '-' separators and may end in a newline, so "18-30\n" becomes "18:30".
        start_time = start_time.replace("-",":").replace("\n","");
        end_time = tempPRInfoArray[12];
        end_time = end_time.replace("-",":").replace("\n","");
        // This must come last, since the alarm is built from reg_end, prog_title and prog_id.
        setExpiryAlarm();
    }

    private void setExpiryAlarm() {
        AlarmHelper tempAlarmHelper = new AlarmHelper();
        expiryIntent = tempAlarmHelper.addPrExpiryAlarm(cntxt,reg_end,prIdx,prog_title,prog_id);

    }

    /**
     * Returns the PendingIntent that addPrExpiryAlarm produced during construction.
     */
    public PendingIntent getExpiryIntent() {
        return expiryIntent;
    }
}
