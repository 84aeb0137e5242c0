/*
 * Timer task that, on each run, finds the call statistics views inside view and posts a
 * StatsUpdateRunnable to the fragment's handler to fill them. When there is no call or any
 * required view is missing, it cancels fragment.callStatsTimer instead, which stops every later
 * run on that timer.
 */
package org.linphone;

import android.view.View;
import android.widget.TextView;

import java.util.TimerTask;

import org.linphone.core.LinphoneCall;

class StatsUpdateTask extends TimerTask {
    final StatusFragment fragment;

    final LinphoneCall call;

    final View view;

    StatsUpdateTask(StatusFragment _fragment, LinphoneCall call, View _view) {
        super();
        this.fragment = _fragment;
        this.call = call;
        this.view = _view;
    }

    @Override
    public void run() {
        if (call == null) {
            fragment.callStatsTimer.cancel();
            return;
        }
        TextView statsTitle = (TextView) view.findViewById(R.id.call_stats_title);
        TextView codec = (TextView) view.findViewById(R.id.codec);
        TextView download = (TextView) view.findViewById(R.id.downloadBandwith);
        TextView upload = (TextView) view.findViewById(R.id.uploadBandwith);
        TextView iceConnectivity = (TextView) view.findViewById(R.id.ice);
        View videoResolutionLayout = view.findViewById(R.id.video_resolution_layout);
        TextView videoResolution = (TextView) view.findViewById(R.id.video_resolution);
        if (codec == null || download == null || upload == null || iceConnectivity == null || videoResolution == null || videoResolutionLayout == null) {
            fragment.callStatsTimer.cancel();
            return;
        }
        // The views are only handed over here; reading and setting them happens in the posted
        // runnable, not on the timer's thread.
        fragment.handler.post(new StatsUpdateRunnable(this, statsTitle, codec, download, upload, iceConnectivity, videoResolutionLayout, videoResolution));
    }
}
