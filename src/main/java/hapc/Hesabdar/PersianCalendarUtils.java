package hapc.Hesabdar;

/**
 * Static helpers for converting between Julian day numbers and Gregorian or Jalali dates, and for
 * counting days between Jalali dates.
 */
public class PersianCalendarUtils {
	public static final int LOWER_PERSIAN_YEAR = -1096;
	public static final int UPPER_PERSIAN_YEAR = 2327;
	public static final long EPOCH=1948321L;
	public static final int JUL_GREG_CALENDAR_EPOCH = 1721060;
	public static final int JALALI_ZERO = 1947954;

	// Jalali years at which each delta of the table below stops being used
	private static final short[] breaks = {
											 -708, 
											 -221,
											   -3,
											    6,
											  394,
											  720,
											  786,
											 1145,
											 1635,
											 1701,
											 1866,
											 2328
	};
	
	private static final short[] deltas  = {1108,
											1047,
											984,
											1249,
											952,
											891,
											930,
											866,
											869,
											844,
											848,
											852,
	};
	
	/**
	 * A year is leap when its last month has 30 days in the year data that the conversions use.
	 */
	public static boolean isLeapYear(long year){
		int [] year_ends = new int[2];
		int [] month_data = new int[12];
		get_jalali_year_data((int) year, year_ends, month_data, false);
		return month_data[11] == 30;
	}
	
	/**
	 * Month is 1-based, so January adds no month lengths and day 1 maps to the first day of the
	 * year.
	 */
	public static int greg_to_julian(int year, int month, int day)
	{
		int [] year_ends = new int[2];
		int [] mdata = new int[12];
		boolean rval = get_calendar_data_gregorian(year, year_ends, mdata);
		if (!rval)
		{
			// Start from the first day of the year, add the days of each
			// previous month, then the day of the month minus 1.
			int jd = year_ends[0];
			for (int i = 0; i < (month - 1); i++)
				jd += mdata[i];
			jd += (day - 1);
			return jd;
		}
		return 0;
	}

	/**
	 * The result packs the year above bit 16, the month in bits 8-15 and the day in bits 0-7. For
	 * example, 1400/3/5 gives 1400*65536 + 3*256 + 5.
	 */
	public static long julian_to_jalali(int jd){
		int [] year_ends = new int[2];
		int [] month_data = new int[12];
		int year = -1;
		int day = -1;
		int month;
		int curr_jd;
		
		// This is only a first guess. The loop below corrects it by one year per pass.
		year = (jd - JALALI_ZERO )/365;
		
		// The loop ends as soon as the year leaves the supported range, because the data call then
		// returns true.
		while(!get_calendar_data_jalali(year, year_ends, month_data)){
			if(year_ends[0] > jd)
				year--;
			if(year_ends[1] <= jd)
				year++;
			if(year_ends[0] <= jd && year_ends[1] > jd){
				curr_jd = year_ends[0];
				/* Loop through the months in this year.  Note that
				month_data is set from the get_calendar_data functions */
				for (int i = 0; i < 12; i++)
				{
					day = jd - curr_jd;
					if (day < month_data[i]) // Found month AND day
					{
						/* Since jd counts from 0 for the first day of the year, we
						have to add 1 for the first day of a month. */
						day++;
						month = i + 1;
						return year << 16 | month << 8 | day;
					}
					curr_jd += month_data[i];
				}
				// No month matched: the month bits are all set
				return year << 16 | 0xffffff00 | day;
			}
			
		}
		return year << 16 | 0xffffff00 | day;
	}
	
	/**
	 * Fills days[0] with the first day of the year and days[1] with the first day of the next
	 * year. Always returns false.
	 */
	static boolean get_calendar_data_gregorian(int year, int [] days, int [] month_data){
		boolean rval=false;	
		
		get_jul_greg_year_data(year, days, month_data, false);
		if (rval) 
			return rval;
		else {
			days[1] = days[0];
			for (int i=0; i < 12; i++)
				days[1] += month_data[i];	
		}
		return rval;
	}
	
