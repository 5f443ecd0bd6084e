/*
 * Builds and shows a custom dialog with up to three buttons. Each button's label, visibility and
 * reported result depend on the chosen MessageBoxButtons mode. The constructor only stores the
 * context, message and mode. Each call to show inflates a fresh layout, wires the buttons and
 * creates a new AlertDialog. A listener set with setOnMessageBoxResultListener, if any, receives
 * the pressed button's DialogResult before the dialog is dismissed.
 */
package hapc.Hesabdar;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MessageBox {
	private Context context;
	private AlertDialog alert;
	String message;
	MessageBoxButtons buttons;
	/**
	 * Optional; while it is null, the buttons only dismiss the dialog and report nothing.
	 */
	private OnMessageBoxResultListener messageBoxResult;

	public enum MessageBoxButtons {
		OK, OKCancel, AbortRetryIgnore, YesNoCancel, YesNo
	}

	public enum DialogResult {
		None, OK, Cancel, Abort, Retry, Ignore, Yes, No
	}

	public interface OnMessageBoxResultListener {
		void onMessageBoxResult(DialogResult useNum);
	}

	public void setOnMessageBoxResultListener(
			OnMessageBoxResultListener listener) {
		messageBoxResult = listener;
	}

	public MessageBox(Context context, String message,
			MessageBoxButtons buttons) {
		this.context = context;
		this.message = message;
		this.buttons = buttons;
	}

	public void show() {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.messagebox_dialog, null);
		TextView txtMessage = (TextView) layout.findViewById(R.id.txt_message);
		txtMessage.setTypeface(Typefaces.get(context, "BKoodkBd"));
		txtMessage.setText(message);

		Button btn1 = (Button) layout.findViewById(R.id.btn1);
		btn1.setTypeface(Typefaces.get(context, "BKoodkBd"));
		// btn1 holds the last choice of each mode. For example, YesNoCancel reports Cancel and
		// YesNo reports No, in line with the labels set further down.
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogResult result = DialogResult.None;
				if (buttons == MessageBoxButtons.OK)
					result = DialogResult.OK;
				else if (buttons == MessageBoxButtons.OKCancel)
					result = DialogResult.Cancel;
				else if (buttons == MessageBoxButtons.AbortRetryIgnore)
					result = DialogResult.Ignore;
				else if (buttons == MessageBoxButtons.YesNoCancel)
					result = DialogResult.Cancel;
				else if (buttons == MessageBoxButtons.YesNo)
					result = DialogResult.No;

				if (messageBoxResult != null)
					messageBoxResult.onMessageBoxResult(result);

				// alert is assigned before the dialog is shown, so it is set by the time any
				// button can be clicked.
				alert.dismiss();
			}
		});
		Button btn2 = (Button) layout.findViewById(R.id.btn2);
		btn2.setTypeface(Typefaces.get(context, "BKoodkBd"));
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogResult result = DialogResult.None;
				// In OK mode btn2 is hidden, so its result stays None; the empty branch just ends
				// the chain.
				if (buttons == MessageBoxButtons.OK)
					;
				else if (buttons == MessageBoxButtons.OKCancel)
					result = DialogResult.OK;
				else if (buttons == MessageBoxButtons.AbortRetryIgnore)
					result = DialogResult.Retry;
				else if (buttons == MessageBoxButtons.YesNoCancel)
					result = DialogResult.No;
				else if (buttons == MessageBoxButtons.YesNo)
					result = DialogResult.Yes;

				if (messageBoxResult != null)
					messageBoxResult.onMessageBoxResult(result);

				alert.dismiss();
			}
		});
		Button btn3 = (Button) layout.findViewById(R.id.btn3);
		btn3.setTypeface(Typefaces.get(context, "BKoodkBd"));
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// btn3 is visible only for AbortRetryIgnore and YesNoCancel, so the other modes
				// leave the result at None.
				DialogResult result = DialogResult.None;
				if (buttons == MessageBoxButtons.OK
						|| buttons == MessageBoxButtons.OKCancel)
					;
				else if (buttons == MessageBoxButtons.AbortRetryIgnore)
					result = DialogResult.Abort;
				else if (buttons == MessageBoxButtons.YesNoCancel)
					result = DialogResult.Yes;
				else if (buttons == MessageBoxButtons.YesNo)
					;

				if (messageBoxResult != null)
					messageBoxResult.onMessageBoxResult(result);

				alert.dismiss();
			}
		});

		// Labels and visibility per mode. A button's meaning is defined both here and in its
		// listener above, so a change to one must be matched in the other.
		if (buttons == MessageBoxButtons.OK) {
			btn1.setText("تایید");
			btn2.setVisibility(View.GONE);
			btn3.setVisibility(View.GONE);
		} else if (buttons == MessageBoxButtons.OKCancel) {
			btn1.setText("انصراف");
			btn2.setText("تایید");
			btn3.setVisibility(View.GONE);
		} else if (buttons == MessageBoxButtons.AbortRetryIgnore) {
			btn1.setText("رد");
			btn2.setText("مجدداً");
			btn3.setText("انصراف");
		} else if (buttons == MessageBoxButtons.YesNoCancel) {
			btn1.setText("انصراف");
			btn2.setText("خیر");
			btn3.setText("بله");
		} else if (buttons == MessageBoxButtons.YesNo) {
			btn1.setText("خیر");
			btn2.setText("بله");
			btn3.setVisibility(View.GONE);
		}

		// The inflated layout becomes the whole dialog content, so these three buttons are the
		// dialog's only buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		alert = builder.create();

		alert.show();
	}
}
