package org.linphone;

import android.view.View;
import android.widget.TextView;

import org.linphone.core.LinphoneCallStats;

/**
 * Fills the stats views on the UI thread, using the video layout when a() on the current params is
 * true and the audio layout otherwise.
 */
class StatsUpdateRunnable implements Runnable {
    final StatsUpdateTask task;

    final TextView val$statsTitle;

    final TextView val$codec;

    final TextView val$download;

    final TextView val$upload;

    final TextView val$iceConnectivity;

    final View val$videoResolutionLayout;

    final TextView val$videoResolution;

    StatsUpdateRunnable(StatsUpdateTask _task, TextView statsTitle, TextView codec, TextView download, TextView upload, TextView iceConnectivity, View videoResolutionLayout, TextView videoResolution) {
        this.task = _task;
        this.val$statsTitle = statsTitle;
        this.val$codec = codec;
        this.val$download = download;
        this.val$upload = upload;
        this.val$iceConnectivity = iceConnectivity;
        this.val$videoResolutionLayout = videoResolutionLayout;
        this.val$videoResolution = videoResolution;
    }

    @Override
    public void run() {
        // Locks on the core object, so this update never overlaps other code that holds the same
        // lock.
        synchronized (SessionManager.getCore()) {
            org.linphone.core.i currentParams = task.call.h();
            if (currentParams.a()) {
                LinphoneCallStats videoStats = task.call.f();
                LinphoneCallStats audioStats = task.call.e();
                // If either stats object is missing, this tick writes nothing and the previous
                // values stay on screen.
                if (videoStats == null || audioStats == null) {
                    return;
                }
                val$statsTitle.setText("Video");
                org.linphone.core.ah audioPayload = currentParams.c();
                org.linphone.core.ah videoPayload = currentParams.d();
                if (videoPayload != null && audioPayload != null) {
                    // Integer division truncates, e.g. 44100 becomes 44. The value is appended
                    // right after a() with no separator.
                    int audioPayloadRate = audioPayload.b() / 1000;
                    val$codec.setText(videoPayload.a() + " / " + audioPayload.a() + audioPayloadRate);
                }
                // The int casts truncate, e.g. 31.9 shows as 31. Values read video first, then
                // audio.
                val$download.setText(String.valueOf((int) videoStats.c()) + " / " + (int) audioStats.c() + " kbits/s");
                val$upload.setText(String.valueOf((int) videoStats.d()) + " / " + (int) audioStats.d() + " kbits/s");
                val$iceConnectivity.setText(videoStats.b().toString());
                val$videoResolutionLayout.setVisibility(View.VISIBLE);
                val$videoResolution.setText("↑ " + currentParams.h().b() + " / ↓ " + currentParams.i().b());
            } else {
                LinphoneCallStats audioStats = task.call.e();
                if (audioStats == null) {
                    return;
                }
                val$statsTitle.setText("Audio");
                org.linphone.core.ah audioPayload = currentParams.c();
                if (audioPayload != null) {
                    int rate = audioPayload.b() / 1000;
                    val$codec.setText(audioPayload.a() + rate);
                }
                val$download.setText(String.valueOf((int) audioStats.c()) + " kbits/s");
                val$upload.setText(String.valueOf((int) audioStats.d()) + " kbits/s");
                val$iceConnectivity.setText(audioStats.b().toString());
                // The resolution row only applies to video, so it is hidden here.
                val$videoResolutionLayout.setVisibility(View.GONE);
            }
        }
    }
}
