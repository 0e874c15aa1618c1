/*
 * Callback contract with one method per kind of fetched result; each receives the raw results as
 * an ArrayList of strings.
 */
package com.gallenex.mymohid.Utils;

import java.util.ArrayList;

public interface AsyncResponse {
    void processInfo(ArrayList<String> org_infoElements);
    void processAlAdhanApi(ArrayList<String> salatJSON);

    void processDemoList(ArrayList<String> j_string);
    void processSubscribeList(ArrayList<String> subscribe_string);
    void processCatInfo(ArrayList<String> programsJsonArray);
    void processPrInfo(ArrayList<String> card_subscribe_string);
    void processFrInfo(ArrayList<String> fristr);
}
