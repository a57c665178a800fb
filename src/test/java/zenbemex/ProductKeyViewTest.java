/*
 * Checks how ProductKeyView spreads a pasted key over its fields.
 */
package zenbemex;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductKeyViewTest {

	@Test
	public void pastedKeyIsCleanedUppercasedAndSpreadOverTheFields() {
		ProductKeyView view = new ProductKeyView(RuntimeEnvironment.getApplication());
		((EditText) view.getChildAt(0)).setText("asewj-2n67b tfxk3 pq8cu-gyl45-r9dvh");
		// Spaces and dashes both separate groups, letters are uppercased, and the six groups of
		// five are joined with dashes.
		assertEquals("ASEWJ-2N67B-TFXK3-PQ8CU-GYL45-R9DVH", view.getFormatString());
		// Six groups of five characters give 30; the dashes are not counted.
		assertEquals(30, view.getMaxLength());
	}
}
