/*
 * Source of a variable; the item code tags every variable CUSTOM.
 */
package com.dorvilor.analytics;

/**
 * Where the value of an {@link AnalyticsVariable} comes from.
 */
public enum VariableSource {
	CUSTOM
}
