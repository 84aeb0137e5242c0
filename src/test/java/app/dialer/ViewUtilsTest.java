/*
 * Checks two ViewUtils helpers on views built in a bare Robolectric activity. One is the clear
 * button on a text field, which reacts only to taps on the right drawable. The other is the help
 * button, which finds its help text and title among its siblings by view tag.
 */
package app.dialer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void clearButtonClearsOnlyOnRightDrawable() {
        EditText edit = new EditText(act);
        ColorDrawable clear = new ColorDrawable(Color.GRAY);
        // The drawable is 20 pixels wide. In a field 300 wide with right padding 4, it sits from x
        // 276 to 296 in the field's own coordinates.
        clear.setBounds(0, 0, 20, 20);
        edit.setCompoundDrawables(null, null, clear, null);
        edit.setPadding(4, 4, 4, 4);
        edit.layout(50, 0, 350, 60); // offset in its parent: taps are in the field's own coordinates
        edit.setText("5551230000");
        ViewUtils.addClearButton(edit);
        // x 30 is near the left edge, far from the drawable, so the text stays.
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 30, 0));
        assertEquals("5551230000", edit.getText().toString());
        // x 290 falls inside 276..296 and clears the field; in the parent's coordinates the
        // drawable would be at 326..346.
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 290, 30, 0));
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void helpButtonShowsTaggedHelp() {
        LinearLayout form = new LinearLayout(act);
        TextView text = new TextView(act);
        // The helper finds text and title by these tags, not by position; the text is added before
        // the title.
        text.setTag("helptext");
        text.setText("Enter the <b>serial</b>");
        TextView title = new TextView(act);
        title.setTag("helptitle");
        title.setText("Card");
        Button help = new Button(act);
        form.addView(text);
        form.addView(title);
        form.addView(help);
        ViewUtils.bindHelpButton(form, help);
        help.performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        assertEquals("Card", shadowOf(dlg).getTitle().toString());
        WebView web = dlg.findViewById(R.id.vtxDlgWebHelpId);
        // The dialog's WebView gets the raw help string, tags included, as its content.
        assertEquals("Enter the <b>serial</b>", shadowOf(web).getLastLoadData().data);
    }
}
