/*
 * Handles the answer from a dialog shown while an edit is open. It dismisses the dialog, then
 * either saves and closes the edit layer or posts an EndEdit annotation event. In both cases it
 * replays the stored key event to the activity afterwards.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.ui.extension.dialog.ExtensionDialog;
import com.torbedor.iReader.ui.extension.view.listener.TextActionListener;

final class PdfEditDialogListener implements TextActionListener
{
   PdfEditDialogListener(ActivityPDF activity, ExtensionDialog dialog, KeyEvent event)
   {
      this.activity = activity;
      this.dialog = dialog;
      this.keyEvent = event;
   }

   final ActivityPDF activity;
   private final ExtensionDialog dialog;
   private final KeyEvent keyEvent;

   @Override
   public final void onTextAction(View view, CharSequence text, int actionId, Object extra)
   {
      this.dialog.dismiss();
      // extra must be a Boolean. True calls saveAndClose on the edit layer; false ends the edit
      // through an event and does not call saveAndClose.
      boolean state = ((Boolean) extra).booleanValue();
      
      if(state)
      {
         this.activity.editLayer.saveAndClose();
         this.activity.dispatchKey(this.keyEvent);
      }
      else
      {
         activity.postAnnotationEvent(new AnnotationEvent(AnnotationEventType.EndEdit));
         activity.dispatchKey(this.keyEvent);
      }
   }
}
