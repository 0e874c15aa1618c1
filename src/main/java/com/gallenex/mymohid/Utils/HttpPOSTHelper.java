/*
 * Sends one POST request off the main thread and reports the outcome through errType rather than
 * the returned list. For the subscribe type, the message is first split into an Authorization
 * header value and a JSON body. Each attempt joins the response lines and stores the result, or
 * the exception text, through logError. A complete read ends the retry loop. onPostExecute then
 * passes errType to the payment activity when postType is 2.
 */
package com.gallenex.mymohid.Utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.gallenex.mymohid.FCM.FCMInstanceIDListenerService;
import com.gallenex.mymohid.MainPaymentFormActivity;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

//Asynchronous task to send information to the central server using POST.
//arg[0] holds the complete URL, arg[1] the POST message. A failed request
//is tried up to three times.
//postType =2 reports the response to MainPaymentFormActivity
//postType =7 expects arg[1] as "<authorization>-<json body>"


public class HttpPOSTHelper extends AsyncTask<String, Integer, ArrayList<String>> {

	private static final int SOCKET_TIMEOUT = 15000;
	/**
	 * Read timeout in milliseconds; SOCKET_TIMEOUT limits only connection setup.
	 */
	public static final int HTTP_TIMEOUT = 30000;
	private String errType = "SUCCESS";
	/**
	 * Only the Activity constructor sets this. When postType is 2 it must be a
	 * MainPaymentFormActivity, because onPostExecute casts it.
	 */
	private Activity mActivity = null;
	private int postType = 0;
	private boolean retryRequired = true;
	

	public HttpPOSTHelper(Activity activity, int postType) {
		super();
		this.mActivity = activity;
		errType = "SUCCESS";
		this.postType = postType;
	}

	/**
	 * mActivity stays null here, so this constructor suits post types other than 2.
	 */
	public HttpPOSTHelper(FCMInstanceIDListenerService sendTokenFCMfr, int postType) {
		super();
		errType = "SUCCESS";
		this.postType = postType;
	}

	protected ArrayList<String> doInBackground(String... arg) {
		ArrayList<String> stringArrayList = new ArrayList<String>();
		String respS = "";
		String urlS = arg[0];
		// arg must hold at least two elements: the URL, then the message.
		String params = arg[1];
		HttpURLConnection conn = null;
		int nTry = 0;
		String basicAuth = "";
		String[] tempArr;
		// split with limit 2 cuts at the first hyphen only, so "Basic abc-{"k":"x-y"}" gives
		// header "Basic abc" and body {"k":"x-y"}. The message must contain a hyphen, or
		// tempArr[1] throws.
		if (this.postType == MyMV.FETCH_TYPE_SUBSCRIBE) {
			tempArr = params.split("-", 2);
			params = tempArr[1];
			basicAuth = tempArr[0];
		}
		// nTry counts only failed attempts and success breaks out, so at most three attempts run.
		while (nTry < 3) {
			// Reset on each attempt; it becomes false only after a full response is read.
			retryRequired = true;
			try {

				URL url = new URL(urlS);

				if (connectionIsHttps(urlS)) {
					Log.d("MMHD", "SENDING HTTPS-------");
					HttpsURLConnection conns = (HttpsURLConnection) url.openConnection();
					conns.setDoOutput(true);
					conns.setRequestMethod("POST");
					conns.setFixedLengthStreamingMode(params.getBytes().length);
					conns.setConnectTimeout(SOCKET_TIMEOUT);
					conns.setReadTimeout(HTTP_TIMEOUT);
					// Request headers must be set before getOutputStream opens the connection.
					if (this.postType == MyMV.FETCH_TYPE_SUBSCRIBE) {
						conns.setRequestProperty("Content-Type", "application/json");
						conns.setRequestProperty("Authorization", basicAuth);
					}
					PrintWriter out = new PrintWriter(conns.getOutputStream());
					out.print(params);
					out.close();

					Scanner inStream = new Scanner(conns.getInputStream());

					while (inStream.hasNextLine()) {
						// Lines are joined with no separator, so a reply of "a" and "b" becomes
						// "ab".
						respS += (inStream.nextLine());
					}
					logError(respS);
					retryRequired = false;
				} else {
					Log.d("MMHD", "SENDING HTTP ==========");
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setFixedLengthStreamingMode(params.getBytes().length);
					conn.setConnectTimeout(SOCKET_TIMEOUT);
					conn.setReadTimeout(HTTP_TIMEOUT);
					if (this.postType == MyMV.FETCH_TYPE_SUBSCRIBE) {
						conn.setRequestProperty("Content-Type", "application/json");
						conn.setRequestProperty("Authorization", basicAuth);
					}
					PrintWriter out = new PrintWriter(conn.getOutputStream());
					out.print(params);
					out.close();
					Scanner inStream = new Scanner(conn.getInputStream());

					while (inStream.hasNextLine()) {
						respS += (inStream.nextLine());
					}
					logError(respS);
					retryRequired = false;
				}

			} catch (UnsupportedEncodingException e) {
				// Every catch only records the exception text; retryRequired stays true, so the
				// loop tries again.
				logError(e.toString());
			} catch (MalformedURLException e) {
				logError(e.toString());
			} catch (SocketTimeoutException e) {
				logError(e.toString());
			} catch (PortUnreachableException e) {
				logError(e.toString());
			} catch (BindException e) {
				logError(e.toString());
			} catch (IOException e) {
				logError(e.toString());

			} finally {
				if(conn != null)
					conn.disconnect();
			}

			// After three failures nTry reaches 3 and errType holds the last exception text.
			if (retryRequired)
				nTry++;
			else
				break;
		}

		return stringArrayList;
	}

	private void logError(String type) {
		errType = type;
	}

	protected void onPostExecute(ArrayList<String> resultList) {
		// The literal 2 selects the payment report, which depends on mActivity being that
		// activity.
		if (postType == 2) {
			((MainPaymentFormActivity) mActivity).processTransactionResult(errType);
		}
		Log.d("MMHD", " EXITING DOINBACKGROUND ....");

	}

	public static Boolean connectionIsHttps(String urlString) {
		if (urlString.regionMatches(0, "https", 0, 5))
			return true;
		else
			return false;
	}
}
