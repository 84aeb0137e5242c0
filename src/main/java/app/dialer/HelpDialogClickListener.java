/*
 * Opens a full-screen, cancelable dialog whose title and HTML body come from the clicked view's
 * tag. That tag is a two-element String array set by ViewUtils.bindHelpButton.
 */
package app.dialer;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;

import org.linphone.R;

final class HelpDialogClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // A missing or wrongly typed tag throws, and the click is silently ignored.
        try {
            Dialog popHelp = new Dialog(v.getContext(), R.style.DialogSlideAnim);
            String[] titleAndText = (String[])v.getTag();

            popHelp.setTitle(titleAndText[0]);
            popHelp.setContentView(R.layout.vtx_pop_help);
            popHelp.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            popHelp.setCanceledOnTouchOutside(true);
            popHelp.setCancelable(true);
            WebView webView = popHelp.findViewById(R.id.vtxDlgWebHelpId);
            webView.loadData(titleAndText[1], "text/html; charset=utf-8", "UTF-8");
            popHelp.show();
        } catch (Exception ex3) {}
    }
}
