/*
 * Reads version data from the package manager and sorts a list of app entries by install state.
 * comparePakcage looks up each entry's installed versionName and files the entry into one of three
 * lists: not installed, same version, or different version. The getters return those lists. The
 * lists only grow, because repeated comparisons append to them without clearing.
 */
package com.cyrezo.muzikmuzik.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import com.cyrezo.muzikmuzik.object.ItemEntryMyApp;

import java.util.ArrayList;
import java.util.List;

public class InfoApkAPI {
	
	private Activity mActivity;
	
	private List<ItemEntryMyApp> update = new ArrayList<ItemEntryMyApp>();
	private List<ItemEntryMyApp> uptodate = new ArrayList<ItemEntryMyApp>();
	private List<ItemEntryMyApp> uninstalled = new ArrayList<ItemEntryMyApp>();
	
	public InfoApkAPI(Activity activ){
		this.mActivity = activ;
		
	}
	
	public void getInfo(String input){
		PackageManager packageManager = mActivity.getPackageManager();
		try {
		    // Reads an APK file at the given path without installing it; for an unreadable file
		    // getPackageArchiveInfo returns null, and the exception this causes in the log line is
		    // caught and printed.
		    PackageInfo info = packageManager.getPackageArchiveInfo(input, PackageManager.GET_ACTIVITIES);
		    Log.d("DEVLOG", "Package name is " + info.packageName+ "Version Code" +info.versionCode+"Version Code String" +info.versionName);
		} catch (Exception e) {
		    e.printStackTrace(); 
		} 
	}
	
	 public PackageInfo getInfoFromPackage(String pack){
		 PackageManager pm = mActivity.getPackageManager();
		 PackageInfo pi = null;
		try {
			@SuppressWarnings("unused")
			ApplicationInfo ai = pm.getApplicationInfo( pack, 0);
			// A package that is not installed raises NameNotFoundException, which turns the result
			// into null.
			pi = pm.getPackageInfo(pack, 0);
		} catch (final NameNotFoundException e) {
			pi = null;
		}
		 
		 return pi;
	 }
	 public String getVersionFromInstalledPackage(String pack){
		 PackageManager packageManager = mActivity.getPackageManager();
		 PackageInfo pi = null;
		 try {
		    pi = packageManager.getPackageInfo(pack,0);
		} catch (NameNotFoundException e) {
		    
		} 
		 // A package that is not installed maps to the string "unknown", which comparePakcage uses
		 // to mean not installed.
		 return (pi != null ? pi.versionName : "unknown");
	 }
	 
	 public Boolean isInstalled(String package_name){
		 Boolean output = false;
		 PackageManager packageManager = mActivity.getPackageManager();
		 try {
		    @SuppressWarnings("unused")
			PackageInfo info=packageManager.getPackageInfo(package_name,0);
		    output = true;
		} catch (NameNotFoundException e) {
			  output = false;
		} 
		 return output;
	 }
	 
	 public void comparePakcage(List<ItemEntryMyApp> input){
		 for(ItemEntryMyApp ip : input){
			 String version = getVersionFromInstalledPackage(ip.getPack());
			 if(version.equals("unknown")){
				 uninstalled.add(ip);
			 }
			 else if(version.equals(ip.getVersion())){
				 uptodate.add(ip);
			 }
			 else{
				 update.add(ip);
			 }
		 }
	 }
	 
	 /**
	  * Returns the live list, not a copy.
	  */
	 public List<ItemEntryMyApp> getUpdate(){
		 return this.update;
	 }
	 public List<ItemEntryMyApp> getUptodate(){
		 return this.uptodate;
	 }
	 public List<ItemEntryMyApp> getUninstalled(){
		 return this.uninstalled;
	 }

}
