/*
 * A serializable value object for one transaction, also used as a query pattern and as a date
 * header row. Activities pass it between screens as serialized byte arrays. An id of -10 marks a
 * header in TransactionsListAdapter, and a transType of -1 means no type is set.
 */
package hapc.Hesabdar;

import java.io.Serializable;

public class TransactionsListItem implements Serializable
{
	/**
	 * A fixed value, so bytes from Serialization keep deserializing into this class as long as its
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 7149951910562374156L;
	private long id;
	private String transactionName;
	private PersianPrice amount;
	private PersianPrice amountB;
	private String accountName;
	private String category;
	private String subCategory;
	private PersianCalendar date;
	private PersianCalendar dateB;
	private String description;
	private int transType;
	private String payeePayer;
	
	/**
	 * Strings start empty and transType starts at -1, while amount, amountB, date and dateB stay
	 * null until set.
	 */
	public TransactionsListItem()
	{
		id = 0;
		transactionName = "";
		accountName = "";
		category = "";
		subCategory = "";
		description = "";
		transType = -1;
		payeePayer = "";
	}

	/**
	 * Copies field by field. Strings are immutable, but the PersianPrice and PersianCalendar
	 * objects are shared, so changing one of them in place affects both items.
	 */
	public TransactionsListItem Clone()
	{
		TransactionsListItem ti = new TransactionsListItem();
		ti.setId(this.id);
		ti.setTransactionName(this.transactionName);
		ti.setAmount(amount);
		ti.setAmountB(amountB);
		ti.setAccountName(this.accountName);
		ti.setCategory(this.category);
		ti.setSubCategory(this.subCategory);
		ti.setDate(this.date);
		ti.setDateB(this.dateB);
		ti.setDescription(this.description);
		ti.setTransType(this.transType);
		ti.setPayeePayer(this.payeePayer);
		return ti;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	public long getId() {
		return id;
	}
	public void setTransactionName(String transactionName) {
		this.transactionName = transactionName;
	}
	public String getTransactionName() {
		return transactionName;
	}
	public void setAmount(PersianPrice amount) {
		this.amount = amount;
	}
	public PersianPrice getAmount() {
		return amount;
	}
	public void setAmountB(PersianPrice amountB) {
		this.amountB = amountB;
	}
	public PersianPrice getAmountB() {
		return amountB;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCategory() {
		return category;
	}
	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}
	public String getSubCategory() {
		return subCategory;
	}
	public void setDate(PersianCalendar date) {
		this.date = date;
	}
	public PersianCalendar getDate() {
		return date;
	}
	public void setDateB(PersianCalendar dateB) {
		this.dateB = dateB;
	}
	public PersianCalendar getDateB() {
		return dateB;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	public void setTransType(int transType) {
		this.transType = transType;
	}
	public int getTransType() {
		return transType;
	}
	public void setPayeePayer(String payee) {
		this.payeePayer = payee;
	}
	public String getPayeePayer() {
		return payeePayer;
	}
}
