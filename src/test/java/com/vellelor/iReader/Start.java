package com.vellelor.iReader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.network.ServerSetting;
import com.torbedor.iReader.read.ui.ScreenSurfaceShadow;
import com.torbedor.iReader.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a launcher would: the stand-in server, then the
 * manifest's MAIN/LAUNCHER activity (or, given a file path, an ACTION_VIEW intent of that file to
 * it), then every activity the app starts, until it settles. Gives the reader's page surface a
 * display, prints the activity in front and the texts on its screen and writes the screen to
 * ireader-screen.png.
 */
public final class Start {
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(0);
        server.start();
        System.setProperty(ServerSetting.KEY, server.getAddress());
        if (args.length > 0) {
            System.setProperty("ireader.start.file", new File(args[0]).getAbsolutePath());
        }
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ScreenSurfaceShadow.class)
    public static final class Run {
        @Test
        public void run() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            String file = System.getProperty("ireader.start.file");
            if (file != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file))).setComponent(intent.getComponent());
            }
            Activity front = null;
            long quietUntil = System.currentTimeMillis() + 3000;
            while (intent != null || System.currentTimeMillis() < quietUntil) {
                if (intent != null) {
                    front = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup().get();
                    quietUntil = System.currentTimeMillis() + 3000;
                }
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            List<SurfaceView> surfaces = new ArrayList<SurfaceView>();
            findSurfaces(front.getWindow().getDecorView(), surfaces);
            for (SurfaceView surface : surfaces) {
                ((ScreenSurfaceShadow) Shadow.extract(surface)).getScreen().create(surface.getWidth(), surface.getHeight());
            }
            for (int i = 0; i < 20 && !surfaces.isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("In front: " + front.getClass().getName());
            printTexts(front.getWindow().getDecorView());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("Dialog:");
                    printTexts(dialog.getWindow().getDecorView());
                }
            }
            View screen = front.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            for (SurfaceView surface : surfaces) {
                int[] at = new int[2];
                surface.getLocationInWindow(at);
                canvas.drawBitmap(((ScreenSurfaceShadow) Shadow.extract(surface)).getScreen().bitmap, at[0], at[1], null);
            }
            File png = new File("ireader-screen.png").getAbsoluteFile();
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screen: " + png);
        }

        private static void findSurfaces(View view, List<SurfaceView> surfaces) {
            if (view instanceof SurfaceView && Shadow.extract(view) instanceof ScreenSurfaceShadow && view.getWidth() > 0) {
                surfaces.add((SurfaceView) view);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    findSurfaces(((ViewGroup) view).getChildAt(i), surfaces);
                }
            }
        }

        private static void printTexts(View view) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
