package hapc.Hesabdar;

import android.view.View;

/**
 * One row of a calendar list: its name, the formatted income and expense, and the visibility of
 * the current-date mark.
 */
public class CalendarData {
	private String name = "";
	private String income = "";
	private String expense = "";
	private int currentDate = View.INVISIBLE;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getExpense() {
		return expense;
	}

	public void setExpense(String expense) {
		this.expense = expense;
	}

	public int getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(int visibility) {
		currentDate = visibility;
	}
}