	/**
	 * Returns true for years outside LOWER_PERSIAN_YEAR..UPPER_PERSIAN_YEAR. Otherwise days[1] is
	 * recomputed as days[0] plus all month lengths.
	 */
	static boolean get_calendar_data_jalali(int year, int [] days, int [] month_data){
		boolean rval=false;	
		
		get_jalali_year_data(year, days, month_data, false);
		if ( (year < LOWER_PERSIAN_YEAR) || (year > UPPER_PERSIAN_YEAR) )
			rval = true;
		if (rval) 
			return rval;
		else {
			days[1] = days[0];
			for (int i=0; i < 12; i++)
				days[1] += month_data[i];	
		}
		return rval;
	}

	 /**
	  * Java division truncates toward zero, so negative years use year-3, year-99 and year-399 to
	  * count leap days like a floor would.
	  */
	 static void get_jul_greg_year_data(int year, int [] days, int [] month_data, boolean julian) {
		/* Jan, Feb, Mar, Apr, May, Jun, Jul, Aug, Sep, Oct, Nov, Dec */
		 int [] months = 
			{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		if (year >= 0) {
			days[0] = (year * 365) + (year / 4); // leap year    
			if (!julian) {
				days[0] += ((-year / 100) 
							+ (year / 400)); // day adjustment
			}
		} else {
			days[0] = (year * 365) + ((year - 3) / 4); // leap year
			if (!julian) {
				days[0] += ((-(year - 99) / 100) 
							+ ((year - 399) / 400)); //day adjustment
			}
		}
		if (julian) {
			days[0] -= 2;     // Keep this date on julian calendar
		}
		for (int i = 0; (i <= months.length - 1); i++) {
			month_data[i] = months[i];
		}
		// year/4 already counts this year's own leap day, so one day is taken back. For year 4,
		// the base is 4*365+1 = 1461, which becomes 1460.
		if ((year % 4 == 0) &&
			((year % 100 != 0) ||
			 (year % 400 == 0) ||
			 (julian))) {
			month_data[1] = 29;
			days[0] -= 1;
		}
		days[0] += 1721061; // magic number added to jd
	}

	 /**
	  * Months 1-6 have 31 days and months 7-11 have 30 days, which is 336 in all. The last month
	  * gets the rest: 29 days in a 365-day year, 30 in a 366-day year.
	  */
	 static void get_jalali_year_data(int year, int [] days, int [] month_data, boolean ismodern)
	{
		int i;
		// Years outside the table range fall back to the 2820-year cycle arithmetic.
		if (ismodern || year < LOWER_PERSIAN_YEAR || year > UPPER_PERSIAN_YEAR)
		{
			days[0] = PersianCalendarUtils.persian_modern_jd0(year) + 1;
			days[1] = PersianCalendarUtils.persian_modern_jd0(year+1) + 1;
		}
		else
		{
			days[0] = jalali_jd0(year) + 1;
			days[1] = jalali_jd0(year+1) + 1;
		}
		for (i = 0; i <= 5; i++)
			month_data[i] = 31;
		for (i = 6; i <= 10; i++)
			month_data[i] = 30;
		month_data[11] = (days[1] - days[0]) -336;
	}

	/*
	 * Julian day before the first day of the given Jalali year,
	 * computed from the breaks and deltas tables.
	 */
	private static int jalali_jd0(int jalali_year) {
		int rval = -1;
		// Takes the delta of the first break above the year. Returns -1 and prints a message when
		// no break applies.
		if (jalali_year >= -1096) {
			for (int i = 0; i < 12; i++) {
				if (jalali_year < breaks[i]) {
					rval = JALALI_ZERO + jalali_year * 365 + (deltas[i] + jalali_year * 303)/1250;
					// The first three periods are shifted one day earlier.
					if (i < 3)
						rval--;
					return rval;
				}
			}
			System.out.println("the value must be bigger than "+String.valueOf(LOWER_PERSIAN_YEAR)+" and less than "+String.valueOf(UPPER_PERSIAN_YEAR));
		}
		else
			System.out.println("the value must be bigger than "+String.valueOf(LOWER_PERSIAN_YEAR));
		return rval;
	}
	
	/*
	 * Julian day before the first day of the given year, using the
	 * arithmetic 2820-year cycle.
	 */
	private static int persian_modern_jd0(int year){
		int persian_epoch = 1948320;
		int epbase = year - 474;
		// 282000000 is 100000*2820. It keeps the dividend non-negative for Java's % without
		// changing the remainder.
		int epyear = 474 + ((282000000 + epbase)%2820);
		
		// 1029983 is 2820*365 + 683, the number of days in one full cycle.
		return persian_epoch + (epyear-1)*365 + ((year - epyear)/2820)*1029983
		+ (31*epyear-5)/128;
	}

	/**
	 * Floored modulo: the result takes the sign of b, unlike Java %. For example, mod(-1, 2820) is
	 * 2819.
	 */
	public static long mod(double a, double b){
		return (long)(a - Math.floor(a/b)*b);
	}
	
	public static int dayDiff(PersianCalendar date1, PersianCalendar date2){
		int result,d1,m1,y1,d2,m2,y2;
		
		if(Integer.valueOf(date1.toString()) == Integer.valueOf(date2.toString()))
			return 0;
		// Orders the dates so that y1/m1/d1 is the earlier one, which keeps the result
		// non-negative. Depends on toString yielding a numeric string.
		if(Integer.valueOf(date1.toString()) < Integer.valueOf(date2.toString())){
			d1 = date1.getDayOfMonth();
			m1 = date1.getMonth();
			y1 = date1.getYear();
			d2 = date2.getDayOfMonth();
			m2 = date2.getMonth();
			y2 = date2.getYear();
		}
		else
		{
			d1 = date2.getDayOfMonth();
			m1 = date2.getMonth();
			y1 = date2.getYear();
			d2 = date1.getDayOfMonth();
			m2 = date1.getMonth();
			y2 = date1.getYear();
		}
		
		// dDiff may be negative. It is offset by adding the length of month m1 to d.
		int dDiff = d2-d1;
		int mDiff = m2-m1;
		int yDiff = Math.abs(y2-y1);
		int y,m_29,m_30,m_31, d, y_365 = 0, y_366 = 0, i;
				
		boolean isLeap = isLeapYear(y1);
		
		m_31 = 0; m_30 = 0; m_29 = 0;
		if(y2 == y1){
			y = 0;
			if(m2 == m1){
				d = dDiff;
			}else{
				int m = mDiff - 1;
				// Counts the whole months strictly between m1 and m2, split into 31-day months
				// (1-6) and 30-day months (7-11).
				if(m1<7){
					m_31 = Math.min(7, m2) - m1 - 1;
					m_30 = m - m_31;
					d = (dDiff + 31);
				}
				else
				{
					m_30 = m2 - Math.max(7, m1) - 1;
					m_31 = m - m_30;
					d = (m1-1 == 11 && !isLeap ? dDiff+29 : dDiff+30) ;
				}
			}
		}else{
			// Whole years strictly between the two dates.
			y = yDiff - 1;
			if (m1 < 7) {
				d = dDiff + 31;
			} else if (m1 == 12 && !isLeap) {
				d = dDiff + 29;
			} else {
				d = dDiff + 30;
			}

			int mHalf1 = 12- m1;
			if(m1<7){
				m_31 = 7 - m1-1;
				m_30 = mHalf1 - m_31;
			}
			else
			{
				m_30 = 12 - Math.max(7, m1);
				m_31 = mHalf1 - m_30;
			}
			// Esfand of the first year is counted as 29 days when that year is not leap. When the
			// first date is in Esfand, d already holds the rest of that month.
			if( !isLeap && m1 < 12){
				if(m_30 > 0)
					m_30--;											// Esfand has only 29 days in non-leap years
				m_29++;
			}
			m_31 += Math.min(7, m2) - 1;
			if(m2 > 7)
				m_30 += (m2 - 7);
			
		}

		for (i=0; i<y; i++) {										// checking one by one
			if(isLeapYear(y1+1+i))
				y_366++;
		}
		y_365 = y - y_366;
		
		result = m_29*29 + d + m_30*30 + m_31*31 + y_365*365 + y_366*366;
		return result;
	}
}
