/*
 * Product line that builds and records its own events. a() flattens the fields into string
 * variables, appends the caller's extras, wraps them in a TRANSACTION event in category
 * MobilePayment named after the given name, and hands it to analytics.a. Quantity is the only
 * mutable field; b changes it when the same product is added or removed again.
 */
package com.dorvilor.at;

import com.dorvilor.analytics.AnalyticsEvent;
import com.dorvilor.analytics.AnalyticsVariable;
import com.dorvilor.analytics.VariableScope;
import com.dorvilor.analytics.VariableSource;
import com.dorvilor.analytics.VariableType;
import com.dorvilor.analytics.h;
import com.dorvilor.services.ArtisanService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Map;

/**
 * A product line: a product and its quantity.
 */
public class a {

	final String productIdentifier;

	final Number price;

	final Currency currency;

	int quantity;

	final String description;

	final String category;

	final Map<String, String> productInfo;

	public a(String productIdentifier, Number price, Currency currency,
			int quantity, String description, String category,
			Map<String, String> productInfo) {
		this.productIdentifier = productIdentifier;
		this.price = price;
		this.currency = currency;
		this.quantity = quantity;
		this.description = description;
		this.category = category;
		this.productInfo = productInfo;
	}

	/**
	 * Records one event for this item.
	 * 
	 * @param name
	 *            the name of the event
	 * @param flag
	 *            stored with the event
	 * @param extra
	 *            variables attached after the item's own
	 */
	public void a(String name, boolean flag, AnalyticsVariable... extra) {
		// The order is fixed: the item's own variables, then the productInfo entries in map order,
		// then the extras. The same name may therefore occur twice.
		List<AnalyticsVariable> variables = new ArrayList<AnalyticsVariable>();
		add(variables, "product-id", productIdentifier, VariableType.STRING);
		add(variables, "price", price, VariableType.FLOAT);
		// The quantity is boxed to an Integer, so this variable is never skipped, even at 0.
		add(variables, "quantity", quantity, VariableType.INTEGER);
		// A null currency leaves out currency-code instead of storing the word null.
		add(variables, "currency-code", currency == null ? null : currency.getCurrencyCode(), VariableType.STRING);
		add(variables, "description", description, VariableType.STRING);
		add(variables, "category", category, VariableType.STRING);
		if (productInfo != null) {
			for (Map.Entry<String, String> info : productInfo.entrySet()) {
				add(variables, info.getKey(), info.getValue(), VariableType.STRING);
			}
		}
		variables.addAll(Arrays.asList(extra));

		AnalyticsEvent event = new AnalyticsEvent(h.TRANSACTION);
		event.e("MobilePayment");
		event.g(name);
		event.a(System.currentTimeMillis());
		event.a(variables);
		// Until ArtisanService has been created, the event is built but not stored.
		if (ArtisanService.APP_CONTEXT != null) {
			new com.dorvilor.analytics.a(ArtisanService.APP_CONTEXT).a(event, flag);
		}
	}

	private static void add(List<AnalyticsVariable> variables, String name,
			Object value, VariableType type) {
		// Null values are skipped, so a null description or category gives no variable. Other
		// values go through toString, so a price of 5.25 becomes "5.25".
		if (value != null) {
			variables.add(new AnalyticsVariable(name, value.toString(),
					VariableScope.EVENT, type, VariableSource.CUSTOM, true));
		}
	}

}
