package com.dorvilor.incodeapi;

import com.dorvilor.analytics.AnalyticsEvent;
import com.dorvilor.analytics.AnalyticsVariable;
import com.dorvilor.analytics.VariableScope;
import com.dorvilor.analytics.VariableSource;
import com.dorvilor.analytics.VariableType;
import com.dorvilor.analytics.e;
import com.dorvilor.analytics.h;
import com.dorvilor.at.a;
import com.dorvilor.at.b;
import com.dorvilor.at.c;
import com.dorvilor.at.d;
import com.dorvilor.services.ArtisanService;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ArtisanPurchaseWorkflowManager {

	private b shoppingCart;

	private String transactionId;

	private ArtisanPurchaseWorkflowManager() {
		initializePurchaseWorkflow();
	}

	private void initializePurchaseWorkflow() {
		shoppingCart = new b();
		// A fresh random id for each workflow. It is shared by the transaction event and every
		// item event of one checkout.
		transactionId = UUID.randomUUID().toString();
	}

	/**
	 * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, when it
	 * initializes this class.
	 */
	private static class ArtisanPurchaseWorkflowManagerInstanceHolder {
		private static final ArtisanPurchaseWorkflowManager INSTANCE = new ArtisanPurchaseWorkflowManager();
	}

	public static ArtisanPurchaseWorkflowManager getInstance() {
		return ArtisanPurchaseWorkflowManagerInstanceHolder.INSTANCE;
	}

	/**
	 * Call this method when we want to track an 'Product Viewed' event.
	 * 
	 * @param productIdentifier
	 *            the product identifier
	 * @param price
	 *            the price of the product
	 * @param description
	 *            a description of the product
	 * @param category
	 *            the category of the product. Can be null
	 * @param productInfo
	 *            additional product information. Can be null
	 */
	public static void productViewed(String productIdentifier, Number price,
			String description, String category,
			Map<String, String> productInfo) {
		// Currency.getInstance(Locale) throws IllegalArgumentException when the default locale's
		// country has no supported currency.
		productViewed(productIdentifier, price, Currency.getInstance(Locale
				.getDefault()), description, category, productInfo);
	}

	/**
	 * Call this method when we want to track an 'Product Viewed' event.
	 * 
	 * @param productIdentifier
	 *            the product identifier
	 * @param price
	 *            the price of the product
	 * @param currency
	 *            the currency that the price is expressed in
	 * @param description
	 *            a description of the product
	 * @param category
	 *            the category of the product. Can be null
	 * @param productInfo
	 *            additional product information. Can be null
	 */
	public static void productViewed(String productIdentifier,
			Number price, Currency currency, String description,
			String category, Map<String, String> productInfo) {
		// Quantity 0, and the item is never put in the cart; only the view event is sent.
		a viewedProduct = new a(productIdentifier, price,
				currency, 0, description, category, productInfo);
		viewedProduct.a(e.PRODUCT_VIEWED.toString(), false);
	}

	/**
	 * Call this method when we want to add an {@link a} to the current
	 * {@link b}.
	 * 
	 * @param productIdentifier
	 *            the product identifier
	 * @param price
	 *            the price of the product
	 * @param description
	 *            a description of the product
	 * @param category
	 *            the category of the product. Can be null
	 * @param quantity
	 *            the quantity being purchased
	 * @param productInfo
	 *            additional product information. Can be null
	 */
	public static void addItemToCart(String productIdentifier, Number price,
			String description, String category, int quantity,
			Map<String, String> productInfo) {
		// Same default-locale currency lookup, with the same exception risk.
		addItemToCart(productIdentifier, price,
				Currency.getInstance(Locale.getDefault()), description,
				category, quantity, productInfo);
	}

	/**
	 * Call this method when we want to add an {@link a} to the current
	 * {@link b}.
	 * 
	 * @param productIdentifier
	 *            the product identifier
	 * @param price
	 *            the price of the product
	 * @param currency
	 *            the currency that the price is expressed in
	 * @param description
	 *            a description of the product
	 * @param category
	 *            the category of the product. Can be null
	 * @param quantity
	 *            the quantity being purchased
	 * @param productInfo
	 *            additional product information. Can be null
	 */
	public static void addItemToCart(String productIdentifier, Number price,
			Currency currency, String description, String category,
			int quantity, Map<String, String> productInfo) {
		a cartItem = new a(productIdentifier,
				price, currency, quantity, description, category,
				productInfo);
		getInstance()._addItemToCart(cartItem);
	}

	/**
	 * Call this method when we want to add an {@link a} to the current
	 * {@link b}.
	 * 
	 * @param cartItem
	 *            the cart item
	 */
	private void _addItemToCart(a cartItem) {
		shoppingCart.b(cartItem);
		cartItem.a(e.PRODUCT_ADDED_TO_CART.toString(),
				false);
	}

	/**
	 * Call this method when we want to remove an {@link a} from the
	 * current {@link b}.
	 * 
	 * @param productIdentifier
	 *            the product identifier
	 * @param price
	 *            the price of the product
	 * @param description
	 *            a description of the product
	 * @param category
	 *            the category of the product. Can be null
	 * @param quantity
	 *            the quantity being removed
	 */
	public static void removeItemFromCart(String productIdentifier,
			Number price, String description, String category, int quantity) {
		// A fresh item with no currency or product info, not the instance that was added earlier.
		a cartItem = new a(productIdentifier, price, null,
				quantity, description, category, null);
		getInstance()._removeItemFromCart(cartItem);
	}

	/**
	 * Call this method when we want to remove a {@link a} from the current
	 * {@link b}.
	 * 
	 * @param cartItem
	 *            the cart item
	 */
	private void _removeItemFromCart(a cartItem) {
		shoppingCart.a(cartItem);
		cartItem.a(e.PRODUCT_REMOVED_FROM_CART.toString(),
				false);
	}

	public static void emptyCart() {
		getInstance()._emptyCart();
	}

	private void _emptyCart() {
		Iterator<a> it = shoppingCart.d().iterator();
		while (it.hasNext()) {
			// Each item goes through the same path as removeItemFromCart, so one removal event is
			// sent per item.
			_removeItemFromCart(it.next());
		}
	}

	public static boolean cartIsEmpty() {
		return getInstance()._isCartEmpty();
	}

	private boolean _isCartEmpty() {
		return shoppingCart.a();
	}

	public static void cartWasAbandoned() {
		// Checkouts that did not complete report shipping and tax as 0.
		getInstance().cartCheckoutWithResult(d.Abandonded, 0, 0);
	}

	public static void cartCheckoutWasCancelled() {
		getInstance().cartCheckoutWithResult(d.Cancelled, 0, 0);
	}

	public static void cartCheckoutFailed() {
		getInstance().cartCheckoutWithResult(d.Failed, 0, 0);
	}

	public static void cartCheckoutSucceededWithShippingAndTax(Number shipping,
			Number tax) {
		getInstance().cartCheckoutWithResult(d.Purchased, shipping, tax);
	}

	private void cartCheckoutWithResult(d transactionResult,
			Number shipping, Number tax) {

		// This is the same check cartIsEmpty uses. When it holds, no transaction event or per-item
		// event is sent for this result.
		if (!shoppingCart.a()) {
			// at least one product was added to the shopping cart.
			c cartTransaction = new c(
					transactionId, shoppingCart, shipping, tax,
					transactionResult);

			// Only the transaction event depends on this check. The per-item loop below runs
			// either way.
			if (!cartTransaction.b().a()) {

				// create an array holding all the variables we should attach to
				// the cart event.
				List<AnalyticsVariable> variables = new ArrayList<AnalyticsVariable>();
				variables.add(new AnalyticsVariable("transaction-id",
						cartTransaction.a(), VariableScope.EVENT,
						VariableType.STRING, VariableSource.CUSTOM, true));
				// String concatenation turns the value into its text form; for example, 12.5
				// becomes "12.5".
				variables.add(new AnalyticsVariable("total", ""
						+ cartTransaction.g(), VariableScope.EVENT,
						VariableType.FLOAT, VariableSource.CUSTOM, true));
				variables.add(new AnalyticsVariable("shipping", ""
						+ cartTransaction.c(), VariableScope.EVENT,
						VariableType.FLOAT, VariableSource.CUSTOM, true));
				variables.add(new AnalyticsVariable("tax", ""
						+ cartTransaction.d(), VariableScope.EVENT,
						VariableType.FLOAT, VariableSource.CUSTOM, true));
				variables.add(new AnalyticsVariable("currency-code",
						cartTransaction.e().getCurrencyCode(),
						VariableScope.EVENT, VariableType.STRING,
						VariableSource.CUSTOM, true));

				// capture the Event
				AnalyticsEvent event = new AnalyticsEvent(
						h.TRANSACTION);
				event.e("MobilePayment");
				event.g(cartTransaction.f().toString());

				// set these fields to null
				event.c(null);
				event.b(null);
				event.f(null);

				// set the event time
				event.a(System.currentTimeMillis());

				// set event variable
				event.a(variables);

				// Without an application context the transaction event is built and then dropped.
				// The per-item events below are still sent.
				if (ArtisanService.APP_CONTEXT != null) {
					com.dorvilor.analytics.a dm = new com.dorvilor.analytics.a(
							ArtisanService.APP_CONTEXT);
					dm.a(event, true);
				}

			}

			// for each product in the cart, associate it with this
			// transaction
			for (a item : cartTransaction.h()) {
				// The same value the transaction event passes to g, so item events and the
				// transaction event line up.
				String screenName = cartTransaction.f().toString();
				AnalyticsVariable transactionIdVariable = new AnalyticsVariable(
						"transaction-id", cartTransaction.a(),
						VariableScope.EVENT, VariableType.STRING,
						VariableSource.CUSTOM, true);
				item.a(screenName, true, transactionIdVariable);
			}

		}

		// Only a successful purchase starts a new workflow. Abandoned, cancelled and failed
		// checkouts keep the same cart and transaction id, so a later checkout reports under that
		// same id. The reset happens here even when the cart held nothing and no event was sent.
		if (d.Purchased.equals(transactionResult)) {
			// we completed the purchase workflow. create a new purchase
			// workflow
			initializePurchaseWorkflow();
		}
	}

}
