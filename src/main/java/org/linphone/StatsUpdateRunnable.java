/*
 * Fills the call statistics views with codec, bandwidth, ICE and, for video, resolution data read
 * from the call held by its StatsUpdateTask. StatsUpdateTask looks up the views and posts this to
 * the fragment's handler, so run executes on that handler's thread. All reads happen while locked
 * on the core object. currentParams.a() picks the branch: true shows paired video / audio values,
 * false shows audio only and hides the resolution row.
 */
package org.linphone;

import android.view.View;
import android.widget.TextView;

import org.linphone.core.LinphoneCallStats;

class StatsUpdateRunnable implements Runnable {
    final StatsUpdateTask task;

    final TextView statsTitle;

    final TextView codec;

    final TextView download;

    final TextView upload;

    final TextView iceConnectivity;

    final View videoResolutionLayout;

    final TextView videoResolution;

    StatsUpdateRunnable(StatsUpdateTask _task, TextView statsTitle, TextView codec, TextView download, TextView upload, TextView iceConnectivity, View videoResolutionLayout, TextView videoResolution) {
        this.task = _task;
        this.statsTitle = statsTitle;
        this.codec = codec;
        this.download = download;
        this.upload = upload;
        this.iceConnectivity = iceConnectivity;
        this.videoResolutionLayout = videoResolutionLayout;
        this.videoResolution = videoResolution;
    }

    @Override
    public void run() {
        synchronized (SessionManager.getCore()) {
            org.linphone.core.i currentParams = task.call.h();
            if (currentParams.a()) {
                LinphoneCallStats videoStats = task.call.f();
                LinphoneCallStats audioStats = task.call.e();
                // Missing stats end the update early and leave the previous text on screen.
                if (videoStats == null || audioStats == null) {
                    return;
                }
                statsTitle.setText("Video");
                org.linphone.core.ah audioPayload = currentParams.c();
                org.linphone.core.ah videoPayload = currentParams.d();
                if (videoPayload != null && audioPayload != null) {
                    // Integer division drops the remainder, so 44100 gives 44, and the result is
                    // appended to a()'s text with no separator.
                    int audioPayloadRate = audioPayload.b() / 1000;
                    codec.setText(videoPayload.a() + " / " + audioPayload.a() + audioPayloadRate);
                }
                // The int casts truncate, so 31.7 and 12.2 show as "31 / 12 kbits/s".
                download.setText(String.valueOf((int) videoStats.c()) + " / " + (int) audioStats.c() + " kbits/s");
                upload.setText(String.valueOf((int) videoStats.d()) + " / " + (int) audioStats.d() + " kbits/s");
                iceConnectivity.setText(videoStats.b().toString());
                videoResolutionLayout.setVisibility(View.VISIBLE);
                // The up arrow shows h()'s value and the down arrow shows i()'s value.
                videoResolution.setText("↑ " + currentParams.h().b() + " / ↓ " + currentParams.i().b());
            } else {
                LinphoneCallStats audioStats = task.call.e();
                if (audioStats == null) {
                    return;
                }
                statsTitle.setText("Audio");
                org.linphone.core.ah audioPayload = currentParams.c();
                if (audioPayload != null) {
                    int rate = audioPayload.b() / 1000;
                    codec.setText(audioPayload.a() + rate);
                }
                download.setText(String.valueOf((int) audioStats.c()) + " kbits/s");
                upload.setText(String.valueOf((int) audioStats.d()) + " kbits/s");
                iceConnectivity.setText(audioStats.b().toString());
                // Hidden in the audio branch so a resolution from an earlier video update does not
                // remain visible.
                videoResolutionLayout.setVisibility(View.GONE);
            }
        }
    }
}
