/*
 * Checks that amounts typed with a slash as the decimal mark convert into rial, and that rial
 * shows correctly in each unit. A toman is 10 rial and a thousand toman is 10000, as the numbers
 * below show.
 */
package hapc.Hesabdar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PersianPriceTest {
	private static long parse(String amount, int unit) {
		PersianPrice price = new PersianPrice(0, unit);
		price.setAmount(amount);
		return price.getRial();
	}

	private static String shown(long rial, int unit) {
		return new PersianPrice(rial, unit).getAmount();
	}

	@Test
	public void amountsParseInEachUnit() {
		// Rial keeps no fraction. 12.35 toman would be 123.5 rial and is stored as 124; 1.2345
		// thousand toman would be 12345 and is stored as 12340.
		assertEquals(1234, parse("1234/9", PersianPrice.rial));
		assertEquals(124, parse("12/35", PersianPrice.toman));
		assertEquals(15000, parse("1/5", PersianPrice.hezar_toman));
		assertEquals(12340, parse("1/2345", PersianPrice.hezar_toman));
		PersianPrice price = new PersianPrice(0, PersianPrice.rial);
		price.setAmount("3/5", PersianPrice.hezar_toman);
		assertEquals(35000, price.getRial());
		assertEquals(23000, new PersianPrice(2.3, PersianPrice.hezar_toman).getRial());
	}

	@Test
	public void amountsShowInEachUnit() {
		// Rial shows as a whole number with comma and space between thousands. Toman shows one
		// fraction digit and thousand toman three, with the same grouping on the whole part.
		assertEquals("1, 234, 567", shown(1234567, PersianPrice.rial));
		assertEquals("123, 456", shown(123456, PersianPrice.rial));
		assertEquals("12/5", shown(125, PersianPrice.toman));
		assertEquals("12/0", shown(120, PersianPrice.toman));
		assertEquals("1/500", shown(15000, PersianPrice.hezar_toman));
		assertEquals("1/000", shown(10000, PersianPrice.hezar_toman));
		assertEquals("-2/500", shown(-25000, PersianPrice.hezar_toman));
		assertEquals("1, 000/050", shown(10000500, PersianPrice.hezar_toman));
		assertEquals("هزار تومان", new PersianPrice(1, PersianPrice.hezar_toman).getUnit());
	}
}
