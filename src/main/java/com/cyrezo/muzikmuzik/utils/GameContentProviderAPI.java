/*
 * Gives activities helpers for the stored username, going through the content resolver to
 * GameContentProvider's collection URI instead of the database. Writes use the application
 * context. Reads use the activity's managedQuery, so their cursors follow that activity's
 * lifecycle.
 */
package com.cyrezo.muzikmuzik.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class GameContentProviderAPI {

private Uri allTitles = GameContentProvider.CONTENT_URI;
	
	private Context mContex;
	private Activity mActivity;
	
	
	public GameContentProviderAPI(Activity activity){
		mContex		= activity.getApplicationContext();
		mActivity	= activity;
	}
	
	
	// ------------------------------------------------------------------------------:
	// INSERT USERNAME
	// ------------------------------------------------------------------------------:
	
	
	public	Uri insertUsername(String username){
		
		
		ContentValues values = new ContentValues();
		values.put(GameCenterDatabase.COL_USERNAME,username);
                
		
		// Returns the new row's URI, or null when the provider hits a constraint failure.
		return mContex.getContentResolver().insert
				(allTitles, values);
		
	}
	
	
	// ------------------------------------------------------------------------------:
	// DELETE USERNAME 
	// ------------------------------------------------------------------------------:
	
	
	public	int  deleteUsername(){
		
		// A null selection removes every username row; the return value is how many were removed.
		return mContex.getContentResolver().delete(
				allTitles, null,null);
		
	}
        
        public String getUsername(){
            Cursor c = mActivity.managedQuery(GameContentProvider.CONTENT_URI, null, null, null, null);
            
            String username = "";
            if (c.moveToFirst()) {
		do {
                    // With several rows the last one read wins; with none, the empty string is
                    // returned.
                    username = c.getString(c.getColumnIndex(GameCenterDatabase.COL_USERNAME));
                                
                } while (c.moveToNext());
	} 
            
            return username;
        }
        
        public boolean isRegisteredUser(){
            Cursor c = mActivity.managedQuery(GameContentProvider.CONTENT_URI, null, null, null, null);
            
            // True when at least one username row exists.
            if(c.getCount()==0){
                return false;
            }
            else{
                return true;
            }
                    
        }
}
