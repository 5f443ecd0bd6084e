/*
 * Drives the app's own keyboard on the new income form. The keyboard appears after taps on the
 * description field and types across the Persian, English, number and symbol layouts. It deletes
 * at a cursor or over a selection, and it hides on the confirm key.
 */
package hapc.Hesabdar;

import static hapc.Hesabdar.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
	@Test
	public void typesEachLayoutDeletesAndCloses() throws Exception {
		Host.prepare();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main, R.id.btnIncome);
		NewTransactionActivity form = next(main);
		GHDKeyboard keyboard = (GHDKeyboard) form.findViewById(R.id.keyboard);
		EditText field = (EditText) form.findViewById(R.id.etxt_description);
		assertFalse(keyboard.isVisible());
		tap(form, R.id.etxt_description);
		tap(form, R.id.etxt_description);
		assertTrue(keyboard.isVisible());
		// Shift works as a toggle: the first press gives a capital A and the second turns it off
		// for b. In the number layout Shift reaches {, and ابپ goes back to the Persian layout.
		type(form, "س", "ل", "ا", "م", "فاصله", "EN/فا", "Shift", "a", "Shift", "b", "123", "1", "Shift", "{", "ابپ", "ک");
		assertEquals("سلام Ab1{ک", field.getText().toString());
		// Delete removes the character before the cursor, so at 2 it takes the second letter. Over
		// 4..7 it removes the selected Ab1, and at 0 it does nothing.
		field.setSelection(2);
		type(form, "حذف");
		assertEquals("سام Ab1{ک", field.getText().toString());
		field.setSelection(4, 7);
		type(form, "حذف");
		assertEquals("سام {ک", field.getText().toString());
		field.setSelection(0);
		type(form, "حذف");
		assertEquals("سام {ک", field.getText().toString());
		type(form, "تایید");
		assertFalse(keyboard.isVisible());
	}
}
