/*
 * Immutable holder of one named string value with its scope, type, source and flag. analytics.a
 * copies each field into one JSON object in the event's variables column.
 */
package com.dorvilor.analytics;

/**
 * A named value attached to an {@link AnalyticsEvent}.
 */
public class AnalyticsVariable {

	final String name;

	final String value;

	final VariableScope scope;

	final VariableType type;

	final VariableSource source;

	final boolean flag;

	public AnalyticsVariable(String name, String value, VariableScope scope,
			VariableType type, VariableSource source, boolean flag) {
		this.name = name;
		this.value = value;
		this.scope = scope;
		this.type = type;
		this.source = source;
		this.flag = flag;
	}

}
