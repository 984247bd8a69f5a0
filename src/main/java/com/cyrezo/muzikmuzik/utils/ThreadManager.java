/*
 * Keeps one process-wide registry of download threads keyed by id. putTask creates and stores a
 * DownloaderThread without starting it, getTask looks one up, and removeTask interrupts it and
 * drops it. setActivity points every stored thread at a new activity.
 */
package com.cyrezo.muzikmuzik.utils;

import android.os.Bundle;

import com.cyrezo.muzikmuzik.main.DownloadActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ThreadManager {
	private static ThreadManager _tm;
	private Map<String, DownloaderThread> _map;
	private DownloadActivity parentAct;
	
	public static synchronized ThreadManager getInstance() {
		if (_tm == null)
			_tm = new ThreadManager();
		return _tm;
	}
	
	private ThreadManager() {
		_map = Collections.synchronizedMap(new HashMap<String, DownloaderThread>());
	}
	
	public void setActivity(DownloadActivity parentActivity){
		parentAct = parentActivity;
		Set<String> set = _map.keySet();
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			DownloaderThread dt = _map.get(key);
			dt.setParentActivity(parentAct);
		}
	}
	
	public void putTask(String id, DownloadActivity parentActivity, String url, Bundle header) {
		DownloaderThread dt = new DownloaderThread(parentActivity, url, header);
		// A duplicate id replaces the earlier thread in the map without interrupting it.
		_map.put(id, dt);
	}
	
	public synchronized DownloaderThread getTask(String id) {
		return _map.get(id);
	}
	
	public void removeTask(String id) {
		DownloaderThread dt = _map.get(id);
		if (dt != null) {
			// interrupt only sets the thread's flag, and the thread has to check it to stop.
			dt.interrupt();
			_map.remove(id);
		}

	}
}
