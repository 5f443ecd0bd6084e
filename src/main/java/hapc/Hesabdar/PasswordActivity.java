/*
 * Lets the user turn a stored password on or off, or change it, with a custom on-screen keyboard
 * typing into the password fields. onCreate wires the views and loads the saved on/off flag and
 * password through SettingHelper. The enable/disable and change buttons set `action` and show the
 * matching fields, and text watchers copy each field into a string. OK or the action bar's right
 * button calls performAction, which checks the fields, verifies them, writes the settings and
 * closes the screen only on success. `action` and keyboard visibility are saved on recreation and
 * replayed at the end of onCreate.
 */
package hapc.Hesabdar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import hapc.Hesabdar.ActionBar.OnActionBarClickListener;
import hapc.Hesabdar.MessageBox.MessageBoxButtons;

public class PasswordActivity extends Activity implements OnClickListener {

	private String activityName;
	
	// ui elements
	private LinearLayout oldPassword;
	private LinearLayout newPassword;
	private LinearLayout confirmPassword;
	private Button btnEnable;
	private Button btnChange;
	private Button btnOK;
	private Button btnCancel;
	private EditText eTxtOldPassword;
	private EditText eTxtNewPassword;
	private EditText eTxtConfirmPassword;
	private TextView txtOldPasswordTitle;
	private TextView txtNewPasswordTitle;
	private TextView txtConfirmPasswordTitle;
	private GHDKeyboard keyboard;
	
