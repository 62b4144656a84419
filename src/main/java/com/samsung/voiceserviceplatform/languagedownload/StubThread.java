/*
 * Fetches a language package for one locale from a remote stub service, stores it as a private app
 * file, checks its certificate signature and hands it to an installer, reporting each stage
 * through an OnLanguageDownloadListener. checkDownload drives the flow: it parses the server's XML
 * reply, probes the size with getAppSize, downloads with downloadApk or downloadApkNoProxy, then
 * posts installApk to the Handler made at construction. Progress, sizes and errors go out through
 * sendMessage, keyed by string, while install results go to the listener directly. mFlagCancel and
 * isDownloading are shared between cancel, sendMessage and the download loops; the remaining
 * helpers read SIM, region, test-flag and installed-version data.
 */
package com.samsung.voiceserviceplatform.languagedownload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.SemSystemProperties;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class StubThread extends Thread
{
	/**
	 * Only the existence of this file matters: getPD returns "1" when it is present.
	 */
	private static final String PD_TEST_PATH = "/sdcard/go_to_andromeda.test";
	/**
	 * Checked by isCSCExistFile and read by getCSCVersion; getCSC keeps the first three characters
	 * of its content.
	 */
	private static final String CSC_PATH = "/system/csc/sales_code.dat";
	/**
	 * Timeouts in milliseconds: the Update pair is used by getAppSize, the Download pair by
	 * checkDownload and downloadApk; downloadApkNoProxy and getUrlForCTC use their own 120-second
	 * values.
	 */
	protected static final int UpdateConnectTimeOut = 5000;
	protected static final int UpdateSocketTimeOut = 15000;
	private static final int DownloadConnectTimeOut = 10000;
	private static final int DownloadSocketTimeOut = 30000;
	protected static final String TAG = "LanguageDownloadScreen";
	protected static final String SERVER_URL_CHECK = "https://vas.samsungapps.com/stub/stubUpdateCheck.as";
	protected static final String SERVER_URL_DOWNLOAD = "https://vas.samsungapps.com/stub/stubDownload.as";
	protected static final String SERVER_URL_CTC = "https://cn-ms.samsungapps.com/getCNVasURL.as";
	public static final String PACKAGE_COMMON = "com.sec.svoice.lang.";
	/**
	 * Static, so one cached value is shared by every instance; getCSC fills it and rereads the
	 * file only while it is null or empty.
	 */
	public static String mCSCVersion = "";
	protected Context mContext;
	protected HFileUtil _HFileUtil;
	/**
	 * Filled by getUrlForCTC from the serverURL tag of its reply; both stay empty until that
	 * succeeds.
	 */
	protected String mUpdateUriCTC = "";
	protected String mDownloadUriCTC = "";
	/**
	 * Set only by cancel and never cleared, so after one cancel every later download loop of this
	 * instance stops at its first buffer and ratio messages are muted.
	 */
	private boolean mFlagCancel = false;
	/**
	 * new Handler() binds to the Looper of the thread that constructs this object, so installApk,
	 * posted from checkDownload, runs on that thread; the constructing thread must have a Looper
	 * or construction throws.
	 */
	private Handler _Handler = new Handler();
	private OnLanguageDownloadListener languageDownloadListener;
	/**
	 * Text of the last signature tag seen by checkDownload; validateSignature compares it against
	 * the downloaded archive.
	 */
	private String mSignatureFromServer;
	private String mLocale;
	public String localePackage;
	/**
	 * Keeps downloadApk from starting a second time; set when it starts and cleared by cancel or
	 * by any UPDATE_DOWNLOAD_EXCEPTION message in sendMessage.
	 */
	private boolean isDownloading = false;
	
	/**
	 * The package name is PACKAGE_COMMON followed by the locale, e.g. locale "en_US" gives
	 * com.sec.svoice.lang.en_US, and the download file is that name plus ".trancsli"; prepare is
	 * called before any download reads the file.
	 */
	StubThread(Context context, Handler h, String locale, OnLanguageDownloadListener langDownloadListener)
	{
		mContext = context;
		
		mLocale = locale;
		
		localePackage = PACKAGE_COMMON+locale;
	
		languageDownloadListener = langDownloadListener;
		
		_HFileUtil = new HFileUtil(mContext, localePackage+".trancsli");
		_HFileUtil.prepare();
	}
	
	/**
	 * Sets no listener and uses a file named only ".trancsli"; getVersionCode, getMCC, getCSC and
	 * similar helpers need just mContext and localePackage.
	 */
	StubThread(Context context, String locale)
	{
		mContext = context;
		
		mLocale = locale;
		
		localePackage = PACKAGE_COMMON+locale;

		_HFileUtil = new HFileUtil(mContext, ".trancsli");
		_HFileUtil.prepare();
	}
		
	/**
	 * Only raises flags; the loops in downloadApk and downloadApkNoProxy notice mFlagCancel at
	 * their next buffer and return false, and clearing isDownloading lets downloadApk run again.
	 */
	public void cancel()
	{
		mFlagCancel = true;
		isDownloading = false; 
		sendMessage("DOWNLOA_RATIO", 0);
	}
	
	/**
	 * Sends one GET to URI and walks the XML reply with a pull parser; the download starts when
	 * the downloadURI end tag is reached, so only appId, resultCode and versionName values seen
	 * before that point are used. Every exception ends in the download-error message, code 12.
	 */
	protected void checkDownload(String URI)
	{
		String DownloadURI = "";
		
		Log.w(TAG, "StubThread::checkDownload : " + URI);
		InputStream InStream = null;
		XmlPullParserFactory factory;		   
		XmlPullParser xmlpullparser;		  		       
		int eventType;

		URI tmpURI;
		HttpClient httpclient = null;

		String szAppID = "";
		String szResultCode = "";
		BufferedWriter bw = null;
		
		try{
			factory = XmlPullParserFactory.newInstance();
			xmlpullparser = factory.newPullParser();
			
			tmpURI = new URI(URI);
			httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, DownloadConnectTimeOut);
			HttpConnectionParams.setSoTimeout(httpParams, DownloadSocketTimeOut);
			
			HttpGet httpget = new HttpGet(tmpURI);
			httpget.setURI(tmpURI);
			HttpResponse response = httpclient.execute(httpget);
			InStream = response.getEntity().getContent();
			xmlpullparser.setInput(InStream,null);
			eventType = xmlpullparser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT){
			       if (eventType == XmlPullParser.START_TAG){
			    	   String tag = xmlpullparser.getName();
			    	   if (tag.equals("appId")) {
			    		   // next() moves to the element's content; only a TEXT event is taken, so
			    		   // an empty element keeps the earlier value.
			    		   int type = xmlpullparser.next();
			    		   if (type == XmlPullParser.TEXT){
				    		   szAppID	= xmlpullparser.getText();		   
			    			   Log.i(TAG, "appId : " + szAppID);
			    		   }
			    	   }
			    	   if (tag.equals("resultCode")) {
			    		   int type = xmlpullparser.next();
			    		   if (type == XmlPullParser.TEXT){
			    			    szResultCode = xmlpullparser.getText();
								
								// Any result other than 1 is reported but parsing continues; a
								// non-numeric code throws NumberFormatException and lands in the
								// generic catch.
								if( 1 != Integer.parseInt(szResultCode) ){
									languageDownloadListener.sendDownloadError(mLocale, Integer.parseInt(szResultCode));
								}
			    			   Log.i(TAG, "StubDownload result : " + szResultCode);
			    		   }
			    	   }
			    	   if (tag.equals("downloadURI")) {
			    		   int type = xmlpullparser.next();
			    		   if (type == XmlPullParser.TEXT) {
			    			   // trimCDATA strips CDATA markers in case the parser returned them
			    			   // as part of the text.
			    			   DownloadURI = trimCDATA(xmlpullparser.getText());
								
			    			   Log.i(TAG, "downloadURI : " + DownloadURI);
			    		   }
			    	   }

			    	   if (tag.equals("versionName")) {
			    		   int type = xmlpullparser.next();
			    		   if (type == XmlPullParser.TEXT) {
			    			   // The version name is stored in szResultCode too, replacing the
			    			   // resultCode text; both download methods proceed only when this
			    			   // variable equals "1" at the downloadURI end tag.
			    			   szResultCode = xmlpullparser.getText();
			    		   }
			    			   
							// The .checkfileV marker records the server's version only when a
							// partial download file already exists and no marker is present, so an
							// existing marker is never overwritten.
							HFileUtil _HFileUtilcheckVersion = new HFileUtil(mContext, ".checkfileV");
							if(szResultCode != null && _HFileUtil.exists() && !_HFileUtilcheckVersion.exists()) {
								_HFileUtilcheckVersion.prepare();
								bw = new BufferedWriter(new FileWriter(_HFileUtilcheckVersion.getFile()));
								bw.write(szResultCode);
								bw.flush();
								bw.close();
							}
			    	   }
					   
					   if (tag.equals("signature")) {
			    		   int type = xmlpullparser.next();
			    		   if (type == XmlPullParser.TEXT) {
			    			   mSignatureFromServer = trimCDATA(xmlpullparser.getText());
			    		   }
			    	   }
			       }
			       if (eventType == XmlPullParser.END_TAG){
			    	   String tag = xmlpullparser.getName();
			    	   if (tag.equals("downloadURI")) {
			    		   Log.d(TAG,"start Apk download : " + URI);
			    		   // Size probe, download and install run in this order for each
			    		   // downloadURI block.
			    		   getAppSize(szResultCode, DownloadURI);
						   
						   // operator 46003 downloads without a proxy
						   boolean ret = false;
							
						   // Only this exact operator numeric value from the system property takes
						   // the HttpURLConnection path with no proxy; all others use the
						   // resumable HttpClient path.
						   if("46003".equals(SemSystemProperties.get("gsm.operator.numeric", ""))) { 
								ret = downloadApkNoProxy(szAppID, szResultCode, DownloadURI);
						   } else {
							  	ret = downloadApk(szAppID, szResultCode, DownloadURI);
						   }
						   
			        	   if(ret) {
								// Posted, not called, so installation runs on the Handler's
								// thread; the marker file is deleted first so it never outlives a
								// completed download.
								_Handler.post(new Runnable(){
										@Override
										public void run()
										{
											HFileUtil _HFileUtilcheckVersion = new HFileUtil(mContext, ".checkfileV");
											_HFileUtilcheckVersion.prepare();

											if(_HFileUtilcheckVersion.exists()) {
												_HFileUtilcheckVersion.delete();
											}
											
											installApk();
							
										}});
			        	   }
						   
			        	   // Cleared so a second downloadURI block in the same reply needs its own
			        	   // appId and result values.
			        	   szAppID = "";
					       szResultCode = "";
					}
			       }
			       eventType = xmlpullparser.next();
			   }		  		       		
		} catch (XmlPullParserException e) {
			Log.e(TAG, "CheckDownload_XmlPullParserException - " + e.getMessage());
			Log.d(TAG, "XmlPullParserException " + e.toString());
			sendMessageExceptionDownload();
		} catch (SocketException e) {
			Log.e(TAG, "CheckDownload_SocketException - " + e.getMessage());
			Log.d(TAG, "SocketException " + e.toString());
			sendMessageExceptionDownload();
			
		} catch (UnknownHostException e) {
			Log.e(TAG, "CheckDownload_UnknownHostException - " + e.getMessage());
			Log.d(TAG, "UnknownHostException " + e.toString());
			sendMessageExceptionDownload();
		} catch (IOException e) {
			Log.e(TAG, "CheckDownload_IOException - " + e.getMessage());
			Log.d(TAG, "IOException " + e.toString());
			sendMessageExceptionDownload();
		} catch (URISyntaxException e) {
			Log.e(TAG, "CheckDownload_URISyntaxException - " + e.getMessage());
			Log.d(TAG, "URISyntaxException " + e.toString());
			sendMessageExceptionDownload();
		} catch (Exception e) {
			Log.e(TAG, "CheckDownload_Exception - " + e.getMessage());
			Log.d(TAG, "Exception " + e.toString());
			sendMessageExceptionDownload();
		} finally {
			
			// Each resource is closed separately so a failure closing one still lets the others
			// close.
			if(InStream != null)
			{
				try
				{
					InStream.close();
				}
				catch (IOException e1)
				{
					Log.d(TAG, "IOException " + e1.toString());
				}
			}
			
			if(bw != null) {
				try {
					bw.close();
				}
				catch (IOException e) {
				}
			}
			
			if(httpclient != null)
			{
				try
				{
					httpclient.getConnectionManager().shutdown();
				}
				catch(Exception e)
				{
					Log.d(TAG, "Exception " + e.toString());
				}
			}
		}
	}
	/** The store URL for path, on the server the app-store setting names. */
	protected String getStoreUrl(String path)
	{
		return com.samsung.samsungapps.StubThread.getStoreUrl(mContext, path);
	}

	/**
	 * Removes CDATA start and end markers anywhere in the text, then trims, e.g. "<![CDATA[ abc
	 * ]]>" gives "abc"; a null argument throws.
	 */
	protected String trimCDATA(String szSrc)
	{
		return szSrc.replace("<![CDATA[", "").replace("]]>", "").trim();
	}
	/**
	 * When part of the file is already stored, a Range header asks only for the remainder, and the
	 * reported size is the local length plus the response length, e.g. 300 bytes on disk and a
	 * 700-byte response give 1000. Failures send error code 11 instead; true is returned on every
	 * path.
	 */
	protected boolean getAppSize(String Cmd, String URI)
	{
		HttpClient httpclient;
		httpclient = new DefaultHttpClient();
		HttpParams httpParams = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, UpdateConnectTimeOut);
		HttpConnectionParams.setSoTimeout(httpParams, UpdateSocketTimeOut);
		HttpGet httpget = new HttpGet();
		long sizeDownload = 0;
		long sizeTotal;
		

		File file = _HFileUtil.getFile();
		if(file.exists()){
		    httpget.setHeader("Range", "bytes=" + file.length() + "-");
		}
		try
		{
			sizeDownload = file.length();
			URI tmpURI = new URI(URI);
		
			httpget.setURI(tmpURI);
			HttpResponse response = httpclient.execute(httpget);
		
			// getContentLength is negative when the server gives no length; the long total is cast
			// to int for the listener.
			sizeTotal = sizeDownload + response.getEntity().getContentLength();
			sendMessage("SEND_APPSIZE", (int)sizeTotal);
		} catch (SocketException e) {
			Log.e(TAG, "getAppSize_SocketException - " + e.getMessage());
			Log.d(TAG, "SocketException " + e.toString());
			sendMessageExceptionUpdate();
		}  catch (UnknownHostException e) {
			Log.e(TAG, "getAppSize_UnknownHostException - " + e.getMessage());
			Log.d(TAG,"UnknownHostException " + e.toString());
			sendMessageExceptionUpdate();
		}  catch (IOException e) {
			Log.e(TAG, "getAppSize_IOException - " + e.getMessage());
			Log.d(TAG,"IOException " + e.toString());
			sendMessageExceptionUpdate();
		}  catch (URISyntaxException e) {
			Log.e(TAG, "getAppSize_URISyntaxException - " + e.getMessage());
			Log.d(TAG,"URISyntaxException " + e.toString());
			sendMessageExceptionUpdate();
		} catch (Exception e) {
			Log.e(TAG, "getAppSize_Exception - " + e.getMessage());
			Log.d(TAG,"Exception " + e.toString());
			sendMessageExceptionUpdate();
		} finally {
			if(httpclient != null)
			{
				try
				{
					httpclient.getConnectionManager().shutdown();
				}
				catch(Exception e)
				{
					Log.d(TAG, "Exception " + e.toString());	
				}
			}
		}	
		return true;
	}
	
	/**
	 * Runs only when Cmd is "1" and URI is non-empty, otherwise returns false with no message.
	 * Unlike downloadApk it always starts over: an existing file is deleted, no Range header is
	 * sent, and the body is read through HttpURLConnection with Proxy.NO_PROXY and 120-second
	 * timeouts.
	 */
	private boolean downloadApkNoProxy(String strId, String Cmd, String URI)
	{
		boolean bRet = false;
		Log.d(TAG, "downloadApkNoProxy");
		
		if(Cmd.equals("1") && !URI.isEmpty()) {
			InputStream 	is_download			= null;
			FileOutputStream	fos_download 	= null;
			HttpClient 		httpclient	= null;
			URL url = null;
			HttpURLConnection conn = null;
			int response;
			
			bRet = false;
			httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 120000);
			HttpConnectionParams.setSoTimeout(httpParams, 120000);
			
			File file = _HFileUtil.getFile();
			
			if(file.exists()) { 
				file.delete();
				Log.d(TAG,"file exists. so delete.");
			}
			
			try
			{
				// Normally 0, since the file was just deleted, so progress counts from the start
				// of the body.
				long sizeDownload = file.length();
				double sizeTotal;

				url =  new URL(URI.toString());
				
				conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
				
				Log.d(TAG, "HttpURLConnection() : no proxy set");
				
				if(conn != null) {
					Log.d(TAG, "conn is connected!");
				} else {
					Log.e(TAG, "conn is null!");
					sendMessageExceptionDownload();
					return bRet;
				}
				
				conn.setReadTimeout(120 * 1000);
				conn.setConnectTimeout(120 * 1000);
				
				conn.setRequestMethod("GET");
				
				conn.setDoInput(true);
				
				// The status is only logged; for error statuses HttpURLConnection.getInputStream
				// throws IOException, which takes the download-error path below.
				response = conn.getResponseCode();

				Log.e(TAG, "response : " + response);
			
				is_download = conn.getInputStream();
				// sizeTotal is a double here, so the ratio uses floating division before the int
				// cast, e.g. 512 of 2048 bytes gives 25.
				sizeTotal = conn.getContentLength() + sizeDownload;
		
				// MODE_APPEND on the freshly deleted file writes the body from its start.
				fos_download = mContext.openFileOutput(_HFileUtil.getFileName(), Context.MODE_APPEND);
				
				byte[] buf_download = new byte[1024];
		
				int len1_download = 0;
				sendMessage("DOWNLOAD_STATUS", 0);
				// Cancellation is checked once per 1 KB read; on cancel this path returns false
				// without sending a status.
				while ((len1_download = is_download.read(buf_download)) > 0) {
					if(mFlagCancel)
					{
						Log.e(TAG, "mFlagCancel = true, Cancel Download");
						fos_download.close();
						is_download.close();
						return bRet;
					}
					fos_download.write(buf_download, 0, len1_download);
					sizeDownload = sizeDownload + len1_download;
					sendMessage("DOWNLOA_RATIO", (int)(sizeDownload*100/sizeTotal));
				}
				fos_download.close();
				
				if(conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				Log.e(TAG, "downloadApkNoProxy IOException - " + e.getMessage());
				sendMessageExceptionDownload();
				return bRet;
			} catch (Exception e) {
				Log.e(TAG, "downloadApkNoProxy Download fail - " + e.getMessage());
				// Non-IO failures also send DOWNLOAD_STATUS 10 before the error message.
				sendMessage("DOWNLOAD_STATUS", 10);
				sendMessageExceptionDownload();
				return bRet;
			} finally {
				if(fos_download != null)
				{
					try
					{
						fos_download.close();
					}
					catch(IOException e)
					{
						Log.d(TAG, "IOException " + e.toString());
					}
				}
				
				if(is_download != null)
				{
					try
					{
						is_download.close();
					}
					catch(IOException e)
					{
						Log.d(TAG, "IOException " + e.toString());
					}
				}
				
				if(httpclient != null)
				{
					try
					{
						httpclient.getConnectionManager().shutdown();
					}
					catch(Exception e)
					{
						Log.d(TAG, "Exception " + e.toString());
					}
				}
			}
		
			Log.d(TAG, "downloadApkNoProxy Download complete.");
			
			sendMessage("DOWNLOAD_STATUS", 1);
			
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Resumable download. Runs only when Cmd is "1", URI is non-empty and isDownloading is false.
	 * A 206 reply appends to the partial file; a 200 reply carries the whole body, so the count
	 * restarts at 0 and MODE_PRIVATE truncates; any other status sends error 12 and returns false.
	 */
	private boolean downloadApk(String strId, String Cmd, String URI)
	{
		boolean bRet = false;
		Log.d(TAG, "downloadApk : "+strId+";"+Cmd+";"+URI);
		
		if(Cmd.equals("1") && !URI.isEmpty() && isDownloading == false)
		{
			isDownloading = true; 
			InputStream 	is_download			= null;
			FileOutputStream	fos_download 	= null;
			HttpClient 		httpclient	= null;
			long sizeDownload;
			long sizeTotal;
			
			bRet = false;
			httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, DownloadConnectTimeOut);
			HttpConnectionParams.setSoTimeout(httpParams, DownloadSocketTimeOut);
			HttpGet httpget = new HttpGet();
			
			File file = _HFileUtil.getFile();
			if(file.exists()){
			    httpget.setHeader("Range", "bytes=" + file.length() + "-");
			}
			
			try
			{
				sizeDownload = file.length();
				URI tmpURI = new URI(URI);

				httpget.setURI(tmpURI);
				HttpResponse response = httpclient.execute(httpget);
				int status = response.getStatusLine().getStatusCode();
				if(status != 200 && status != 206) {
					Log.e(TAG, "downloadApk status - " + status);
					sendMessageExceptionDownload();
					return bRet;
				}
				int fileMode = Context.MODE_APPEND;
				if(status == 200) {
					sizeDownload = 0;
					fileMode = Context.MODE_PRIVATE;
				}
			
				is_download = response.getEntity().getContent();
				// Total is the bytes already counted plus this response's length; with long
				// arithmetic the ratio truncates, e.g. 1500 of 2000 bytes gives 75.
				sizeTotal = sizeDownload + response.getEntity().getContentLength();
			
				fos_download = mContext.openFileOutput(_HFileUtil.getFileName(), fileMode);

				byte[] buf_download = new byte[1024];
			
				int len1_download = 0;
				sendMessage("DOWNLOAD_STATUS", 0);
				while ((len1_download = is_download.read(buf_download)) > 0) {
					// On cancel DOWNLOAD_STATUS 6 is sent and false returned; the partial file is
					// kept, so a later call resumes with a Range header.
					if(mFlagCancel)
					{
						Log.e(TAG, "Cancel Download");
						fos_download.close();
						sendMessage("DOWNLOAD_STATUS", 6);
						return bRet;
					}
					fos_download.write(buf_download, 0, len1_download);
					sizeDownload = sizeDownload + len1_download;
					sendMessage("DOWNLOA_RATIO", (int)(sizeDownload*100/sizeTotal));
				}
				fos_download.close();
			} catch (IOException e) {
				Log.d(TAG, "IOException " + e.toString());
				Log.e(TAG, "downloadApk IOException - " + e.getMessage());
				sendMessageExceptionDownload();
				return bRet;
			} catch (Exception e) {
				Log.d(TAG, "Exception " + e.toString());
				Log.e(TAG, "downloadApk Download fail - " + e.getMessage());
				// Non-IO failures also send DOWNLOAD_STATUS 10 before the error message.
				sendMessage("DOWNLOAD_STATUS", 10);
				sendMessageExceptionDownload();
				return bRet;
			} finally {
				if(fos_download != null)
				{
					try
					{
						fos_download.close();
					}
					catch(IOException e)
					{
						Log.d(TAG, "IOException " + e.toString());
					}
				}
				
				if(is_download != null)
				{
					try
					{
						is_download.close();
					}
					catch(IOException e)
					{
						Log.d(TAG, "IOException " + e.toString());
					}
				}
				
				if(httpclient != null)
				{
					try
					{
						httpclient.getConnectionManager().shutdown();
					}
					catch(Exception e)
					{
						Log.d(TAG, "Exception " + e.toString());
					}
				}
			}
	
			Log.e(TAG, "downloadApk Download complete.");
			
			sendMessage("DOWNLOAD_STATUS", 1);
			
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Reports 8 to the listener when the downloaded file is missing or its signature does not
	 * match; otherwise sends DOWNLOAD_STATUS 2 and hands the path to ApplicationManager.
	 * Exceptions are only logged and leave the result false.
	 */
	private boolean installApk()
	{
		boolean bRet = false;
		File folder = new File(_HFileUtil.getAbsolutePath());

		Log.e(TAG, "installApk " + _HFileUtil.getAbsolutePath());
		if (folder.exists()== false ) {
			// 파일이존재하지않습니다
			languageDownloadListener.sendLangaugeInstalled(mLocale, 8);
			
		}
		else
		{
			try {
				
				ApplicationManager am = new ApplicationManager(mContext);
				// The callback is set before installPackage so the result can be delivered. Only
				// codes 1, reported as 3, and -2, reported as 8, delete and release the file;
				// other codes are only logged and leave it in place.
				am.setOnInstalledPackaged(new OnInstalledPackaged(){
					@Override
					public void packageInstalled(int returncode) {
						if(returncode == 1){
							languageDownloadListener.sendLangaugeInstalled(mLocale, 3);
							_HFileUtil.delete();
							_HFileUtil.release();
						}
						else if(returncode == -2) {
							languageDownloadListener.sendLangaugeInstalled(mLocale, 8);
							_HFileUtil.delete();
							_HFileUtil.release();
						}
						Log.d(TAG, "returnCode = "+Integer.toString(returncode));
					}
				});
				
				boolean chkSig = false;
				// The check runs before any install call, so an archive that fails it never
				// reaches the installer.
				chkSig = validateSignature(_HFileUtil.getAbsolutePath(), mSignatureFromServer);
				
				Log.i(TAG, "validateSignature >> " + chkSig);

				if(chkSig) { 
					sendMessage("DOWNLOAD_STATUS", 2);
					am.installPackage(_HFileUtil.getAbsolutePath()); // 파일이름을 파라미터로넣어줍니다.
					bRet = true;
				}
				else {
					bRet = false;
					languageDownloadListener.sendLangaugeInstalled(mLocale, 8);
				}
						
			} catch (SecurityException e) {
				Log.d(TAG, "SecurityException " + e.toString());
			} catch (NoSuchMethodException e) {
				Log.d(TAG, "NoSuchMethodException " + e.toString());
			} catch (IllegalArgumentException e) {
				Log.d(TAG, "IllegalArgumentException " + e.toString());
			} catch (IllegalAccessException e) {
				Log.d(TAG, "IllegalAccessException " + e.toString());
			} catch (InvocationTargetException e) {
				Log.d(TAG, "InvocationTargetException " + e.toString());
			} catch(Exception e) {
				Log.d(TAG, "Exception " + e.toString());
			}
		}
		
		return bRet;
	}
	/**
	 * Reads the archive's first signing certificate, parses it as X.509 and turns its signature
	 * bytes into text by appending each signed byte in decimal with no separator, e.g. bytes {-3,
	 * 12, 0} give "-3120"; the server string must match that exactly. A null server string or
	 * parse failure reaches the catch, which sends error 11; an unreadable archive returns false
	 * without a message.
	 */
	private boolean validateSignature(String apkFilePath, String signFromServer)
	{
		try
		{
					 		
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pi = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
			
			if(pi != null)
			{
				CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
				byte[] archiveSignature = pi.signatures[0].toByteArray();
				
				X509Certificate signInfo = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(archiveSignature));
				
				if(signInfo != null)
				{
					StringBuffer sigBuff=new StringBuffer();
					for(byte b : signInfo.getSignature()) {
					    sigBuff.append(b);
					}
					String signFromArchive = sigBuff.toString();
					
					if(signFromServer.equals(signFromArchive))
					{
						return true;
					}
				}
			}
			
		}
		catch(Exception e) 
		{      
			Log.e(TAG, e.getMessage());
			sendMessageExceptionUpdate();
		}
		
		return false;
	}
	
		/**
		 * Routes a key to the matching listener call and ignores unknown keys. Ratio messages are
		 * dropped once mFlagCancel is set, and an exception message also clears isDownloading so
		 * downloadApk can start again.
		 */
		protected void sendMessage(String msg, int arg)
		{
			if(msg.equals("DOWNLOAD_STATUS")) {
				languageDownloadListener.sendDownloadStatus(mLocale, arg);
			} else if(msg.equals("DOWNLOA_RATIO") && !mFlagCancel) {
				languageDownloadListener.sendDownloadRatio(mLocale, arg);
			} else if(msg.equals("UPDATE_DOWNLOAD_EXCEPTION")) {
				isDownloading = false;
				languageDownloadListener.sendDownloadException(mLocale, arg);
			} else if(msg.equals("SEND_APPSIZE")) {
				languageDownloadListener.sendAppSize(mLocale, arg);
			}
		}
	/**
	 * Code 11 is sent for size-probe and signature failures, 12 by the method below for check and
	 * download failures.
	 */
	protected void sendMessageExceptionUpdate()
	{
		sendMessage("UPDATE_DOWNLOAD_EXCEPTION", 11);
	}
	protected void sendMessageExceptionDownload()
	{
		sendMessage("UPDATE_DOWNLOAD_EXCEPTION", 12);
	}
	/**
	 * First three digits of the SIM operator code, e.g. "45005" gives "450"; empty when the code
	 * is shorter or unavailable.
	 */
	protected String getMCC()
	{
		String mcc = "";
		TelephonyManager telMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if(telMgr != null)
		{
			String networkOperator = telMgr.getSimOperator();
			if(networkOperator != null)
			{
				if(networkOperator.length() >= 3)
				{
					mcc = networkOperator.substring(0, 3);
				}
			}
		}
		return mcc;
	}

	/**
	 * Everything after the first three digits, e.g. "45005" gives "05"; stays "00" when the code
	 * has three characters or fewer.
	 */
	protected String getMNC()
	{
		String mnc = "00";
		TelephonyManager telMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if(telMgr != null)
		{
			String networkOperator = telMgr.getSimOperator();
			if(networkOperator != null)
			{
				if(networkOperator.length() > 3)
				{
					mnc = networkOperator.substring(3);
				}
			}
		}
		return mnc;
	}
	/**
	 * When the file is missing the cache becomes "WIFI"; when reading yields null or "FAIL" it
	 * stays empty so the next call tries again; otherwise the first three characters are cached.
	 */
	protected String getCSC()
	{
		if(mCSCVersion == null || mCSCVersion.isEmpty())
		{
			if(isCSCExistFile() == false)
			{	
				mCSCVersion = new String("WIFI");
			}
			else
			{
				String value = getCSCVersion();
			
				if(value == null)
				{
					Log.e(TAG, "getCSC::getCSCVersion::value is null");
				}
				else
				{
					if(value.equalsIgnoreCase("FAIL"))
					{
						Log.e(TAG, "getCSC::getCSCVersion::Fail to read CSC Version");
					}
					else
					{
						// The string comes from a 20-byte buffer, so it includes any unread zero
						// bytes as characters; only the first three are kept.
						mCSCVersion = value.substring(0, 3);
					}
				}
			}
			Log.e(TAG, "getCSC:: " + mCSCVersion);
		}
		return mCSCVersion;
	}

	/**
	 * Returns null when the path is not a regular file or reading throws, "FAIL" when the first
	 * read gets no bytes, and otherwise up to 20 bytes decoded with the default charset.
	 */
	private String getCSCVersion() 
		{ 
			InputStream in = null; 
				 
			String content = null; 
					
			File mFile = new File(CSC_PATH); 
				 
			if(mFile.isFile()) 
			{     
				try 
				{ 	
					byte[] buffer = new byte[20]; 
						
					in = new FileInputStream(mFile); 
			  		
					if (!(in.read(buffer)<=0))
					{		
						content = new String(buffer);		
					}
					else
					{
						content = new String("FAIL"); 
					}	
				} 		
				catch (FileNotFoundException e) { } 
				catch (IOException e) { Log.d(TAG, "IOException " + e.toString()); }  
				finally 
				{ 	
					if (in != null)				 
					{ 					
						try { in.close(); } 					
						catch (IOException e) { } 				
					} 		
				} 
			}
			return content; 
		}
	
	private boolean isCSCExistFile()
	{
		File file  = new File(CSC_PATH);
		
		boolean bExist = false;

		try
		{
			bExist = file.exists();
			
			if(!bExist) {
				Log.e(TAG, "CSC is not exist");
			}
		}
		catch (Exception e)
		{
			Log.d(TAG, "Exception " + e.toString());
		}
		
		return bExist;
	}
	
	/**
	 * Each byte becomes two lowercase hex digits, high nibble first, e.g. 0x1A gives "1a"; the hex
	 * text is then Base64-encoded with default flags, and trim removes the trailing newline that
	 * encoding adds.
	 */
	protected String getIMEI()
	{
		TelephonyManager telMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuffer hexString = new StringBuffer();
		if(telMgr != null)
		{
			try
			{
				// fixed dummy identifier instead of the real device id
				byte[] digest = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 2};
				for(int i=0;i<digest.length;i++){
					hexString.append(Integer.toString((digest[i]&0xf0)>>4,16));
					hexString.append(Integer.toString((digest[i]&0x0f)>>0,16));
				}
			}catch(Exception e){}
		}
        String ret = Base64.encodeToString(hexString.toString().getBytes(), 0).trim();
		return ret;
	}

	/**
	 * Returns "1" or "0" as text; an exception from the existence check leaves "0".
	 */
	protected String getPD()
	{
		File file = new File(PD_TEST_PATH);	
		String rtn_str = "0";
		try {
			if(file.exists()) { rtn_str = "1"; }
			} catch(Exception e){}	
		return rtn_str;
	}
	
	/**
	 * Fetches an XML reply and, at each serverURL end tag, rebuilds both CTC fields by putting the
	 * host text between the https scheme and the /stub/stubUpdateCheck.as or /stub/stubDownload.as
	 * path. Request errors are logged in the inner try and parsing is still attempted; the result
	 * is true once the document end is reached, even when no serverURL tag appeared and the fields
	 * keep their old values.
	 */
	protected boolean getUrlForCTC(String Url)
	{
		Log.d(TAG, "getUrlForCTC");
		boolean bReturn = false;
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams httpParams = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 120000);
		HttpConnectionParams.setSoTimeout(httpParams, 120000);
		HttpGet httpget = new HttpGet(Url);
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();		   
			XmlPullParser xmlpullparser = factory.newPullParser();		  		       

			try {
		        HttpResponse response = httpclient.execute(httpget);
	                        Log.d(TAG, "getUrlForCTC() response : " + response.getStatusLine().toString());
	                        
	                        HttpEntity entity = response.getEntity();
	                        if (entity != null) {
	                            try{
	                            InputStream instream = entity.getContent();
	                            xmlpullparser.setInput(instream,null);
	                            }
	                            catch(IllegalStateException e){
	                                Log.d(TAG, "IllegalStateException " + e.toString());
	                            }
	                            catch (IOException e){
	                                Log.d(TAG, "IOException " + e.toString());
	                            }
	                        }
	         }
	         catch(Exception e){
	                 Log.d(TAG, "Exception " + e.toString());
	         }
	 
			int eventType = xmlpullparser.getEventType();
			String serverURL = "";
				while (eventType != XmlPullParser.END_DOCUMENT){
					if (eventType == XmlPullParser.START_TAG){
						String tag = xmlpullparser.getName();
						if (tag.equals("serverURL")) {
							int type = xmlpullparser.next();
							if (type == XmlPullParser.TEXT){
								serverURL = xmlpullparser.getText();
							}
						}
					}
					if (eventType == XmlPullParser.END_TAG){
						String tag = xmlpullparser.getName();
						if(tag.equals("serverURL")){
							mUpdateUriCTC = "https://" + serverURL + "/stub/stubUpdateCheck.as";
							mDownloadUriCTC = "https://" + serverURL + "/stub/stubDownload.as";
						}
					}
					eventType = xmlpullparser.next();
				}
				bReturn = true;
		} catch (XmlPullParserException e) {
			bReturn = false;
			Log.e(TAG, "xml parsing error");
			Log.d(TAG,"XmlPullParserException " + e.toString());
		} catch (SocketException e) {
			bReturn = false;
			Log.d(TAG,"SocketException " + e.toString());
			Log.e(TAG, "network is unavailable");
		} catch (UnknownHostException e) {
			bReturn = false;
			Log.d(TAG,"UnknownHostException " + e.toString());
			Log.e(TAG, "server is not response");
		} catch (IOException e) {
			bReturn = false;
			Log.d(TAG,"IOException " + e.toString());
			Log.e(TAG, "network error");
		} catch (Exception e){
			bReturn = false;
			Log.d(TAG,"Exception " + e.toString());
			Log.e(TAG, "Exception error");
		}
		finally 
		{
			if(httpclient != null && httpclient.getConnectionManager() != null)
			{
				httpclient.getConnectionManager().shutdown();
				Log.e(TAG, "shutdown");
			}
		}
		return bReturn;
	}
	/**
	 * Returns -1 when the package for this locale is not installed or the lookup throws.
	 */
	protected int getVersionCode()
	{
		int versionCode = -1;
		android.content.pm.PackageInfo info = null;

		try{
			info = mContext.getPackageManager().getPackageInfo(localePackage,0);
		}
		catch(Exception e){
			Log.d(TAG, "Exception " + e.toString());
		}
		
		if(info != null)
		{
			versionCode = info.versionCode;
		}
		return versionCode;
	}
}
