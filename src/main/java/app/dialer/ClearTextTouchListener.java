/*
 * Clears an EditText when a press lands on its right-hand compound drawable, finding that drawable
 * lazily on the first touch.
 */
package app.dialer;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class ClearTextTouchListener implements View.OnTouchListener {
    private Drawable rightDrawable;
    private int slop = 10;
    private boolean firstTouch = true;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Read on the first event only, so a drawable set after that first touch is not seen.
        if (firstTouch) {
            Drawable[] drawables = ((EditText) v).getCompoundDrawables();

            if (drawables != null && drawables.length == 4) { // left, top, right, bottom
                rightDrawable = drawables[2];
            }

            firstTouch = false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN && rightDrawable != null) {
            final int x = (int)event.getX();
            final int y = (int)event.getY();
            Rect bounds = rightDrawable.getBounds();

            // The hit area spans the drawable width plus a 10-pixel slop on each side. Example:
            // width 400, drawable 48 and right padding 8 accept x from 342 to 402.
            if (x >= (v.getWidth() - bounds.width() - slop) && x <= (v.getWidth() - v.getPaddingRight() + slop)
                    && y >= (v.getPaddingTop() - slop) && y <= (v.getHeight() - v.getPaddingBottom()) + slop) {
                ((EditText) v).getText().clear();
                return true;
            }
        }

        // Other events fall through, so the EditText handles them normally.
        return false;
    }
}