	/**
	 * Set only by onBtnEnableClick (0 or 1) and onBtnChangeClick (2), and -1 until one of them
	 * runs; onDoneClick, isPassesEntered and performAction all branch on it.
	 */
	private int action;				//-1: no action, 0: disable, 1: enable, 2: change
	/**
	 * Parsed with Boolean.valueOf, so only a stored "true" (any case) counts as on; null or any
	 * other text gives false.
	 */
	private boolean isPasswordEnabled;
	private String currentPass;
	/**
	 * These three mirror their fields through the text watchers and start as "" in onCreate, so
	 * the length() and equals() calls never see null.
	 */
	private String oldPass;
	private String newPass;
	private String confirmPass;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.password_activity);
        
        activityName = getResources().getString(R.string.password);
        
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(activityName, 22, 5);
		
		ActionBar.Action shareAction = new ActionBar.IntentAction(this, createShareIntent(),
				R.drawable.ic_action_done);
		actionBar.addAction(shareAction);
		
		// Takes the same path as the OK button: the screen closes only when performAction returns
		// true.
		actionBar.setOnActionBarRightButtonClickListener(new OnActionBarClickListener() {
			
			@Override
			public void onActionBarClick(View view) {
				if (performAction())
					finish();
			}
		});
		
		keyboard = (GHDKeyboard) findViewById(R.id.keyboard);
		// Done moves focus forward through the visible fields and hides the keyboard after the
		// last one. With action 2 the order is old, then new, then confirm, then hide. With action
		// 0 only the old field is shown, so it hides at once.
		keyboard.setOnDoneClickListener(new GHDKeyboard.OnDoneClickListener() {
			
			@Override
			public void onDoneClick() {
				if (action == 0)
					keyboard.toggleKeyboardVisibility(false);
				else if (action == 1)
				{
					if (eTxtNewPassword.isFocused())
						eTxtConfirmPassword.requestFocus();
					else
						keyboard.toggleKeyboardVisibility(false);
				}
				else if (action == 2)
				{
					if (eTxtOldPassword.isFocused())
						eTxtNewPassword.requestFocus();
					else
						if (eTxtNewPassword.isFocused())
							eTxtConfirmPassword.requestFocus();
						else
							keyboard.toggleKeyboardVisibility(false);
				}
			}
		});
		
		oldPassword = (LinearLayout) findViewById(R.id.old_password);
		newPassword = (LinearLayout) findViewById(R.id.new_password);
		confirmPassword = (LinearLayout) findViewById(R.id.confirm_password);
		
		txtOldPasswordTitle = (TextView) findViewById(R.id.txt_old_password_title);
		txtOldPasswordTitle.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
		txtNewPasswordTitle = (TextView) findViewById(R.id.txt_new_password_title);
		txtNewPasswordTitle.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
		txtConfirmPasswordTitle = (TextView) findViewById(R.id.txt_confirm_password_title);
		txtConfirmPasswordTitle.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
		
		eTxtOldPassword = (EditText) findViewById(R.id.etxt_old_password);
		eTxtOldPassword.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		// Input type none, so the field does not ask for a system input method; text comes from
		// the custom keyboard bound in the focus listener below.
		eTxtOldPassword.setInputType(InputType.TYPE_NULL);
		// Gaining focus binds the custom keyboard to this field, so keys go to whichever field has
		// focus. Every requestFocus call in this class relies on this to retarget typing.
		eTxtOldPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1)
				{
					keyboard.setEditText(eTxtOldPassword);
				}
			}
		});
		// A tap only ever shows the keyboard. Hiding happens through Done or the toggle in
		// OnOldPasswordClick.
		eTxtOldPassword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!keyboard.isVisible())
				{
					keyboard.toggleKeyboardVisibility(true);
				}
			}
		});
		eTxtOldPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			// The whole text is copied after every edit, so oldPass always equals the field's
			// current contents.
			@Override
			public void afterTextChanged(Editable s) {
				oldPass = eTxtOldPassword.getText().toString();
			}
		});
		
		// Set up the same way as the old-password field: keyboard binding on focus, show on tap,
		// and newPass kept in step with the text.
		eTxtNewPassword = (EditText) findViewById(R.id.etxt_new_password);
		eTxtNewPassword.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		eTxtNewPassword.setInputType(InputType.TYPE_NULL);
		eTxtNewPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1)
				{
					keyboard.setEditText(eTxtNewPassword);
				}
			}
		});
		eTxtNewPassword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!keyboard.isVisible())
				{
					keyboard.toggleKeyboardVisibility(true);
				}
			}
		});
		eTxtNewPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				newPass = eTxtNewPassword.getText().toString();
			}
		});
		
		// Same wiring again, with confirmPass as the mirrored string.
		eTxtConfirmPassword = (EditText) findViewById(R.id.etxt_confirm_password);
		eTxtConfirmPassword.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		eTxtConfirmPassword.setInputType(InputType.TYPE_NULL);
		eTxtConfirmPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1)
				{
					keyboard.setEditText(eTxtConfirmPassword);
				}
			}
		});
		eTxtConfirmPassword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!keyboard.isVisible())
				{
					keyboard.toggleKeyboardVisibility(true);
				}
			}
		});
		eTxtConfirmPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				confirmPass = eTxtConfirmPassword.getText().toString();
			}
		});
		
		btnEnable = (Button) findViewById(R.id.btn_enable);
		btnEnable.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		// All four buttons route to this activity's onClick, which tells them apart by identity.
		btnEnable.setOnClickListener(this);
		btnChange = (Button) findViewById(R.id.btn_change);
		btnChange.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		btnChange.setOnClickListener(this);
		
		btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		btnOK.setText(getResources().getString(R.string.ok));
		btnOK.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		btnCancel.setText(getResources().getString(R.string.cancel));
		btnCancel.setOnClickListener(this);
		
		// Start with no mode chosen and empty strings; the password fields stay hidden until a
		// button picks a mode.
		action = -1;
		isPasswordEnabled = Boolean.valueOf(SettingHelper.loadSetting(this, SettingHelper.PASS_ON));
		currentPass = SettingHelper.loadSetting(this, SettingHelper.PASS);
		
		oldPass = "";
		newPass = "";
		confirmPass = "";
		
		// The Change button is made visible only here, when a password is already on, because
		// changing needs the current password.
		if (isPasswordEnabled)
		{
			btnEnable.setText(getResources().getString(R.string.disable));
			btnChange.setText(getResources().getString(R.string.change_pass));
			btnChange.setVisibility(View.VISIBLE);
		}
		else
			btnEnable.setText(getResources().getString(R.string.enable));
		
		// On recreation the keyboard state comes back first, then the saved mode is replayed
		// through the same button handlers. Modes 0 and 1 both go through onBtnEnableClick, which
		// picks 0 or 1 again from the flag loaded above. A saved -1 replays nothing.
		if (savedInstanceState!=null)
		{
			keyboard.toggleKeyboardVisibility(savedInstanceState.getBoolean("keyboard"));
			int tempAction = savedInstanceState.getInt("action");
			if (tempAction == 0 || tempAction == 1)
				onBtnEnableClick();
			else if (tempAction == 2)
				onBtnChangeClick();
				
		}
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("action", action);
		outState.putBoolean("keyboard", keyboard.isVisible());
	}
	
	 /**
	  * Wraps a plain-text ACTION_SEND intent in a chooser titled "Share" for the action bar entry
	  * added in onCreate.
	  */
	 private Intent createShareIntent() {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);

			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Shared from the ActionBar widget.");

			return Intent.createChooser(shareIntent, "Share");
	}

	@Override
	public void onClick(View v) {
		if (v == btnEnable)
			onBtnEnableClick();
		else if (v == btnChange)
			onBtnChangeClick();
		else if (v == btnOK)
			onBtnOKClick();
		else if (v == btnCancel)
			onBtnCancelClick();
		
	}

	/**
	 * With a password on, this becomes disable mode (0) and shows only the current-password field.
	 * Otherwise it becomes enable mode (1) and shows the new and confirm fields. Hidden fields
	 * keep their text, so their strings may still hold earlier input.
	 */
	private void onBtnEnableClick() {
		if (isPasswordEnabled)
		{
			oldPassword.setVisibility(View.VISIBLE);
			newPassword.setVisibility(View.GONE);
			confirmPassword.setVisibility(View.GONE);
			
			txtOldPasswordTitle.setText(getResources().getString(R.string.current_pass));
			eTxtOldPassword.requestFocus();
			
			action = 0;
		}
		else
		{
			action =1;
			oldPassword.setVisibility(View.GONE);
			newPassword.setVisibility(View.VISIBLE);
			confirmPassword.setVisibility(View.VISIBLE);
			
			eTxtNewPassword.requestFocus();
			txtNewPasswordTitle.setText(getResources().getString(R.string.pass));
			txtConfirmPasswordTitle.setText(getResources().getString(R.string.confirm_pass));
		}
	}
	
	/**
	 * Change mode shows all three fields and focuses the current-password field first, which
	 * matches the order the Done key walks.
	 */
	private void onBtnChangeClick() {
		action = 2;
		oldPassword.setVisibility(View.VISIBLE);
		newPassword.setVisibility(View.VISIBLE);
		confirmPassword.setVisibility(View.VISIBLE);
		
		eTxtOldPassword.requestFocus();
		
		txtOldPasswordTitle.setText(getResources().getString(R.string.current_pass));
		txtNewPasswordTitle.setText(getResources().getString(R.string.new_pass));
		txtConfirmPasswordTitle.setText(getResources().getString(R.string.confirm_pass));
	}
	
	private void onBtnOKClick() {
		if (performAction())
			finish();
	}
	
	private void onBtnCancelClick() {
		finish();
	}
	
	/**
	 * Toggles the keyboard: if this field already has focus and the keyboard is up, hide it.
	 * Otherwise focus the field, which rebinds the keyboard, and show the keyboard if hidden. The
	 * two new/confirm variants below follow the same pattern.
	 */
	public void OnOldPasswordClick(View v) {
		if (eTxtOldPassword.isFocused() && keyboard.isVisible())
			keyboard.toggleKeyboardVisibility(false);
		else
		{
			if (!eTxtOldPassword.isFocused())
				eTxtOldPassword.requestFocus();
			if (!keyboard.isVisible())
				keyboard.toggleKeyboardVisibility(true);
		}
	}
	
	public void OnNewPasswordClick(View v) {
		if (eTxtNewPassword.isFocused() && keyboard.isVisible())
			keyboard.toggleKeyboardVisibility(false);
		else
		{
			if (!eTxtNewPassword.isFocused())
				eTxtNewPassword.requestFocus();
			if (!keyboard.isVisible())
				keyboard.toggleKeyboardVisibility(true);
		}
	}
	
	public void OnConfirmPasswordClick(View v) {
		if (eTxtConfirmPassword.isFocused() && keyboard.isVisible())
			keyboard.toggleKeyboardVisibility(false);
		else
		{
			if (!eTxtConfirmPassword.isFocused())
				eTxtConfirmPassword.requestFocus();
			if (!keyboard.isVisible())
				keyboard.toggleKeyboardVisibility(true);
		}
	}
	
	/**
	 * Checks the fields of the current mode in on-screen order and reports only the first empty
	 * one. For example, with action 2, old "12", new "" and confirm "", it shows the enter_pass
	 * message and returns false. For action -1 or an unknown value it returns true.
	 */
	private boolean isPassesEntered()
	{
		if (action == 0)
		{
			if (oldPass.length() == 0)
			{
				MessageBox msg = new MessageBox(this, getResources().getString(R.string.enter_current_pass), MessageBoxButtons.OK);
				msg.show();
				return false;
			}
			else
				return true;
		}
		else if (action == 1)
		{
			if (newPass.length() == 0)
			{
				MessageBox msg = new MessageBox(this, getResources().getString(R.string.enter_pass), MessageBoxButtons.OK);
				msg.show();
				return false;
			}
			else if (confirmPass.length() == 0)
			{
				MessageBox msg = new MessageBox(this, getResources().getString(R.string.enter_confirm_pass), MessageBoxButtons.OK);
				msg.show();
				return false;
			}
			else
				return true;
		}
		else if (action == 2)
		{
			if (oldPass.length() == 0)
			{
				MessageBox msg = new MessageBox(this, getResources().getString(R.string.enter_current_pass), MessageBoxButtons.OK);
				msg.show();
				return false;
			}
			else if (newPass.length() == 0)
			{
				MessageBox msg = new MessageBox(this, getResources().getString(R.string.enter_pass), MessageBoxButtons.OK);
				msg.show();
				return false;
			}
			else if (confirmPass.length() == 0)
			{
				MessageBox msg = new MessageBox(this, getResources().getString(R.string.enter_confirm_pass), MessageBoxButtons.OK);
				msg.show();
				return false;
			}
			else
				return true;
		}
		else
			return true;
	}
	
	/**
	 * Compares with the password loaded in onCreate. If none was stored, currentPass may be null,
	 * equals then returns false and every attempt is rejected.
	 */
	private boolean isOldPassOK()
	{
		if (oldPass.equals(currentPass))
			return true;
		else
			return false;
	}
	
	/**
	 * Exact, case-sensitive match between the new and confirm strings.
	 */
	private boolean isConfirmPassOK()
	{
		if (newPass.equals(confirmPass))
			return true;
		else
			return false;
	}
	
	/**
	 * Returns true when the caller may finish. Emptiness is checked first, then the password
	 * checks, and settings are written only after every check passes, so a failed attempt leaves
	 * them untouched.
	 */
	private boolean performAction()
	{
		// nothing chosen: the activity may just be closed
		if (action == -1)
			return true;
		else
		{
			if (!isPassesEntered())
				return false;
			else
			{
				if (action == 0) //disable
				{
					if (isOldPassOK())
					{
						// Disabling writes only the flag; the stored password stays in place.
						SettingHelper.saveSetting(this, SettingHelper.PASS_ON, "false");
						return true;
					}
					else
					{
						MessageBox msg = new MessageBox(this, getResources().getString(R.string.wrong_password), MessageBoxButtons.OK);
						msg.show();
						return false;
					}
				}
				else if (action == 1) //enable
				{
					if (isConfirmPassOK())
					{
						// Enabling stores the flag and then the confirmed password. Since both
						// strings matched, confirmPass equals newPass here.
						SettingHelper.saveSetting(this, SettingHelper.PASS_ON, "true");
						SettingHelper.saveSetting(this, SettingHelper.PASS, confirmPass);
						return true;
					}
					else
					{
						MessageBox msg = new MessageBox(this, getResources().getString(R.string.not_same_passwords), MessageBoxButtons.OK);
						msg.show();
						return false;
					}
				}
				else if (action == 2) //change
				{
					// The current password is verified before the new pair, so a wrong current
					// password shows wrong_password even when the new pair also differs.
					if (isOldPassOK())
					{
						if (isConfirmPassOK())
						{
							// Changing writes only the password; the flag is left as it was, which
							// is on, since Change is shown only in that state.
							SettingHelper.saveSetting(this, SettingHelper.PASS, confirmPass);
							return true;
						}
						else
						{
							MessageBox msg = new MessageBox(this, getResources().getString(R.string.not_same_passwords), MessageBoxButtons.OK);
							msg.show();
							return false;
						}
					}
					else
					{
						MessageBox msg = new MessageBox(this, getResources().getString(R.string.wrong_password), MessageBoxButtons.OK);
						msg.show();
						return false;
					}
				}
				else
					return false;
			}
		}
	}
	
}
