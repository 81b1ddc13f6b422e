/*
 * Rest reminder screen. The progress bar starts full, and the confirm image's clicks go to
 * RestConfirmListener. A RestTimerThread and a RestHandler are created for each instance, and the
 * thread starts on the first onResume. Volume keys are consumed on both press and release.
 */
package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.vellelor.iReader.one_XIAOLINGTONGMANYOUWEILAI.R;

public class Activity_RestMinder extends Activity
{
  CheckBox remindCheckBox;
  ProgressBar progressBar;
  boolean reminded = false;
  Thread timerThread = new RestTimerThread(this);
  private ImageView yesButton;
  Handler handler = new RestHandler(this);

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.read_restminder);
    this.progressBar = ((ProgressBar)findViewById(R.id.restreminder_progressbar));
    // The bar starts at 100 (full).
    this.progressBar.setProgress(100);
    this.remindCheckBox = ((CheckBox)findViewById(R.id.restminder_no_id));
    this.yesButton = ((ImageView)findViewById(R.id.yes_btn_id));
    this.yesButton.setOnClickListener(new RestConfirmListener(this));
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool;
    switch (paramInt)
    {
    // The volume keys are swallowed so the volume does not change while the reminder is shown.
    case KeyEvent.KEYCODE_VOLUME_UP:
    case KeyEvent.KEYCODE_VOLUME_DOWN:
      bool = true;
      break;
    default:
      bool = super.onKeyDown(paramInt, paramKeyEvent);
      break;
    }
    return bool;
  }

  @Override
  public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool;
    switch (paramInt)
    {
    // Key releases for the volume keys are consumed as well, matching onKeyDown.
    case KeyEvent.KEYCODE_VOLUME_UP:
    case KeyEvent.KEYCODE_VOLUME_DOWN:
      bool = true;
      break;
    default:
      bool = super.onKeyUp(paramInt, paramKeyEvent);
      break;
    }
    return bool;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // onResume runs on every return to the foreground, and starting a Thread twice throws
    // IllegalThreadStateException, so only a NEW thread is started.
    if (this.timerThread.getState() == Thread.State.NEW)
      this.timerThread.start();
  }
}
