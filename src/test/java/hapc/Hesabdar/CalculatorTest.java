/*
 * Presses the calculator's keys by resource name, then checks what the display shows and what the
 * done button returns or refuses.
 */
package hapc.Hesabdar;

import static hapc.Hesabdar.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
	private NumericKeyboardActivity calculator;

	@Before
	public void setUp() {
		calculator = Robolectric.buildActivity(NumericKeyboardActivity.class).setup().get();
	}

	private void keys(String... names) {
		for (String name : names)
			tap(calculator, calculator.getResources().getIdentifier("num_" + name, "id", calculator.getPackageName()));
	}

	private String display() {
		return text(calculator, R.id.num_display);
	}

	@Test
	public void doneReturnsTheTypedAmount() {
		// The decimal mark is '/': keys 1, 2, dot and 5 return "12/5".
		keys("1", "2", "dote", "5");
		calculator.findViewById(R.id.actionbar_item).performClick();
		assertTrue(calculator.isFinishing());
		assertEquals("12/5", shadowOf(calculator).getResultIntent().getStringExtra("value"));
	}

	@Test
	public void timesAndDivideGoBeforePlusAndMinus() {
		keys("2", "plus", "3", "multiply", "4", "minus", "8", "divide", "5", "equal");
		// Times and divide bind first: 2 + 3×4 − 8÷5 = 2 + 12 − 1.6 = 12.4, shown with three
		// decimals as "12/400".
		assertEquals("12/400", display());
		TextView shown = (TextView) calculator.findViewById(R.id.num_display);
		// The right edge of the first text line, in view coordinates, must fall within the view's
		// width so the result can be seen.
		float right = shown.getLayout().getLineRight(0) + shown.getTotalPaddingLeft() - shown.getScrollX();
		assertTrue("the display's text lies outside it", right > 0 && right <= shown.getWidth());
		// A digit typed after a result starts a new number. A repeated operator counts once, so 7
		// plus 1 gives 8, and a second dot is ignored.
		keys("7");
		assertEquals("7", display());
		keys("plus", "plus", "1", "equal");
		assertEquals("8/000", display());
		keys("dote", "dote", "5");
		assertEquals("/5", display());
		tap(calculator, R.id.num_clear);
		keys("percent");
		assertEquals("", display());
	}

	@Test
	public void aNegativeResultIsRefused() {
		keys("2", "minus", "5");
		calculator.findViewById(R.id.actionbar_item).performClick();
		assertFalse(calculator.isFinishing());
		assertEquals(calculator.getString(R.string.not_valid_amount), ShadowToast.getTextOfLatestToast());
		keys("percent", "dote", "equal");
		assertFalse(calculator.isFinishing());
		keys("percent", "5", "divide", "0", "equal");
		calculator.findViewById(R.id.actionbar_item).performClick();
		keys("percent", "dote", "plus", "3", "equal");
		assertFalse(calculator.isFinishing());
		// This counts every toast since setUp, so adding or removing a refusal in any sequence
		// above changes the number.
		assertEquals(5, ShadowToast.shownToastCount());
	}
}
