/*
 * Android service whose only job is to publish the application context in a static field. Until
 * onCreate runs, APP_CONTEXT is null and no event is stored.
 */
package com.dorvilor.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The library's service, which the app starts: it holds the application
 * context in which the events are recorded.
 */
public class ArtisanService extends Service {

	public static Context APP_CONTEXT;

	@Override
	public void onCreate() {
		super.onCreate();
		APP_CONTEXT = getApplicationContext();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
