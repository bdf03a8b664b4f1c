/*
 * Scope of a variable; the item code tags every variable EVENT.
 */
package com.dorvilor.analytics;

/**
 * The scope of an {@link AnalyticsVariable}.
 */
public enum VariableScope {
	EVENT
}
