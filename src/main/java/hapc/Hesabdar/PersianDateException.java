package hapc.Hesabdar;

/**
 * This class used for reporting errors which may occur while parsing or formatting dates.
 */
class PersianDateException extends Exception {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Keeps the same text as getMessage(), except that the default constructor sets "unknown"
	 * where getMessage() returns null.
	 */
	String errorMsg;

	/**
	 * Default Constructor, sets the error message to "unknown".
	 * 
	 * @see PersianDateException(String s) which receives customized error message.
	 */
	PersianDateException(){
		super();
		errorMsg = "unknown";
	}
	
	/**
	 * Constructor of receiving custom error message.
	 * 
	 * @param s The error message.
	 */
	PersianDateException(String s){
		super(s);
		errorMsg = s;
	}
	
	/**
	 * @return The error message
	 */
	public String getError() {
		return errorMsg;
	}
}
