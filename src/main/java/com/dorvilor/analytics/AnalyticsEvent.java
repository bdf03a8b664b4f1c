/*
 * Mutable event record. The type is fixed at construction, and the other fields start as null or 0
 * until their one-letter setters run. analytics.a reads the fields directly and writes each one
 * into the column of the same name.
 */
package com.dorvilor.analytics;

import java.util.List;

/**
 * An event to be recorded by the store {@link a}.
 */
public class AnalyticsEvent {

	final h type;

	String eventCategory;

	String screenName;

	String b;

	String c;

	String f;

	long time;

	/**
	 * This must be set before the event is stored, because analytics.a iterates it without a null
	 * check.
	 */
	List<AnalyticsVariable> variables;

	public AnalyticsEvent(h type) {
		this.type = type;
	}

	public void e(String eventCategory) {
		this.eventCategory = eventCategory;
	}

	public void g(String screenName) {
		this.screenName = screenName;
	}

	public void b(String b) {
		this.b = b;
	}

	public void c(String c) {
		this.c = c;
	}

	public void f(String f) {
		this.f = f;
	}

	/**
	 * @param time
	 *            the event time, in milliseconds since the epoch
	 */
	public void a(long time) {
		this.time = time;
	}

	public void a(List<AnalyticsVariable> variables) {
		this.variables = variables;
	}

}
