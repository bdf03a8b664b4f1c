/*
 * The only event type; its name() fills the type column of each row.
 */
package com.dorvilor.analytics;

/**
 * The types of an {@link AnalyticsEvent}.
 */
public enum h {
	TRANSACTION
}
