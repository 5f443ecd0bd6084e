/*
 * Builds a one-line Persian description of a transaction filter by appending phrases in a fixed
 * order: transaction type, account, category, date range, then amount range. Each phrase is chosen
 * from the fields of the given pattern. Date ranges that exactly match today or the current week,
 * month or year, taken from PersianCalendar.getNow(), get a short phrase instead of explicit
 * dates.
 */
package hapc.Hesabdar;

public class ReportGenerator {

	public static String getReport(TransactionsListItem pattern){
			
			StringBuilder result = new StringBuilder();
					
			// Type -1 means incomes and expenses together; any other unmatched type appends no
			// phrase, only the following space.
			if(pattern.getTransType() == HesabdarHelper.EXPENSE)							// first preparing phrases according to the filters
				result.append("\u0647\u0632\u06cc\u0646\u0647\u200c\u0647\u0627\u06cc");
			else
				if(pattern.getTransType() == HesabdarHelper.INCOME)
					result.append("درآمدهای");
				else
					if(pattern.getTransType() == -1)				// incomes plus expenses
						result.append("\u0647\u0632\u06cc\u0646\u0647\u200c\u0647\u0627 \u0648 \u062f\u0631\u0622\u0645\u062f\u0647\u0627\u06cc");
			
			result.append(" ");

			// An empty account name selects the all-accounts phrase, so the account name must be
			// non-null here.
			if(pattern.getAccountName().length()==0)
				result.append("\u0647\u0645\u0647 \u062d\u0633\u0627\u0628\u200c\u0647\u0627");
			else
			{
				result.append("حساب");
				result.append(" ");
				result.append(pattern.getAccountName());
			}
			
			// The subcategory is only shown when a category is set, written as "category :
			// subcategory".
			if(pattern.getCategory().length()!=0)
			{
				if(pattern.getSubCategory().length()!=0)
				{
					result.append(" ");
					result.append("مربوط به دسته");
					result.append(" ");
					result.append(pattern.getCategory());
					result.append(" : ");
					result.append(pattern.getSubCategory());
				}
				else
				{
					result.append(" ");
					result.append("مربوط به دسته");
					result.append(" ");
					result.append(pattern.getCategory());
				}
			}
			
			result.append(" ");
			
			// add date
			
					PersianCalendar day=PersianCalendar.getNow();

					// The whole date part is skipped when the second date is null; equal dates
					// describe a single day, using the today phrase when it is the current day.
					if(pattern.getDateB()!=null)
						if(pattern.getDate().equals(pattern.getDateB())){

							if(pattern.getDate().equals(day))
								result.append("در روز جاری");
							else
							{
								result.append("در تاریخ");
								result.append(" ");
								result.append(pattern.getDate().toFullString());
							}
						}
						else
							if(pattern.getDate().equals(day.getBeginningOfCurrentWeek()) && pattern.getDateB().equals(day.getEndOfCurrentWeek()))
								result.append("در این هفته");
							else
								if(pattern.getDate().equals(day.getBeginningOfCurrentMonth()) && pattern.getDateB().equals(day.getEndOfCurrentMonth()))
									result.append("در این ماه");
								else
									if(pattern.getDate().equals(day.getBeginningOfCurrentYear()) && pattern.getDateB().equals(day.getEndOfCurrentYear()))
										result.append("در سال جاری");
									else
									{	
										// Fallback when the range is not exactly the current week,
										// month or year; those are tested in that order, so the
										// first match wins.
										result.append("از تاریخ");
										result.append(" ");
										result.append(pattern.getDate().toFullString());
										result.append(" ");
										result.append("تا تاریخ");
										result.append(" ");
										result.append(pattern.getDateB().toFullString());
									}


					// Both amounts must be non-null. With from 0 and to 50000 the upper-bound
					// phrase is used, and to -1 means no upper limit; combinations such as from 0
					// with to -1 append nothing.
					if(pattern.getAmount()!=null)
			        {
						long from = pattern.getAmount().getRial();
						long to = pattern.getAmountB().getRial();

						if(from == to){
							result.append(" ");
							result.append("با مبلغ");
							result.append(" ");
							result.append("برابر");
							result.append(" ");
							// groupDigits inserts ", " between digit groups, so removing spaces
							// turns "1, 500" into "1,500".
							result.append(pattern.getAmount().getAmount().replace(" ",""));
							result.append(" ");
							result.append(pattern.getAmount().getUnit());
						}
						else
			        	 if(from==0 && to>0){
							result.append(" ");
							result.append("با مبلغ");
							result.append(" ");
							result.append("کمتر از");
							result.append(" ");
							result.append(pattern.getAmountB().getAmount().replace(" ",""));
							result.append(" ");
							result.append(pattern.getAmountB().getUnit());
						} else
			        	  if(from>0 && to==-1){ // no max limit
							result.append(" ");
							result.append("با مبلغ");
							result.append(" ");
							result.append("بیشتر از");
							result.append(" ");
							result.append(pattern.getAmount().getAmount().replace(" ",""));
							result.append(" ");
							result.append(pattern.getAmount().getUnit());
						}else
							if(from>0 && to>0){
								result.append(" ");
								result.append("با مبلغ");
								result.append(" ");
								result.append("بین");
								result.append(" ");
								result.append(pattern.getAmount().getAmount().replace(" ",""));
								result.append(" ");
								result.append(pattern.getAmount().getUnit());
								result.append(" ");
								result.append("تا");
								result.append(" ");
								result.append(pattern.getAmountB().getAmount().replace(" ",""));
								result.append(" ");
								result.append(pattern.getAmountB().getUnit());
							}

		            }
			
			return result.toString();
	}
}
