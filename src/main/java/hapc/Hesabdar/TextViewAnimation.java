/*
 * Sets a text view's text and sizes the view to fit it. When the text is wider than the display,
 * it also scrolls the view sideways back and forth without end. The text width is measured with a
 * Paint that uses the view's text size and typeface. The amount the text overflows the display
 * width sets both how far it moves and how long each pass takes.
 */
package hapc.Hesabdar;

import android.content.Context;
import android.graphics.Paint;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class TextViewAnimation {
	
	private static final int MS_PER_PX = 40;

	public static void startAnimation(Context context, TextView t, String txt){
		t.setText(txt);
		
		//calculate text width
		Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1f);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setTextSize(t.getTextSize());
        mPaint.setTypeface(t.getTypeface());
        // The extra 10 pixels match the 5-pixel padding set on each side below.
        float measuredWidth = mPaint.measureText(t.getText().toString()) + 10;
        
        //set text view width
        ViewGroup.LayoutParams lp = t.getLayoutParams();
        // The width is truncated to an int and one pixel is added to cover the lost fraction, so
        // 250.7 becomes 251.
        lp.width = (int) measuredWidth + 1;
        t.setLayoutParams(lp);
        t.setPadding(5, 0, 5, 0);
        
        //start animation
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int windowWidth = display.getWidth();
        if (measuredWidth > windowWidth) {
        	float animationDistance = Math.abs(measuredWidth - windowWidth);
        	// Duration grows with the overflow at 40 ms per pixel. Text measuring 600 px on a 480
        	// px display moves 120 px over 4800 ms.
        	int duration = (int) animationDistance * MS_PER_PX;
        	Animation anim = new TranslateAnimation(0, animationDistance, 0, 0);
        	anim.setDuration(duration);
        	// INFINITE repeats forever, and REVERSE makes each pass run back the other way.
        	anim.setRepeatCount(Animation.INFINITE);
        	anim.setRepeatMode(Animation.REVERSE);
        	anim.setInterpolator(new LinearInterpolator());
        	// Movement starts 2000 ms after the animation is started.
        	anim.setStartOffset(2000);
        	anim.setStartTime(2000);
        	t.startAnimation(anim);
        }
	}
}
