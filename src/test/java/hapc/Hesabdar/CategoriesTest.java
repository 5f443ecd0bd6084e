/*
 * Drives category groups and subgroups through the screens reached from a new expense, then checks
 * the adapter's category rules directly. setUp prepares the host folders, starts the dashboard and
 * opens an adapter on the same application database, so rows written through the screens and
 * through hda are the same rows. The screen test keeps one CategoriesActivity across adds, edits
 * and a pick, and calls onResume by hand after each form closes so the list reloads. categoryRules
 * asserts return codes, where -2 marks a duplicate name and -1 a subgroup already gone with its
 * group.
 */
package hapc.Hesabdar;

import static hapc.Hesabdar.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
	private MainActivity main;
	private HesabdarDatabaseAdapter hda;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		hda = Data.adapter();
	}

	/**
	 * Opens the form the list screen started, types the given keys and then the key labelled
	 * تایید; the form comes back either still open or finishing, so the caller can check which.
	 */
	private NewCategoryActivity nameIt(CategoriesActivity list, String... keys) throws Exception {
		NewCategoryActivity form = next(list);
		type(form, keys);
		type(form, "تایید");
		return form;
	}

	@Test
	public void groupsAndSubgroupsAreAddedEditedPickedAndDeleted() throws Exception {
		tap(main, R.id.btnExpense);
		NewTransactionActivity expense = next(main);
		tap(expense, R.id.txt_category);
		Intent request = started(expense);
		CategoriesActivity categories = open(request);
		ExpandableListView list = (ExpandableListView) categories.findViewById(R.id.list1);

		// With no name typed, confirming shows the enter_group message and leaves the form open;
		// btn1 closes the message so typing can go on.
		categories.findViewById(R.id.actionbar_item).performClick();
		NewCategoryActivity form = next(categories);
		type(form, "تایید");
		assertEquals(form.getString(R.string.enter_group), message());
		answer(R.id.btn1);
		type(form, "خ", "و", "ر", "ا", "ک", "تایید");
		assertTrue(form.isFinishing());
		// onResume is called by hand so the list reloads from the database before the groups are
		// counted.
		categories.onResume();
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());

		// Item 0 of a group's menu opens a form whose name becomes a subgroup of it; once the
		// group is expanded, that subgroup sits at flat position 1, right under the group at 0.
		longPress(list, 0);
		choose(0);
		assertTrue(nameIt(categories, "ن", "ا", "ن").isFinishing());
		categories.findViewById(R.id.actionbar_item).performClick();
		// Adding the first group's name again is refused: the form shows duplicate_group and stays
		// open.
		NewCategoryActivity duplicate = nameIt(categories, "خ", "و", "ر", "ا", "ک");
		assertEquals(duplicate.getString(R.string.duplicate_group), message());
		assertFalse(duplicate.isFinishing());
		categories.onResume();
		list.expandGroup(0);
		idle();
		longPress(list, 1);
		choose(0);
		NewCategoryActivity edit = next(categories);
		((EditText) edit.findViewById(R.id.etxt_new_category)).setSelection(3);
		type(edit, "حذف", "حذف", "حذف", "م", "ی", "و", "ه", "تایید");
		assertTrue(edit.isFinishing());
		categories.onResume();
		list.expandGroup(0);
		idle();
		// Pressing the subgroup row hands the pick back to the expense form, which shows it as
		// group, space, colon, space, subgroup.
		press(list, 1);
		returnTo(expense, request, categories);
		assertEquals("خوراک : میوه", text(expense, R.id.txt_category));

		categories = open(request);
		list = (ExpandableListView) categories.findViewById(R.id.list1);
		longPress(list, 0);
		// Item 2 of the group menu asks group_delete; btn2 confirms, and the list is left with no
		// groups.
		choose(2);
		assertEquals(categories.getString(R.string.group_delete), message());
		answer(R.id.btn2);
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void categoryRules() {
		// The third argument keeps entries apart: the same name under 1 is a new entry and gets 2,
		// while a second save under 0 gives -2. A subgroup under an existing group gets the next
		// number, 3.
		assertEquals(1, hda.saveCategory("خوراک", null, 0));
		assertEquals(-2, hda.saveCategory("خوراک", null, 0));
		assertEquals(2, hda.saveCategory("خوراک", null, 1));
		assertEquals(3, hda.saveCategory("خوراک", "نان", 0));
		assertEquals(-2, hda.saveCategory("خوراک", "نان", 0));
		hda.saveCategory("اجاره", null, 0);
		hda.saveCategory("آب", null, 0);
		hda.saveCategory("آب", "قبض", 0);
		ArrayList<String> groups = new ArrayList<String>();
		ArrayList<ArrayList<String>> children = new ArrayList<ArrayList<String>>();
		// Groups come back in the order asserted below. children holds one list per group at the
		// same index, and that list is empty for a group with no subgroups.
		hda.GetSubCategories(groups, children, 0);
		assertEquals(Arrays.asList("آب", "خوراک", "اجاره"), groups);
		assertEquals("[[قبض], [نان], []]", children.toString());

		// Renaming a group to its own name succeeds with 1, while renaming it onto another
		// existing group gives -2.
		assertEquals(1, hda.updateCategory("اجاره", null, 0, "اجاره", null));
		assertEquals(-2, hda.updateCategory("اجاره", null, 0, "آب", null));
		Data.save("کیف پول", 100, 0, PersianCalendar.getNow());
		TransactionsListItem bread = Data.item("کیف پول", 100, 0, PersianCalendar.getNow());
		bread.setCategory("خوراک");
		bread.setSubCategory("نان");
		long id = hda.saveTransaction(bread);
		// The transaction saved with the old group and subgroup picks up both renames, as
		// getTransactionName shows.
		assertEquals(1, hda.updateCategory("خوراک", "نان", 0, "خوراک", "نان سنگک"));
		// Renaming the group returns 2 here, where the group has one subgroup.
		assertEquals(2, hda.updateCategory("خوراک", null, 0, "غذا", null));
		String[] columns = {"_id", "amount", "account", "category", "subcategory", "description", "transaction_type", "payee_payer"};
		assertEquals("غذا : نان سنگک", hda.getTransaction(columns, "_id=" + id).getTransactionName());
		// Only the entry under 0 was renamed, so the old name under 1 still exists.
		assertTrue(hda.isCategoryExist("خوراک", 1));

		// Deleting the group returns 2 and takes its subgroup with it, so deleting that subgroup
		// afterwards gives -1.
		assertEquals(2, hda.deleteCategory("غذا", null, 0));
		assertEquals(-1, hda.deleteCategory("غذا", "نان سنگک", 0));
		assertFalse(hda.isSubCategoryExist("غذا", "نان سنگک", 0));
	}
}
