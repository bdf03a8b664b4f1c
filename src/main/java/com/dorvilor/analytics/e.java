/*
 * Item event names, matching the screen_name values the tests check.
 */
package com.dorvilor.analytics;

/**
 * The names of the events recorded for a cart item.
 */
public enum e {
	PRODUCT_VIEWED, PRODUCT_ADDED_TO_CART, PRODUCT_REMOVED_FROM_CART
}
