package com.torbedor.iReader.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands a text (and an optional image file) to the apps that can send it.
 */
public final class ShareHelper {
    public static void share(String text, Activity activity, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (imagePath != null && new File(imagePath).exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            intent.setType("text/plain");
        }
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
