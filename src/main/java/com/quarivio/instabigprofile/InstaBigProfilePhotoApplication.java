/*
 * Application subclass that keeps process-wide state for the screens: a static handle to itself
 * and its context, an Otto event bus, the last selected profile, and a photo counter. onCreate
 * must run before getInstance or getAppContext return non-null. MainActivity calls loadPhotoCount
 * at startup so that shouldShowAd sees the stored count. incrementPhotoCount writes every change
 * straight back to AppPrefs.
 */
package com.quarivio.instabigprofile;

import android.app.Application;
import android.content.Context;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.quarivio.instabigprofile.config.AppConfig;
import com.quarivio.instabigprofile.model.UserInfo;
import com.quarivio.instabigprofile.util.AppPrefs;

public class InstaBigProfilePhotoApplication extends Application {
	private static InstaBigProfilePhotoApplication instance;
	/**
	 * Application context, not an activity context, so holding it statically does not keep a
	 * screen alive.
	 */
	private static Context appContext;
	/**
	 * Cache size limit in whole megabytes; MainActivity.clearCacheIfLarge deletes the cache only
	 * when the size is strictly above it.
	 */
	public static int cacheLimitMb =50;

	public static Context getAppContext(){
		return appContext;
	}

	/**
	 * ThreadEnforcer.ANY lets events be posted and handled on any thread; subscribers such as
	 * MainActivity register and unregister themselves.
	 */
	public static Bus eventBus = new Bus(ThreadEnforcer.ANY);


	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here, so getInstance returns null until the framework has called onCreate.
		instance = this;
		appContext = getApplicationContext();
	}

	public static synchronized InstaBigProfilePhotoApplication getInstance() {
		return instance;
	}

	/**
	 * Shared profile record that the setters below fill one field at a time; on the photo page
	 * MainActivity uses its label as the toolbar title.
	 */
	private UserInfo lastItem = new UserInfo();
	private int photoCount=0;


	public UserInfo getLastItem(){
		return lastItem;
	}

	public void setLastLabel(String label){
		lastItem.setLabel(label);
	}

	public void setLastText(String text){
		lastItem.setText(text);
	}

	public void setLastLink(String link){
		lastItem.setLink(link);
	}
	/**
	 * Restores the count saved under photo_loaded_count, or 0 if none is stored.
	 */
	public void loadPhotoCount(){
		photoCount = AppPrefs.getInt("photo_loaded_count",0);
	}
	/**
	 * Each call adds one and saves at once, so the count survives restarts; with a stored 4, one
	 * call leaves 5 in memory and in prefs.
	 */
	public void incrementPhotoCount(){
		photoCount =photoCount+1;
		AppPrefs.putInt("photo_loaded_count",photoCount);

	}
	/**
	 * True on multiples of AppConfig.photoAdInterval above 1: with 3, at 3, 6, 9. If that value is
	 * 0, the modulo throws ArithmeticException.
	 */
	public boolean shouldShowAd() {
		return photoCount >1 &&photoCount % AppConfig.photoAdInterval == 0;
	}

}
