/*
 * Downloads one URL on a background thread into the MuzikMuzik folder of external storage, and
 * reports progress both to the owning DownloadActivity's activityHandler and to a status-bar
 * progress notification. run() first posts a start message, then opens the connection with any
 * optional headers and posts the size and file name. It streams the body in 4096-byte chunks,
 * posting a progress message per chunk. At the end it either deletes the partial file if the
 * thread was interrupted, or posts completion and launches a viewer for the saved file. Cancelling
 * is done by interrupting the thread, and failures are posted as message 1005 with a short text.
 */
package com.cyrezo.muzikmuzik.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import com.cyrezo.muzikmuzik.main.DownloadActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

/**
 * Thread worker for downloading files
 */
public class DownloaderThread extends Thread {

	/**
	 * Sizes both the read array and the output stream's buffer, so each loop pass moves at most
	 * 4096 bytes.
	 */
	private static final int DOWNLOAD_BUFFER_SIZE = 4096;
	/**
	 * Optional request headers: each non-null entry becomes a request property, and null leaves
	 * the request without extra headers.
	 */
	private Bundle mHeaders = null;
	
	/**
	 * Stays empty when a null URL is passed, so new URL in run() then fails and the "Url Not
	 * Found" branch is taken.
	 */
	private String downloadUrl = "";
	/**
	 * Zero (the value left by the two constructors that don't set it) makes run() pick a random
	 * notification id.
	 */
	private int notifID;
	
	private DownloadActivity parentActivity;
	
	public DownloaderThread(DownloadActivity inParentActivity,String inUrl) {
		if ( inUrl != null ) {
			this.downloadUrl = inUrl;
		}
		
		parentActivity  = inParentActivity;
	}
	
	public DownloaderThread(DownloadActivity inParentActivity,String inUrl, int id) {
		if ( inUrl != null ) {
			this.downloadUrl = inUrl;
		}
		
		parentActivity  = inParentActivity;
		notifID = id;
	}
	
	public DownloaderThread(DownloadActivity inParentActivity,String inUrl, Bundle headres) {
		if ( inUrl != null ) {
			this.downloadUrl = inUrl;
		}
		
		parentActivity  = inParentActivity;
		mHeaders = headres;
	}
	
	
	
	/**
	 * run() reads parentActivity again for every message it posts, so a swap here takes effect
	 * from the next message.
	 */
	public void setParentActivity(DownloadActivity inParentActivity){
		this.parentActivity = inParentActivity;
	}
	
