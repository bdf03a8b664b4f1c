/*
 * Keeps one line per product identifier, in insertion order. Adding merges quantities and removing
 * subtracts them. The stored lines are the objects added first, so their quantity changes are seen
 * by anything else holding those objects.
 */
package com.dorvilor.at;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shopping cart: one {@link a} per product identifier.
 */
public class b {

	private final Map<String, a> items = new LinkedHashMap<String, a>();

	/**
	 * Adds the item, or its quantity to the item with the same product
	 * identifier.
	 */
	public void b(a item) {
		a entry = items.get(item.productIdentifier);
		if (entry == null) {
			items.put(item.productIdentifier, item);
		} else {
			entry.quantity += item.quantity;
		}
	}

	/**
	 * Takes the item's quantity from the item with the same product
	 * identifier, and drops that item at 0 or below. The given item is left
	 * as it is.
	 */
	public void a(a item) {
		a entry = items.get(item.productIdentifier);
		if (entry == null) {
			return;
		}
		// Example: two adds of 2 make 4. Removing 3 leaves 1, and removing 1 more gives 0, which
		// drops the line.
		int left = entry.quantity - item.quantity;
		if (left <= 0) {
			items.remove(item.productIdentifier);
		} else {
			entry.quantity = left;
		}
	}

	/**
	 * @return true when the cart holds no item
	 */
	public boolean a() {
		return items.isEmpty();
	}

	/**
	 * @return the items, in a new list
	 */
	public List<a> d() {
		return new ArrayList<a>(items.values());
	}

}
