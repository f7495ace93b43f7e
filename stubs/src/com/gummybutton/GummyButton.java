package com.gummybutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Stand-in for the GummyButton library (not served): a labelled button that reports a tap.
 */
public class GummyButton extends Button {

    public interface ActionListener {
        void onAction(MotionEvent event);
    }

    private ActionListener action;

    public GummyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAction(ActionListener action) {
        this.action = action;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && action != null)
            action.onAction(event);
        return true;
    }
}
