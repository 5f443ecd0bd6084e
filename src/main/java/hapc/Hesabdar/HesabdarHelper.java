/*
 * Holds the integer codes that mark an entry as income (1) or expense (0); the constructor keeps
 * no state.
 */
package hapc.Hesabdar;

import android.content.Context;

public class HesabdarHelper 
{	
	public static final int INCOME = 1;
	public static final int EXPENSE = 0;
	
	public HesabdarHelper(Context context)
	{		
	}		
}
