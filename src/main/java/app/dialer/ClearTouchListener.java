/*
 * Clears the EditText it is attached to when a press lands near the right-hand drawable recorded
 * in a ClearButtonState, using the state's slop as a margin.
 */
package app.dialer;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class ClearTouchListener implements View.OnTouchListener {
    final ClearButtonState state;
    final ViewUtils owner;

    ClearTouchListener(ClearButtonState state, ViewUtils owner) {
        this.state = state;
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && state.rightDrawable != null) {
            final int x = (int)event.getX();
            final int y = (int)event.getY();
            Rect bounds = state.rightDrawable.getBounds();

            // Same hit test as ClearTextTouchListener, but the drawable and slop come from the
            // shared state, so a drawable added after that state was built is not seen.
            if (x >= (v.getWidth() - bounds.width() - state.slop) && x <= (v.getWidth() - v.getPaddingRight() + state.slop)
                    && y >= (v.getPaddingTop() - state.slop) && y <= (v.getHeight() - v.getPaddingBottom()) + state.slop) {
                ((EditText) v).getText().clear();
                return true;
            }
        }

        // Returning false leaves every other touch to the view.
        return false;
    }
}
