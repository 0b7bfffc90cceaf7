/*
 * Fills MainActivity's view fields from its layout and clears them again. Construction looks up
 * each view by id under a root view and assigns it to the matching field. unbind sets every field
 * back to null and may run only once per binding.
 */
package cj.recorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cj.recorder.customeview.WaveformView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no root given, the activity window's decor view is searched, so the layout must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing under source or the
    // view is not of the given class, so every one of these views is required.
    target.btnAudioRecord = Utils.findRequiredViewAsType(source, R.id.btn_audio_record, "field 'btnAudioRecord'", ImageView.class);
    target.btnAudioList = Utils.findRequiredViewAsType(source, R.id.btn_audio_recordlist, "field 'btnAudioList'", ImageView.class);
    target.btnAudioSettings = Utils.findRequiredViewAsType(source, R.id.btn_audio_settings, "field 'btnAudioSettings'", ImageView.class);
    target.btnAudioPlay = Utils.findRequiredViewAsType(source, R.id.btn_audio_play, "field 'btnAudioPlay'", Button.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btn_record_done, "field 'btnDone'", Button.class);
    target.waveformView = Utils.findRequiredViewAsType(source, R.id.audio_waveform, "field 'waveformView'", WaveformView.class);
    target.lvRecentList = Utils.findRequiredViewAsType(source, R.id.main_record_list, "field 'lvRecentList'", ListView.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.main_screen_timer, "field 'tvTimer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference before the fields are cleared, so a second unbind finds
    // null and fails at the check above.
    this.target = null;

    target.btnAudioRecord = null;
    target.btnAudioList = null;
    target.btnAudioSettings = null;
    target.btnAudioPlay = null;
    target.btnDone = null;
    target.waveformView = null;
    target.lvRecentList = null;
    target.tvTimer = null;
  }
}
