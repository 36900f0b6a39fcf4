/*
 * Forwards each MotionEvent's time, pressure, touch size, action and position to
 * StatsReporter.record, thinning runs of ACTION_MOVE events.
 */
package com.ralrino;

import android.view.MotionEvent;

public class TouchEventHandler {
	private int mState;
	
	TouchEventHandler() {
		mState = 0;
	}

	public void handleTouch(boolean hasFocus, MotionEvent event) {
		float pressure = event.getPressure();
		float size = event.getTouchMajor();
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		long time = event.getEventTime();
		boolean shouldDispatch = shouldDispatch(action);
		if (shouldDispatch) {
			StatsReporter.record(time, pressure, size, action, x, y);
		}
		DebugLog.i("onTouch", "action = " + action);
	}

	private boolean shouldDispatch(int action) {
		boolean shouldDispatch = false;
		if (action != MotionEvent.ACTION_MOVE) {
			// Any non-move action resets the counter, so the first move after it is recorded.
			mState = 0;
			shouldDispatch = true;
		} else {
			// mState counts moves since the last recorded one; six moves after a down record the
			// 1st and 6th.
			switch (mState) {
			case 0: // first move event, dispatch
				mState++;
				shouldDispatch = true;
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				// skip the following 4 move events
				mState++;
				shouldDispatch = false;
				break;
			default:
				mState = 1;
				shouldDispatch = true;
				break;
			}
		}
		return shouldDispatch;
	}
}
