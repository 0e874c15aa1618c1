/*
 * Runs a batch of requests off the main thread and hands the collected response bodies to one
 * callback chosen by the request type. doInBackground handles the arguments one at a time. For
 * each one it opens a connection, writes the shared body, and reads the reply into one string of
 * newline-terminated lines. A request that throws adds nothing to the list. errType keeps the last
 * response text or exception string, and onPostExecute checks it before passing the list to the
 * delegate method that matches getType.
 */
package com.gallenex.mymohid.Utils;

import android.os.AsyncTask;
import android.util.Log;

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

//Asynchronous task to fetch information from the central server using GET.
//Every arg holds a complete URL (sent using HTTP or HTTPS); arg[0] is also
//written as the request body unless getType is FETCHSALAT_TIMINGS_API.
//getType selects the delegate callback that receives the responses.

public class HttpGETHelper extends AsyncTask<String, Integer, ArrayList<String>> {
	/**
	 * Read timeout in milliseconds, applied once a connection is open; SOCKET_TIMEOUT limits only
	 * the connect step.
	 */
	private static final int HTTP_TIMEOUT = 30000;
	private static final int SOCKET_TIMEOUT = 15000;
	/**
	 * logError overwrites this after every request with the response body or the exception text,
	 * so after the loop it reflects only the last URL.
	 */
	private String errType = "SUCCESS";
	private boolean retryRequired = true;
	public AsyncResponse delegate = null;// Call Back interface
	/**
	 * onPostExecute makes a callback only when this equals one of the MyMV constants it checks;
	 * any other value reaches no delegate method.
	 */
	private int getType = 0;

	public HttpGETHelper(AsyncResponse delegate, int getType) {
		super();
		errType = "SUCCESS";
		this.getType = getType;
		this.delegate = delegate;
	}

	protected ArrayList<String> doInBackground(String... arg) {
		ArrayList<String> stringArrayList = new ArrayList<String>();
		int count = arg.length;
		// The first argument is both the first URL and the body written to every request, so arg
		// must hold at least one element.
		String params = arg[0];

		// For this type the body is empty, so the fixed length below becomes 0 and nothing is
		// written.
		if (this.getType == MyMV.FETCHSALAT_TIMINGS_API )
			params = "";

		// URLs are requested in arg order, and a failed one leaves no entry. With three URLs where
		// the second fails, the list holds responses 0 and 2 at indexes 0 and 1.
		for (int i = 0; i < count; i++) {
			String urlS = arg[i];
			String respS = "";

			// Only the plain HTTP branch assigns conn, so the finally block disconnects just those
			// connections.
			HttpURLConnection conn = null;
			try{
				URL url = new URL(urlS);
				if (connectionIsHttps(urlS)) {
					Log.d("FHD_SLT", "SENDING HTTPS[" + i + "]-------:" + urlS);
					HttpsURLConnection conns = (HttpsURLConnection) url.openConnection();
					conns.setDoOutput(true);
					conns.setRequestMethod("GET");
					// Fixed-length mode needs the exact byte count of the body in the platform
					// default charset, which PrintWriter also uses below; "abc" gives 3.
					conns.setFixedLengthStreamingMode(params.getBytes().length);
					conns.setConnectTimeout(SOCKET_TIMEOUT);
					conns.setReadTimeout(HTTP_TIMEOUT);
					PrintWriter out = new PrintWriter(conns.getOutputStream());
					out.print(params);
					out.close();

					// getInputStream sends the request and blocks for the reply, throwing
					// IOException on connection failures and on error status codes.
					Scanner inStream = new Scanner(conns.getInputStream());

					while (inStream.hasNextLine()) {
						String tempStr = inStream.nextLine();
						// nextLine drops the line break, so it is added back; a reply of lines "a"
						// and "b" becomes "a\nb\n".
						tempStr = tempStr + "\n";
						respS += tempStr;
					}
					stringArrayList.add(respS);
					logError(respS);

				} else {
					Log.d("FHD_SLT", "SENDING HTTP[" + i +"]-------:" + urlS);
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("GET");
					conn.setFixedLengthStreamingMode(params.getBytes().length);
					conn.setConnectTimeout(SOCKET_TIMEOUT);
					conn.setReadTimeout(HTTP_TIMEOUT);
					PrintWriter out = new PrintWriter(conn.getOutputStream());
					out.print(params);
					out.close();
					Scanner inStream = new Scanner(conn.getInputStream());

					while (inStream.hasNextLine()) {
						String tempStr = inStream.nextLine();
						Log.d("FHD_SLT", "RES:" + tempStr);
						tempStr = tempStr + "\n";
						respS += tempStr;
					}

					stringArrayList.add(respS);
					logError(respS);
				}

			} catch (UnsupportedEncodingException e) {
				// Each catch only records the exception text into errType; the loop then moves on
				// to the next URL.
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
		}

		return stringArrayList;
	}

	private void logError(String type) {
		errType = type;
	}

	protected void onPostExecute(ArrayList<String> resultList) {

		// Only these exact strings replace the list with a single error entry; any other errType,
		// exception text included, leaves the list as collected.
		if (errType.equals("TIMEOUT") || errType.equals("EXCEPTION")) {
			resultList.clear();
			resultList.add(errType);
		}

		if (getType == MyMV.UPDATE_TYPE_ALL) // general information
		{
			delegate.processInfo(resultList);
		} else if (getType == MyMV.UPDATE_TYPE_PR) // PR information
		{
			delegate.processPrInfo(resultList);
		} else if (getType == MyMV.UPDATE_TYPE_CAT)// MOHID category information
		{
			delegate.processCatInfo(resultList);
		} else if (getType == MyMV.UPDATE_TYPE_FR) { // FR information
			delegate.processFrInfo(resultList);
		} else if (getType == MyMV.FETCH_TYPE_DEMO) // Demo list information
		{
			delegate.processDemoList(resultList);
		} else if (getType == MyMV.FETCH_TYPE_SUBSCRIBE) // Contact List info (for subscription)
		{
			delegate.processSubscribeList(resultList);
		} else if (getType == MyMV.FETCHSALAT_TIMINGS_API) {
			delegate.processAlAdhanApi(resultList);
		}

		Log.d("FHD_BG", "EXITING DOINBACKGROUND ...." + errType);

	}

	public static Boolean connectionIsHttps(String urlString) {
		if (urlString.regionMatches(0, "https", 0, 5))
			return true;
		else
			return false;
	}
}
