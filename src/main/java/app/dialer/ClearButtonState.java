/*
 * Holds the right-hand compound drawable of an EditText, captured once at construction, plus a
 * 10-pixel touch slop. It installs a ClearTouchListener that reads both to clear the text.
 */
package app.dialer;

import android.graphics.drawable.Drawable;
import android.widget.EditText;

class ClearButtonState {
    final ViewUtils owner;
    Drawable rightDrawable;
    int slop;

    public ClearButtonState(ViewUtils owner, final EditText ctrl) {
        this.owner = owner;
        this.slop = 10;
        Drawable[] drawables = ctrl.getCompoundDrawables();

        if (drawables != null && drawables.length == 4) { // left, top, right, bottom
            this.rightDrawable = drawables[2];
        }

        ctrl.setOnTouchListener(new ClearTouchListener(this, owner));
    }
}
