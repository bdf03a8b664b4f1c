/*
 * Value kinds; each is stored by name() in the variables JSON.
 */
package com.dorvilor.analytics;

/**
 * The type of the value of an {@link AnalyticsVariable}.
 */
public enum VariableType {
	STRING, FLOAT, INTEGER
}
