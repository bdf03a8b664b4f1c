/*
 * Immutable checkout record over a cart. The item list is rebuilt from the cart on every call, so
 * the total and the currency follow later changes to the cart.
 */
package com.dorvilor.at;

import java.util.Currency;
import java.util.List;

/**
 * A checkout of a {@link b} with its result.
 */
public class c {

	private final String transactionId;

	private final b cart;

	private final Number shipping;

	private final Number tax;

	private final d result;

	public c(String transactionId, b cart, Number shipping, Number tax, d result) {
		this.transactionId = transactionId;
		this.cart = cart;
		this.shipping = shipping;
		this.tax = tax;
		this.result = result;
	}

	public String a() {
		return transactionId;
	}

	public b b() {
		return cart;
	}

	public Number c() {
		return shipping;
	}

	public Number d() {
		return tax;
	}

	/**
	 * @return the currency of the cart's first item
	 */
	public Currency e() {
		// Throws on an empty cart, because the list then has no first element.
		return h().get(0).currency;
	}

	public d f() {
		return result;
	}

	/**
	 * @return the sum of price times quantity of the items, plus shipping and
	 *         tax
	 */
	public double g() {
		// Shipping and tax must be non-null. Example: two mugs at 5.25 with shipping and tax of 0
		// give 10.5.
		double total = shipping.doubleValue() + tax.doubleValue();
		for (a item : h()) {
			total += item.price.doubleValue() * item.quantity;
		}
		return total;
	}

	public List<a> h() {
		return cart.d();
	}

}