	/**
	 * Converts each bundle value with toString(); keys whose value is null are dropped rather than
	 * sent, and an empty bundle yields an empty list.
	 */
	private static List<BasicNameValuePair> paramsToList(Bundle params) {
        ArrayList<BasicNameValuePair> formList = new ArrayList<BasicNameValuePair>(params.size());
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value != null) { // Null params work fine with bundles, but not with http params
                formList.add(new BasicNameValuePair(key, value.toString()));
            }
        }
        return formList;
    }
	
	
	@Override
	public void run() {
		// Message 1004 carries the URL as obj and is posted before the URL is even parsed.
		Message msg = Message.obtain(parentActivity.activityHandler, 1004, 0, 0,downloadUrl);
		parentActivity.activityHandler.sendMessage(msg);
		
		// Create notification
		NotificationHelper notif = new NotificationHelper(parentActivity, notifID != 0 ? notifID : UUID.randomUUID().toString().hashCode());
		// Created before the try so that every catch branch below can finish it with completed().
		notif.createNotification();
		
		try {
			URL url = new URL(this.downloadUrl);
            
			URLConnection conn = url.openConnection();
			
			// Set header if any
			if ( mHeaders != null) {
				List<BasicNameValuePair> headers = paramsToList(mHeaders);
				for (BasicNameValuePair h : headers) {
					conn.setRequestProperty(h.getName(), h.getValue());
				}
			}
			
			conn.setUseCaches(false);
			
			// Get size of the file
			int fileSize = conn.getContentLength();
			
			// Get the file name from the URL
			int previousIndex = url.toString().lastIndexOf('/');
			String fileName = "file.bin";
			if ( previousIndex >= 0) {
				fileName = url.toString().substring(previousIndex + 1);
			}
			
			if ( fileName.equals("") ) {
				fileName = "file.bin";
			}
			
			// Send a file size message
			msg = Message.obtain(parentActivity.activityHandler, 1000, fileSize / 1024, 0, fileName);
			// Size is sent in whole KB; when the server gives no length, getContentLength returns
			// -1 and -1/1024 truncates to 0.
			parentActivity.activityHandler.sendMessage(msg);

			
			// The request is performed here; for an HTTP connection a 404 surfaces as
			// FileNotFoundException, handled below.
			BufferedInputStream inStream = new BufferedInputStream(conn.getInputStream());
			
			// Make sure the target directory exists
			checkDirectory("/MuzikMuzik");
            
			// An existing file with the same name is overwritten.
			FileOutputStream fileStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory()+"/MuzikMuzik/" + fileName));
			BufferedOutputStream outStream = new BufferedOutputStream(fileStream,DOWNLOAD_BUFFER_SIZE);
			
			byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
			int bytesRead = 0, totalRead = 0;
			
			// isInterrupted() is checked before every read, so a cancel stops at the next chunk
			// boundary; read returns -1 at end of stream, which ends the loop.
			while(!isInterrupted() && (bytesRead = inStream.read(data, 0, data.length)) >= 0) {
				outStream.write(data,0,bytesRead);
				
				// Increase byte read
				totalRead += bytesRead;
				
				// Message 1002 carries the KB read so far and the total KB, once per chunk.
				msg = Message.obtain(parentActivity.activityHandler, 1002, totalRead/1024, fileSize/1024);
				parentActivity.activityHandler.sendMessage(msg);
				
				// Update notification
				float percent = fileSize > 0 ? 100 * ((float)totalRead/fileSize) : 0;
				// For example, 2048 of 8192 bytes gives 25; with an unknown size the notification
				// stays at 0.
				notif.progressUpdate((int)percent);
			}
			
			// Close the streams
			outStream.close();
			// Closed after outStream, whose close flushes its buffer into this stream first.
			fileStream.close();
			inStream.close();
			
			// isInterrupted() does not clear the flag, so a cancel during the loop is still seen
			// here.
			if (isInterrupted()){
				// The download was canceled so delete the file
				File delete = new File(Environment.getExternalStorageDirectory()+"/MuzikMuzik/" + fileName);
				delete.delete();
				notif.completed();
			}
			else {
				// Message 1001 carries the file name; the ACTION_VIEW intent then opens the saved
				// file as audio/mp3 whatever its actual content is.
				msg = Message.obtain(parentActivity.activityHandler, 1001,fileName);
				parentActivity.activityHandler.sendMessage(msg);
				
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);  
				intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/MuzikMuzik/" + fileName)), "audio/mp3"); 
				parentActivity.startActivity(intent);
				notif.completed();
			}
		} 
		catch (MalformedURLException e) {
			String errMsg = "Url Not Found"; 
			msg = Message.obtain(parentActivity.activityHandler, 1005, 0,0,errMsg);
			parentActivity.activityHandler.sendMessage(msg);
			notif.completed();
		
		} catch (FileNotFoundException f) {
			String errMsg = "File Not Found"; 
			msg = Message.obtain(parentActivity.activityHandler, 1005, 0,0,errMsg);
			parentActivity.activityHandler.sendMessage(msg);
			notif.completed();
		} catch (Exception e) {
			String errMsg = "Error Downloading"; 
			msg = Message.obtain(parentActivity.activityHandler, 1005, 0,0,errMsg);
			parentActivity.activityHandler.sendMessage(msg);
			notif.completed();
		}
	}
	
        /**
         * Creates the folder and any parents if it is absent; the mkdirs result isn't checked, so
         * a failure appears later as FileNotFoundException when the file is opened.
         */
        private void checkDirectory(String dirName){
        	File new_dir = new File(Environment.getExternalStorageDirectory()+dirName);
        	if(!new_dir.exists()) new_dir.mkdirs();
        }
}
