package com.dorvilor.at;

/**
 * The result of a checkout.
 */
public enum d {
	/**
	 * Checkout results; the tests expect these names as screen names.
	 */
	Abandonded, Cancelled, Failed, Purchased
}
