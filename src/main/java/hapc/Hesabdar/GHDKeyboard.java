/*
 * Custom on-screen keyboard view that writes key presses straight into an EditText rather than
 * through an input method. The constructor inflates a KeyboardView and builds four layouts (Farsi,
 * Latin, symbols, shifted symbols), starting on Farsi. onKey routes each key code to a layout
 * switch, handleBackspace, handleCharacter, hiding the view, or the done listener. setEditText
 * must be called before any character or delete key arrives, because both handlers edit that
 * field's text and selection directly.
 */
package hapc.Hesabdar;

import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class GHDKeyboard extends LinearLayout  implements DialogInterface.OnKeyListener, KeyboardView.OnKeyboardActionListener, View.OnClickListener
{
	private KeyboardView ghdKeyboard;
	private Keyboard farsiKeyboard;
	private Keyboard latinKeyboard;
	private Keyboard symbolsKeyboard;
	private Keyboard symbolsShiftKeyboard;
	private LayoutInflater mInflater;
	
	private EditText editText;
	
	private StringBuilder mComposing = new StringBuilder();
	
	/**
	 * The options code is compared in onKey before the standard mode-change, done and character
	 * branches.
	 */
	static final int KEYCODE_OPTIONS = -100;
	static final int KEYCODE_DONE = -100;

	// This is the main view of the keyboard
	private LinearLayout mKeyboardLayout;
	
	public GHDKeyboard(Context context, AttributeSet attrs) 
	{				
		super(context, attrs);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
     	mKeyboardLayout = (LinearLayout) mInflater.inflate(R.layout.keyboard, null);
		addView(mKeyboardLayout);		
				
		/* Adding keyboard into layout */
		ghdKeyboard = (KeyboardView) mKeyboardLayout.findViewById(R.id.keyboardView); 
		farsiKeyboard = new Keyboard(context, R.xml.fa_layout);
		latinKeyboard = new Keyboard(context, R.xml.en_layout);
		symbolsKeyboard = new Keyboard(context, R.xml.sym_layout);
		symbolsShiftKeyboard = new Keyboard(context, R.xml.sym_shift_layout);							
		ghdKeyboard.setKeyboard(farsiKeyboard);
		ghdKeyboard.setEnabled(true);
		ghdKeyboard.setOnClickListener(this);
		ghdKeyboard.setOnKeyboardActionListener(this);
		

		// A no-op listener, so a done key works before setOnDoneClickListener is called. The
		// field's null initializer at its declaration runs before this constructor body, so this
		// assignment is the one that stays.
		doneClick = new OnDoneClickListener() {
			
			@Override
			public void onDoneClick() {
				
			}
		};
	}
	
	public GHDKeyboard(Context context) 
	{
		this(context, null);
	}
	
	/**
	 * Consumes every key event delivered through a dialog.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	{
		return true;
	}
	
	@Override
	public void onKey(int primaryCode, int[] keyCodes) 
	{
		if (isWordSeparator(primaryCode)) 
		{
			// Handle separator
			if (mComposing.length() > 0) 
			{				
			}
		} 
		else if (primaryCode == Keyboard.KEYCODE_DELETE) 
		{
			handleBackspace();
		} 
		else if (primaryCode == Keyboard.KEYCODE_SHIFT) 
		{
			// On the two symbol layouts, shift swaps between them. On Farsi or Latin it only
			// toggles the view's shift state, which handleCharacter reads to uppercase letters.
			Keyboard currentKeyboard = ghdKeyboard.getKeyboard();
			
				if (currentKeyboard == symbolsKeyboard) 
				{
					currentKeyboard = symbolsShiftKeyboard;
					ghdKeyboard.setKeyboard(currentKeyboard);
				}
				else if (currentKeyboard == symbolsShiftKeyboard)
				{
					currentKeyboard = symbolsKeyboard;
					ghdKeyboard.setKeyboard(currentKeyboard);
				}
				else
				{
					ghdKeyboard.setShifted(!ghdKeyboard.isShifted());
				}			
		}
		else if (primaryCode == Keyboard.KEYCODE_CANCEL) 
		{
			toggleKeyboardVisibility(false);
		} 
		else if (primaryCode == KEYCODE_OPTIONS) 
		{
			// Options acts as a toggle: from Farsi or Latin it goes to the plain symbols layout,
			// and from either symbols layout it goes back to Farsi.
			Keyboard currentKeyboard = ghdKeyboard.getKeyboard();
			
			if(! (currentKeyboard == farsiKeyboard || currentKeyboard == latinKeyboard))
			{
				currentKeyboard = farsiKeyboard;
			}
			else
			{
				currentKeyboard = symbolsKeyboard;
			}
			ghdKeyboard.setKeyboard(currentKeyboard);						
			
		} 
		else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && ghdKeyboard != null) 
		{			
			// Mode change flips language: Farsi or either symbols layout goes to Latin, and Latin
			// goes to Farsi.
			Keyboard currentKeyboard = ghdKeyboard.getKeyboard();
			if(currentKeyboard == farsiKeyboard || currentKeyboard == symbolsKeyboard || currentKeyboard == symbolsShiftKeyboard)
			{
				currentKeyboard = latinKeyboard;
			}
			else
			{
				currentKeyboard = farsiKeyboard;
			}
			ghdKeyboard.setKeyboard(currentKeyboard);			
			if (currentKeyboard == symbolsKeyboard) 
			{
				currentKeyboard.setShifted(false);
			}			
		} 
		else if(primaryCode == Keyboard.KEYCODE_DONE)
		{
			doneClick.onDoneClick();
		} else 
		{
			// Any code not matched above is treated as a character to insert.
			handleCharacter(primaryCode, keyCodes);
		}
	}
	
	/**
	 * Deletes the selection if there is one, otherwise the single character before the cursor, and
	 * places the cursor at the start of what was removed.
	 */
	private void handleBackspace()
	{
		int length = editText.length();
		int cursorPositionStart = editText.getSelectionStart();
		int cursorPositionEnd = editText.getSelectionEnd();
		int selectedCharacters = cursorPositionEnd - cursorPositionStart;
		
		
		// Nothing is deleted when the field is empty or the cursor sits at position 0 with no
		// selection, which keeps the index below from going to -1.
		if(length > 0 && !(cursorPositionStart == 0 && selectedCharacters == 0))
		{
			if(selectedCharacters == 0)
			{
				// For example, text "abc" with the cursor at 2 removes range 1..2 ('b'), leaving
				// "ac" with the cursor at 1.
				editText.getText().replace(cursorPositionStart - 1, cursorPositionStart, "");
				editText.setSelection(cursorPositionStart - 1);
			}
			else
			{								
				editText.getText().replace(cursorPositionStart, cursorPositionEnd, "");
				editText.setSelection(cursorPositionStart);
			}
		}
	}
	
	private void handleCharacter(int primaryCode, int[] keyCodes)
	{
		// The key code is cast to a char and uppercased only while the view is shifted; for
		// example, code 97 gives "a", or "A" when shifted.
		String charResult = String.valueOf((char) (ghdKeyboard.isShifted() ? Character.toUpperCase(primaryCode) : primaryCode));
		int cursorPositionStart = editText.getSelectionStart();
		int cursorPositionEnd = editText.getSelectionEnd();								
		// Replacing the selection range means typed text overwrites any selected text. With no
		// selection, start equals end and the character is simply inserted.
		editText.getText().replace(cursorPositionStart, cursorPositionEnd, charResult).toString();
	}
	
	private boolean isWordSeparator(int primaryCode) 
	{
		return false;
	}
	
	@Override
	public void onClick(View v) 
	{
		
	}
	
	@Override
	public void onPress(int primaryCode) 
	{
		
	}
	@Override
	public void onRelease(int primaryCode) 
	{
		
	}	
	@Override
	public void onText(CharSequence text) 
	{
		
	}
	@Override
	public void swipeDown() 
	{
		
	}
	@Override
	public void swipeLeft() 
	{
		
	}
	@Override
	public void swipeRight() 
	{
		
	}
	@Override
	public void swipeUp() 
	{
		
	}
	
	public void setOnDoneClickListener(OnDoneClickListener clicker)
	{
		this.doneClick = clicker;
	}
	
	public void setEditText(EditText editText)
	{
		this.editText = editText;
	}
	
	/**
	 * Passing false also calls closing(), so the KeyboardView dismisses any open key preview
	 * popups as it hides. GONE also frees the view's layout space.
	 */
	public void toggleKeyboardVisibility(boolean visibility)
	{
		if(visibility == true)
		{
			ghdKeyboard.setVisibility(View.VISIBLE);
		}
		else
		{
			ghdKeyboard.setVisibility(View.GONE);
			ghdKeyboard.closing();
		}		
	}
	
	/**
	 * Reports only the inner KeyboardView's visibility, which is what toggleKeyboardVisibility
	 * changes.
	 */
	public boolean isVisible()
	{
		return (ghdKeyboard.getVisibility() == View.VISIBLE);
	}
	
	private OnDoneClickListener doneClick= null;
	public interface OnDoneClickListener
	{
		public void onDoneClick();
	}
}
