/*
 * Holds one process-wide instance with per-user fields and a handle to the shared
 * GameCenterDatabase. createInstance must run first: getInstance returns null until then, and each
 * createInstance call replaces the earlier instance.
 */
package com.cyrezo.muzikmuzik.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class GodAPI {

	private static GodAPI instance=null;
	public static synchronized GodAPI getInstance(){return instance;}
	public static synchronized GodAPI createInstance(Context context){
		instance=new GodAPI(context);
		return instance;
	}
	
	private Context context;
	private GameCenterDatabase db;
	private GodAPI(Context context){
		this.context=context;
		db=GameCenterDatabase.getInstance(this.context);
	}
	
	// Member variables
	private int user_id					= -1;
	private String username;
	private String display_name;
	private Bitmap prof_pic;
	private String phone;
	private int coin					= -1;
	private int point					= -1;
	private long lastConnection			= 0L;
	
	// ------------------------------------------------------------------------------:
	// Getter
	// ------------------------------------------------------------------------------:
	
	public int getCustomerId(){
		long now=System.currentTimeMillis();
		if((lastConnection+(1000*60*5))<=now){
			// The cached id is not refreshed yet
		}
		// Returns user_id as held, which is -1 by default.
		return user_id;
	}
	
	// ------------------------------------------------------------------------------:
	// Others
	// ------------------------------------------------------------------------------:
	
	public void getFriends(){
	}
	
	public void getMyApps(){		
	}
	
	public void getAchievements(){		
	}
	
	
	/**
	 * Closes the shared helper's database and clears the instance, so getInstance returns null
	 * until createInstance runs again.
	 */
	public void destroy(){
		db.close();;
		instance=null;
	}
}
