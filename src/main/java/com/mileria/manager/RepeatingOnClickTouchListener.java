/*
 * Turns a held press into repeated clicks: touch-down schedules a runnable that clicks the touched
 * view and reposts itself every delay milliseconds, and touch-up or cancel removes it. A non-null
 * handler marks an active press, so a second touch-down is ignored.
 */
package com.mileria.manager;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatingOnClickTouchListener implements View.OnTouchListener {


    Handler mHandler;
    View view;

    

    public RepeatingOnClickTouchListener(int delay) {
        this.delay = delay;
    }

    
    int delay;

    Runnable mAction = new Runnable() {

        @Override
        public void run() {
            if (view != null) {
                view.performClick();
            }
            // With delay 100, a press held 350 ms clicks at 100, 200 and 300 ms.
            mHandler.postDelayed(this, delay);
        }
    };

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.view = view;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mHandler != null)
                    return true;
                mHandler = new Handler();
                mHandler.postDelayed(mAction, delay);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mHandler == null)
                    return true;
                mHandler.removeCallbacks(mAction);
                mHandler = null;
                break;
        }
        // Returning false lets the view's own touch handling run as well.
        return false;
    }

}
