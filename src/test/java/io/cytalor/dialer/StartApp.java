package io.cytalor.dialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralderio.evh.activity.OnboardScreenActivity;
import com.ralderio.evh.activity.RegistrationActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the manifest's launcher
 * activity with the real AppController and follows the screens it opens. Each screen's texts are
 * printed and its picture saved under target/screens/. The name keeps it out of the test run.
 * Given -DsignIn.email and -DsignIn.password, it presses "Get started" and signs in with them on
 * the server that the setting dialer.server names (pom.xml: the stand-in in stubs/server).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's content providers before the app starts; Robolectric
        // leaves that off, so Picasso's, which keeps the context for Picasso.get(), is made here.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; intent != null; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Pictures sized to their views wait for a draw, load on a background thread and are
            // handed to the main thread.
            activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
            for (int wait = 0; wait < 5; wait++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            System.out.println("== " + screen + ". " + type.getSimpleName());
            print(activity.getWindow().getDecorView());
            save(activity.getWindow().getDecorView(), new File("target/screens/" + screen + "-" + type.getSimpleName() + ".png"));
            String email = System.getProperty("signIn.email");
            if (email != null && activity instanceof OnboardScreenActivity) {
                click(activity.getWindow().getDecorView(), activity.getString(R.string.get_started));
            } else if (email != null && activity instanceof RegistrationActivity) {
                ((EditText) activity.findViewById(R.id.input_email)).setText(email);
                ((EditText) activity.findViewById(R.id.input_password)).setText(System.getProperty("signIn.password"));
                activity.findViewById(R.id.btn_login).performClick();
            }
            // Gives timed routing, such as the splash screen's, and the server's replies the time
            // they take.
            ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
            for (int wait = 0; wait < 100 && shadowApp.peekNextStartedActivity() == null; wait++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            intent = shadowApp.getNextStartedActivity();
        }
    }

    private static void click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("   [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }
}
