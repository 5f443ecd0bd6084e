/*
 * Builds a title bar from a layout resource: a title with an optional number beside it, a home
 * button on one side and a row of action buttons on the other. Each button shows its Action's
 * drawable. When clicked, it hands the click to the matching side's listener if one is set, and to
 * its own action otherwise. One listener can therefore serve every right-hand button and tell them
 * apart by the view passed to it.
 */
package hapc.Hesabdar;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The screens' own action bar: a title, with an optional number, a home button on the left and
 * the action buttons on the right. A button whose listener is set runs the listener, otherwise its
 * action.
 */
public class ActionBar extends LinearLayout {
	private final TextView title;
	private final TextView titleNumber;
	private final ImageButton homeButton;
	private final LinearLayout actions;
	/**
	 * This is shared by every button that addAction creates, and each click reads it, so it can be
	 * set or cleared after the buttons exist.
	 */
	private OnActionBarClickListener rightListener;
	private OnActionBarClickListener leftListener;

	public interface Action {
		int getDrawable();

		void performAction(View view);
	}

	public interface OnActionBarClickListener {
		void onActionBarClick(View v);
	}

	/** An action that starts its intent. */
	public static class IntentAction implements Action {
		private final Context context;
		private final Intent intent;
		private final int drawable;

		public IntentAction(Context context, Intent intent, int drawable) {
			this.context = context;
			this.intent = intent;
			this.drawable = drawable;
		}

		@Override
		public int getDrawable() {
			return drawable;
		}

		@Override
		public void performAction(View view) {
			context.startActivity(intent);
		}
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout must be inflated into this view first, because the lookups below search its
		// children and would return null before it exists.
		LayoutInflater.from(context).inflate(R.layout.actionbar, this);
		title = (TextView) findViewById(R.id.actionbar_title);
		titleNumber = (TextView) findViewById(R.id.actionbar_title_number);
		homeButton = (ImageButton) findViewById(R.id.actionbar_home_btn);
		actions = (LinearLayout) findViewById(R.id.actionbar_actions);
	}

	public void setTitle(String text, float size, int gravity) {
		title.setText(text);
		title.setTextSize(size);
		// CENTER_VERTICAL is always added, so callers pass only the horizontal part of the
		// gravity.
		title.setGravity(gravity | Gravity.CENTER_VERTICAL);
		titleNumber.setVisibility(View.GONE);
	}

	public void setTitle(String text, String number, float size, int gravity) {
		// The three-argument form hides the number, so it must run first and the number is made
		// visible only after it.
		setTitle(text, size, gravity);
		titleNumber.setText(number);
		titleNumber.setTextSize(size);
		titleNumber.setVisibility(View.VISIBLE);
	}

	public void setHomeAction(final Action action) {
		homeButton.setImageResource(action.getDrawable());
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftListener != null)
					leftListener.onActionBarClick(v);
				else
					action.performAction(v);
			}
		});
	}

	public void addAction(final Action action) {
		// The button is inflated without attaching so it takes its layout params from the row.
		// addView below attaches it, so each call appends one more button after the earlier ones.
		ImageButton button = (ImageButton) LayoutInflater.from(getContext()).inflate(R.layout.actionbar_item, actions, false);
		button.setImageResource(action.getDrawable());
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightListener != null)
					rightListener.onActionBarClick(v);
				else
					action.performAction(v);
			}
		});
		actions.addView(button);
	}

	public void setOnActionBarRightButtonClickListener(OnActionBarClickListener listener) {
		rightListener = listener;
	}

	public void setOnActionBarLeftButtonClickListener(OnActionBarClickListener listener) {
		leftListener = listener;
	}
}
