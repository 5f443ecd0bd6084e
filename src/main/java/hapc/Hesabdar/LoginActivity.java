/*
 * Shows a password screen whose field takes text only from a custom on-screen keyboard, then
 * checks the entry against the stored password setting. The OK button and the keyboard's done key
 * both call onLogin. onLogin either opens MainActivity or clears the field and shows an error box.
 * Whether the keyboard was showing is saved in the instance state under "keyboard" and restored
 * when the activity is recreated.
 */
package hapc.Hesabdar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class LoginActivity extends Activity {
	private TextView txtApplicationName;
	private TextView txtPasswordTitle;
	private EditText eTxtPassword;
	private Button btnOK;
	private GHDKeyboard keyboard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);

		txtApplicationName = (TextView) findViewById(R.id.txt_application_name);
		txtApplicationName.setTypeface(Typefaces.get(getBaseContext(),
				"BTitrBd"));
		txtApplicationName.setText(getResources().getString(
				R.string.application_name));
		txtPasswordTitle = (TextView) findViewById(R.id.txt_password_title);
		txtPasswordTitle.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		txtPasswordTitle.setText(getResources().getString(R.string.password));
		eTxtPassword = (EditText) findViewById(R.id.etxt_password);
		eTxtPassword.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		// TYPE_NULL keeps the system soft keyboard from opening, so text arrives only through
		// the GHDKeyboard view.
		eTxtPassword.setInputType(InputType.TYPE_NULL);
		// The listener reads keyboard only when clicked, and by then onCreate has assigned it
		// further down.
		eTxtPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!keyboard.isVisible())
					keyboard.toggleKeyboardVisibility(true);
			}
		});
		keyboard = (GHDKeyboard) findViewById(R.id.keyboard);
		keyboard.setEditText(eTxtPassword);
		keyboard
				.setOnDoneClickListener(new GHDKeyboard.OnDoneClickListener() {
					@Override
					public void onDoneClick() {
						onLogin();
					}
				});
		btnOK = (Button) findViewById(R.id.btn_ok);
		btnOK.setTypeface(Typefaces.get(getBaseContext(), "BKoodkBd"));
		btnOK.setText(getResources().getString(R.string.login));
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLogin();
			}
		});

		// On recreation, the keyboard is shown or hidden as it was before; on a fresh start
		// nothing is toggled here.
		if (savedInstanceState != null)
			keyboard.toggleKeyboardVisibility(savedInstanceState
					.getBoolean("keyboard"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("keyboard", keyboard.isVisible());
	}

	private void onLogin() {
		// The comparison is exact and case-sensitive. If the stored setting is null, String.equals
		// returns false and every entry is rejected.
		String pass = SettingHelper.loadSetting(LoginActivity.this,
				SettingHelper.PASS);
		String enteredPass = eTxtPassword.getText().toString();
		if (enteredPass.equals(pass)) {
			Intent mainActivity = new Intent(LoginActivity.this,
					MainActivity.class);
			mainActivity.putExtra("isLogin", true);
			startActivity(mainActivity);
			// finish removes the login screen so Back from MainActivity does not return to it.
			finish();
		} else {
			// The field is cleared before the error box opens, so the user retypes from an empty
			// field.
			eTxtPassword.setText("");
			MessageBox msg = new MessageBox(LoginActivity.this,
					getResources().getString(R.string.wrong_password),
					MessageBox.MessageBoxButtons.OK);
			msg.show();
		}
	}
}
