/*
 * SQLite helper that owns one table and turns an event into a row. The scalar fields go into their
 * own columns, and the variables are serialized into a single JSON array string. The database is
 * opened for each insert and closed right after it, so calls do not depend on one another.
 */
package com.dorvilor.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The library's own SQLite database, in which each {@link AnalyticsEvent} is
 * stored as one row of the table {@value #TABLE}.
 */
public class a extends SQLiteOpenHelper {

	public static final String DATABASE = "dorvilor_analytics.db";

	public static final String TABLE = "events";

	public a(Context context) {
		// Schema version 1 with the default cursor factory. getWritableDatabase calls onCreate the
		// first time, when the file does not exist yet.
		super(context, DATABASE, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (type TEXT, event_category TEXT, screen_name TEXT,"
				+ " b TEXT, c TEXT, f TEXT, time INTEGER, variables TEXT, flag INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Inserts one row for the event, its variables as one JSON text.
	 * 
	 * @param event
	 *            the event to record
	 * @param flag
	 *            stored with the event
	 */
	public void a(AnalyticsEvent event, boolean flag) {
		JSONArray variables = new JSONArray();
		// Reads event.variables without a null check, so the list must be set. An empty list
		// stores "[]". Each variable's scope, type and source must be non-null for name() to work.
		for (AnalyticsVariable variable : event.variables) {
			Map<String, Object> json = new LinkedHashMap<String, Object>();
			json.put("name", variable.name);
			json.put("value", variable.value);
			json.put("scope", variable.scope.name());
			json.put("type", variable.type.name());
			json.put("source", variable.source.name());
			json.put("flag", variable.flag);
			variables.put(new JSONObject(json));
		}
		ContentValues values = new ContentValues();
		values.put("type", event.type.name());
		values.put("event_category", event.eventCategory);
		values.put("screen_name", event.screenName);
		values.put("b", event.b);
		values.put("c", event.c);
		values.put("f", event.f);
		values.put("time", event.time);
		values.put("variables", variables.toString());
		// The boolean goes into the INTEGER column and reads back as 0 or 1.
		values.put("flag", flag);
		getWritableDatabase().insert(TABLE, null, values);
		// Closes the database after every insert, so the next call reopens it.
		close();
	}

}
