/*
 * Runs the app under Robolectric as a command rather than a check. The class hook starts
 * BackendServer. Then start() picks an activity, builds it through setup(), prints every shown
 * non-empty text and draws the decor view into a PNG. Without the route property the intent
 * targets PortalActivity; with it, the router handles the URI and the activity it started replaces
 * that intent.
 */
package com.cytavel.atlas.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * The start command (not a test): starts the backend stand-in, the app (Robolectric is the
 * host), then the launcher or the route given as -Droute=examplepet://app.example/<path>;
 * prints the texts on the screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @BeforeClass
    public static void startBackend() throws Exception {
        // Robolectric's Log output goes to the console, next to the printed screen.
        ShadowLog.stream = System.out;
        try {
            // start is invoked as a static method and its return value is printed; if the class
            // cannot be loaded, a note is printed and the run goes on.
            System.out.println("backend: " + Class.forName("stub.backend.BackendServer").getMethod("start").invoke(null));
        } catch (ClassNotFoundException e) {
            System.out.println("backend: no stand-in in this build");
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PortalActivity.class);
        String route = System.getProperty("route");
        if (route != null) {
            UriRequest request = new UriRequest(app, route);
            request.start();
            System.out.println("route " + route + " -> " + request.getResultCode() + (request.getResultCode() == UriResult.CODE_NOT_FOUND ? " not found" : ""));
            // The route's target is taken from the activities the application was asked to start;
            // if the route started none, nothing is built or saved.
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                return;
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        View root = Robolectric.buildActivity(screen, intent).setup().get().getWindow().getDecorView();
        System.out.println("screen: " + screen.getName());
        print(root);
        // The size is that of the decor view laid out by setup(); createBitmap throws on a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static void print(View view) {
        // Returning here skips the hidden view's whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
