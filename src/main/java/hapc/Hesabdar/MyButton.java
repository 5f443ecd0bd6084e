/*
 * A Button that lets the framework handle a size change first, then passes its id and its new and
 * old width and height to the resize listener, if one is set.
 */
package hapc.Hesabdar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that reports each change of its size, with its id.
 */
public class MyButton extends Button {
	private MyOnResizeListener onResizeListener;

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetOnResizeListener(MyOnResizeListener listener) {
		onResizeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (onResizeListener != null)
			onResizeListener.OnResize(getId(), w, h, oldw, oldh);
	}
}
