/*
 * Robolectric tests that drive ArtisanPurchaseWorkflowManager and check what it leaves in the
 * events table. Each test starts from a created service, an emptied cart and a deleted database.
 * The rows are read back in insertion order as flat JSON objects, so an assertion names columns
 * and variables alike. The expected counts show the mapping: one row per item call, and for a
 * checkout one summary row followed by one row per cart line.
 */
package com.dorvilor.incodeapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dorvilor.analytics.a;
import com.dorvilor.services.ArtisanService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ArtisanPurchaseWorkflowManagerTest {

	@Before
	public void emptyCartAndDatabase() {
		// This must run first, because it sets APP_CONTEXT, which the next two lines and every
		// recording need.
		Robolectric.buildService(ArtisanService.class).create();
		// Emptying the cart may itself record removals; the database deletion below discards them,
		// so the order matters.
		ArtisanPurchaseWorkflowManager.emptyCart();
		ArtisanService.APP_CONTEXT.deleteDatabase(a.DATABASE);
	}

	/** The stored events, each row's columns and variables by name. */
	private static List<JSONObject> events() throws Exception {
		Cursor cursor = new a(ArtisanService.APP_CONTEXT).getReadableDatabase().rawQuery(
				"SELECT type, event_category, screen_name, flag, variables FROM events ORDER BY rowid", null);
		List<JSONObject> events = new ArrayList<JSONObject>();
		while (cursor.moveToNext()) {
			JSONObject event = new JSONObject();
			// Columns 0 to 3 are copied as strings, so the flag reads as "0" or "1".
			for (int column = 0; column < 4; column++) {
				event.put(cursor.getColumnName(column), cursor.getString(column));
			}
			JSONArray variables = new JSONArray(cursor.getString(4));
			for (int i = 0; i < variables.length(); i++) {
				// Each variable becomes a key of the event object. A later variable with the same
				// name overwrites an earlier one or a column.
				event.put(variables.getJSONObject(i).getString("name"), variables.getJSONObject(i).getString("value"));
			}
			events.add(event);
		}
		cursor.close();
		return events;
	}

	private static void addTwoMugs() {
		// Two mugs at 5.25, so each call adds 10.5 to a checkout total.
		ArtisanPurchaseWorkflowManager.addItemToCart("mug", 5.25, "Mug", null, 2, null);
	}

	@Test
	public void productViewedRecordsAViewAndLeavesTheCart() throws Exception {
		// Set before the calls, because the first product gives no currency and the test expects
		// USD for it.
		Locale.setDefault(Locale.US);
		ArtisanPurchaseWorkflowManager.productViewed("mug", 5.25, "Mug", "Kitchen", null);
		ArtisanPurchaseWorkflowManager.productViewed("bowl", 8, Currency.getInstance("EUR"), "Bowl", null,
				Collections.singletonMap("glaze", "blue"));
		List<JSONObject> events = events();
		assertEquals(2, events.size());
		JSONObject mug = events.get(0);
		assertEquals("PRODUCT_VIEWED", mug.getString("screen_name"));
		assertEquals("TRANSACTION", mug.getString("type"));
		assertEquals("MobilePayment", mug.getString("event_category"));
		assertEquals("0", mug.getString("flag"));
		assertEquals("5.25", mug.getString("price"));
		// A view still carries a quantity variable, here 0, because quantity is never skipped.
		assertEquals("0", mug.getString("quantity"));
		assertEquals("USD", mug.getString("currency-code"));
		assertEquals("EUR", events.get(1).getString("currency-code"));
		assertEquals("blue", events.get(1).getString("glaze"));
		// The bowl passes a null category, and a null value produces no variable.
		assertFalse(events.get(1).has("category"));
		assertTrue(ArtisanPurchaseWorkflowManager.cartIsEmpty());
	}

	@Test
	public void addItemToCartRecordsAnAddition() throws Exception {
		assertTrue(ArtisanPurchaseWorkflowManager.cartIsEmpty());
		addTwoMugs();
		assertFalse(ArtisanPurchaseWorkflowManager.cartIsEmpty());
		JSONObject added = events().get(0);
		assertEquals("PRODUCT_ADDED_TO_CART", added.getString("screen_name"));
		assertEquals("2", added.getString("quantity"));
	}

	@Test
	public void removeItemFromCartTakesTheQuantityRemoved() throws Exception {
		addTwoMugs();
		addTwoMugs();
		// Four mugs minus 3 leaves 1. The bowl is not in the cart, yet its removal still writes
		// row 3.
		ArtisanPurchaseWorkflowManager.removeItemFromCart("mug", 5.25, "Mug", null, 3);
		ArtisanPurchaseWorkflowManager.removeItemFromCart("bowl", 8, "Bowl", null, 1);
		assertFalse(ArtisanPurchaseWorkflowManager.cartIsEmpty());
		ArtisanPurchaseWorkflowManager.removeItemFromCart("mug", 5.25, "Mug", null, 1);
		assertTrue(ArtisanPurchaseWorkflowManager.cartIsEmpty());
		List<JSONObject> events = events();
		assertEquals("PRODUCT_REMOVED_FROM_CART", events.get(2).getString("screen_name"));
		// Row 2 holds the quantity passed to the removal, not what is left in the cart.
		assertEquals("3", events.get(2).getString("quantity"));
		assertEquals("bowl", events.get(3).getString("product-id"));
	}

	@Test
	public void emptyCartRemovesEachItemWhole() throws Exception {
		addTwoMugs();
		addTwoMugs();
		ArtisanPurchaseWorkflowManager.addItemToCart("bowl", 8, "Bowl", null, 1, null);
		ArtisanPurchaseWorkflowManager.emptyCart();
		assertTrue(ArtisanPurchaseWorkflowManager.cartIsEmpty());
		List<JSONObject> events = events();
		// Three addition rows, then one removal row per cart line; the two mug additions merged
		// into one line.
		assertEquals(5, events.size());
		assertEquals("PRODUCT_REMOVED_FROM_CART", events.get(3).getString("screen_name"));
		// The removal takes the whole merged quantity: 2 plus 2.
		assertEquals("4", events.get(3).getString("quantity"));
		assertEquals("bowl", events.get(4).getString("product-id"));
	}

	@Test
	public void unfinishedCheckoutsKeepTheCartAndTheTransactionId() throws Exception {
		addTwoMugs();
		ArtisanPurchaseWorkflowManager.cartWasAbandoned();
		ArtisanPurchaseWorkflowManager.cartCheckoutWasCancelled();
		ArtisanPurchaseWorkflowManager.cartCheckoutFailed();
		assertFalse(ArtisanPurchaseWorkflowManager.cartIsEmpty());
		List<JSONObject> events = events();
		// One addition, then a summary row and an item row for each of the three results.
		assertEquals(7, events.size());
		String[] results = { "Abandonded", "Cancelled", "Failed" };
		for (int i = 0; i < 3; i++) {
			JSONObject transaction = events.get(1 + 2 * i);
			JSONObject item = events.get(2 + 2 * i);
			assertEquals(results[i], transaction.getString("screen_name"));
			assertEquals("10.5", transaction.getString("total"));
			assertEquals("0", transaction.getString("shipping"));
			assertEquals(results[i], item.getString("screen_name"));
			assertEquals("1", item.getString("flag"));
			// None of these results changes the transaction id, so all three share the first one.
			assertEquals(events.get(1).getString("transaction-id"), transaction.getString("transaction-id"));
			assertEquals(transaction.getString("transaction-id"), item.getString("transaction-id"));
		}
	}

	@Test
	public void purchaseReportsUnderTheOpenIdThenStartsANewWorkflow() throws Exception {
		ArtisanPurchaseWorkflowManager.addItemToCart("mug", 5.25, Currency.getInstance("EUR"), "Mug", null, 1, null);
		ArtisanPurchaseWorkflowManager.addItemToCart("cup", 5.25, Currency.getInstance("EUR"), "Cup", null, 1, null);
		ArtisanPurchaseWorkflowManager.cartWasAbandoned();
		ArtisanPurchaseWorkflowManager.cartCheckoutSucceededWithShippingAndTax(1.5, 0.5);
		assertTrue(ArtisanPurchaseWorkflowManager.cartIsEmpty());
		addTwoMugs();
		ArtisanPurchaseWorkflowManager.cartCheckoutSucceededWithShippingAndTax(0, 0);
		List<JSONObject> events = events();
		// 2 additions, 3 rows for the abandonment, 3 for the first purchase, 1 addition and 2 for
		// the second purchase.
		assertEquals(11, events.size());
		JSONObject purchase = events.get(5);
		assertEquals("Purchased", purchase.getString("screen_name"));
		assertEquals("1", purchase.getString("flag"));
		// 5.25 + 5.25 + 1.5 + 0.5 = 12.5.
		assertEquals("12.5", purchase.getString("total"));
		assertEquals("1.5", purchase.getString("shipping"));
		assertEquals("EUR", purchase.getString("currency-code"));
		// The purchase reuses the id opened before the abandonment. Only the next workflow, at row
		// 9, gets a new id.
		assertEquals(events.get(2).getString("transaction-id"), purchase.getString("transaction-id"));
		assertEquals(purchase.getString("transaction-id"), events.get(7).getString("transaction-id"));
		assertNotEquals(purchase.getString("transaction-id"), events.get(9).getString("transaction-id"));
	}

	@Test
	public void checkoutOfAnEmptyCartRecordsNothing() throws Exception {
		ArtisanPurchaseWorkflowManager.cartCheckoutFailed();
		ArtisanPurchaseWorkflowManager.cartCheckoutSucceededWithShippingAndTax(1.5, 0.5);
		// With an empty cart, neither failure nor success writes a row.
		assertEquals(0, events().size());
	}

}
