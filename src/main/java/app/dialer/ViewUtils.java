/*
 * Static helpers that attach this package's touch and click listeners to views, wire a help button
 * to help text found in a view tree, and size a TextView's font to fit its bounds. bindHelpButton
 * searches the list built by flattenViews and stores the title and text in the button's tag for
 * HelpDialogClickListener. fitTextSize applies the result of findFittingTextSize's binary search.
 */
package app.dialer;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import org.linphone.R;

public class ViewUtils {

    public static void applyTintOnTouch(View layout) {
        layout.setOnTouchListener(new TintTouchListener());
    }

    public static void addClearButton(EditText edittext) {
        // Replaces any touch listener already set on the field.
        edittext.setOnTouchListener(new ClearTextTouchListener());
    }

    public static void bindHelpButton(View parent, View button) {
        ArrayList<View> childviews = flattenViews(parent);
        Boolean hideHelp = true;
        String helpTxt = "";
        String helpTitle = parent.getContext().getString(R.string.app_name);

        // Instead of performing multiple loops we do it only once, and exit as soon as we have sufficient info
        for (View v : childviews) {
            // Tags are matched by exact text, and a later helptext view overwrites an earlier one.
            // The early break fires only when a helptitle follows the text, so a title placed
            // before its text still means a full scan.
            if (v instanceof TextView && v.getTag() != null) {
                String tag = v.getTag().toString();
                if (tag.equals("helptext")) {
                    hideHelp = false;
                    helpTxt = ((TextView) v).getText().toString();
                } else if (tag.equals("helptitle")) {
                    helpTitle = ((TextView) v).getText().toString();
                    if (helpTxt.length() > 0) break; // Both title and text are known
                }
            }
        }

        // Without help text the button is hidden and gets no tag, though the click listener is
        // attached anyway.
        if (hideHelp) {
            button.setVisibility(View.GONE);
        } else {
            button.setTag(new String[] { helpTitle, helpTxt });
        }

        button.setOnClickListener(new HelpDialogClickListener());
    }

    private static ArrayList<View> flattenViews(View vw) {
        ArrayList<View> views = null;

        // Pre-order walk: each group comes before its children, and the root itself is always the
        // first element.
        if (vw instanceof ViewGroup) {
            views = new ArrayList<View>();
            views.add(vw);
            ViewGroup group = (ViewGroup)vw;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                views.addAll(flattenViews(child));
            }
        } else {
            views = new ArrayList<View>();
            views.add(vw);
        }

        return views;
    }

    private static float findFittingTextSize(TextView textView, String text_content, int textViewWidth, int textViewHeight) {
        float fontSizeMax = 90.0f;
        float fontSizeMin = 2.0f;
        float fontSizeFin = fontSizeMin;

        // Available space excludes padding, and the text size is compared directly with the inner
        // height.
        int actualWidth = textViewWidth - textView.getPaddingLeft() - textView.getPaddingRight();
        int actualHeight = textViewHeight - textView.getPaddingTop() - textView.getPaddingBottom();

        Paint paint = new Paint();
        paint.set(textView.getPaint());

        // Binary search for the largest size that still fits
        while (fontSizeMax - fontSizeMin > 0.5f) {
            float txtSize = (fontSizeMax + fontSizeMin) / 2;
            paint.setTextSize(txtSize);
            // A size fits only if the text is narrower than the inner width and the size is below
            // the inner height. The 2 to 90 range narrows to 0.5 or less after 8 halvings (88, 44,
            // ... 0.34), and 2 is returned if no tried size fits.
            if (paint.measureText(text_content) >= actualWidth || txtSize >= actualHeight) {
                fontSizeMax = txtSize;
            } else {
                fontSizeMin = txtSize;
                fontSizeFin = txtSize;
            }
        }

        return fontSizeFin;
    }

    public static void fitTextSize(TextView ctrl) {
        int ctrlHeight = ctrl.getHeight();
        int ctrlWidth = ctrl.getWidth();

        // Width is 0 before layout, so a call made earlier does nothing.
        if (ctrlWidth > 0) {
            String ctrl_text = ctrl.getText().toString();
            float textsize = findFittingTextSize(ctrl, ctrl_text, ctrlWidth, ctrlHeight);
            if (textsize >= 100000.0f) {
                textsize = 100000.0f;
            }
            // The size is applied in pixels, matching the pixel measurements used in the search.
            ctrl.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        }
    }

}
