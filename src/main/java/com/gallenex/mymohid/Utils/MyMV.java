package com.gallenex.mymohid.Utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Contains misc constants that are used in multiple activities/fragments
 *
 */
public class MyMV {

	/**
	 * This is mutable shared state, unlike the constants below.
	 */
	public static Boolean HOME_ACTIVITY_DESTROYED = false;

	public static final int MY_SCAN_REQUEST_CODE = 1; // card scanner request code
	public static final int REQUEST_CODE_BRAINTREE = 2; // braintree request
														// code

	public static final int FG_TYPE_DONATION = 1; // Donation Fragment TYPE
	public static final int FG_TYPE_FR_DONATION = 2; // FR Donation Fragment
														// TYPE
	public static final int FG_TYPE_FR_TICKET = 3; // FR Ticket Fragment TYPE
	public static final int FG_TYPE_PR_FEE = 4; // PR FEE from Fragment

	// GLOBAL LIMITS USED IN MULTIPLE SCREENS
	public static final int ANNOUNCEMENT_LIMIT = 10;

	// INDEXES FOR ARRAYS USED IN MULTIPLE ACTIVITIES
	public static final int FAJAR = 0;
	/**
	 * The indexes run 0 to 13 with no gaps, so they can share one array sized by SALAT_COUNT.
	 */
	public static final int ZUHR = 1;
	public static final int ASR = 2;
	public static final int MAGHRIB = 3;
	public static final int ISHA = 4;
	public static final int FRIDAY_1_TITLE = 5;
	public static final int FRIDAY_1_TIME = 6;
	public static final int FRIDAY_2_TITLE = 7;
	public static final int FRIDAY_2_TIME = 8;
	public static final int FRIDAY_3_TITLE = 9;
	public static final int FRIDAY_3_TIME = 10;
	public static final int OTHER_SALAT_1 = 11;
	public static final int OTHER_SALAT_2 = 12;
	public static final int OTHER_SALAT_3 = 13;
	/**
	 * SALAT_COUNT is one past the highest index (OTHER_SALAT_3 = 13); a new slot must raise it
	 * too.
	 */
	public static final int SALAT_COUNT = 14; // SALAT count is an array size
	
	// CARD TYPE (used to differentiate between FR and PR card/payment)
	public static final int CARD_TYPE_FR = 1;
	public static final int CARD_TYPE_PR = 2;

	/*********** FCM CONSTANTS ******************/

	// UPDATE TYPES FOR FCM NOTIFICATION PUSH DATA
	public static final int UPDATE_TYPE_ANNOUNCEMENT = 1;
	/**
	 * HttpGETHelper picks its callback by comparing getType with these values and the FETCH types
	 * below, so those values must stay distinct.
	 */
	public static final int UPDATE_TYPE_FR = 2;
	public static final int UPDATE_TYPE_ALL = 3;
	public static final int UPDATE_TYPE_PR = 4;
	public static final int UPDATE_TYPE_CAT = 5;

	/**
	 * The two IDs differ so the plain and big-image notifications don't replace each other;
	 * posting again with the same ID replaces the earlier one.
	 */
	public static final int NOTIFICATION_ID = 1001; // NOTIFICATION ID FOR
													// MOHID
	public static final int NOTIFICATION_ID_BIG_IMAGE = 1011; // NOTIFICATION
																// ID FOR
																// MOHID WITH BIG
																// IMAGE

	public static final String SHARED_PREF = "ah_firebase";
	public static final String REGISTRATION_COMPLETE = "registrationComplete";
	public static final String PUSH_NOTIFICATION = "pushNotification";
	public static final String UPDATE_SUCCESS = "UPDATE_SUCCESS";
	public static final String UPDATE_FAILURE = "UPDATE_FAILURE";
	public static final String UPDATE_FAILURE_EMPTY = "UPDATE_FAILURE_EMPTY";
	public static final String UPDATE_FAILURE_INCOMPLETE = "UPDATE_FAILURE_INCOMPLETE";
	public static final String UPDATE_FAILURE_TIMEOUT = "UPDATE_FAILURE_TIMEOUT";
	public static final String TOPIC_GLOBAL = "global";
	public static final int SINGLE_PAYMENT = 1;
	public static final int MULTIPLE_PAYMENT = 2;
	
	// ALARM TYPES
		public static final int ALARM_TYPE_MUTE =1;
		public static final int ALARM_TYPE_ALERT =2;
		public static final int ALARM_TYPE_PR_EXPIRY = 3;
		public static final int ALARM_TYPE_ADHAN_UPDATE = 4;
		public static final int ALARM_TYPE_UNMUTE = 5;
		
		// FETCH TYPE FOR SALAT TIMINGS FROM THE ALADHAN API
		public static final int FETCHSALAT_TIMINGS_API = 8;
		
		// FETCH TYPE FOR SUBSCRIBE / TAKE TO DEMOS
		public static final int FETCH_TYPE_DEMO = 6;
		/**
		 * FETCH_TYPE_SUBSCRIBE also switches HttpPOSTHelper to the "<authorization>-<json>"
		 * message format.
		 */
		public static final int FETCH_TYPE_SUBSCRIBE = 7;


	// Returns true when timeStr can't be parsed as a "hh:mm aa" time
	public static Boolean isText(String timeStr) {
		boolean isTextStr = false;
		// A new formatter is made per call because SimpleDateFormat isn't thread-safe; Locale.US
		// fixes the AM/PM markers to English.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.US);
		try {
			// parse(String) needs only a parseable start, so "05:30 PM Jamaat" counts as a time
			// and returns false; null throws instead of returning.
			sdf.parse(timeStr);

		} catch (ParseException e) {
			Log.d("MMHD", "Time is not formated !!!!");

			isTextStr = true;

		}
		return isTextStr;
	}
}
