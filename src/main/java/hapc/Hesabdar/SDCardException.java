/*
 * Checked exception that carries an error text in errorMsg, set to "unknown" when built without
 * one.
 */
package hapc.Hesabdar;

class SDCardException extends Exception 
{
	private static final long serialVersionUID = 1L;
	String errorMsg;	
	
	SDCardException()
	{
		errorMsg = "unknown";
	}
	
	SDCardException(String error)
	{
		super(error);
		errorMsg = error;
	}
	
	public String getError()
	{
		return errorMsg;
	}
}
