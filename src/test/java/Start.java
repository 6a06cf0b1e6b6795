/*
 * Launches the activity that the package's launcher entry resolves to under Robolectric, lets the
 * main looper settle, walks the window's view tree, and renders the decor view to a PNG. The
 * launcher intent is resolved through the package manager rather than by naming a class, so the
 * test starts whatever activity the manifest marks for launch.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as a phone does, prints the words on its screen and draws it to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // get(0) takes the first launcher match and throws IndexOutOfBoundsException if the
        // package declares none.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // The intent is given the resolved class so that the built activity receives the same
        // intent a real launch would carry.
        launch.setClassName(context, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Twenty rounds of idling plus a 50 ms real sleep give about one second for work posted
        // from background threads to reach the main looper before the screen is read.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        // createBitmap throws if the width or height is 0, so the decor view must already be laid
        // out by setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    /**
     * Visits views depth first, parent before children; an AdapterView is also a ViewGroup, so its
     * current item views are printed after its count.
     */
    private static void print(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof AdapterView) {
            System.out.println(view.getClass().getSimpleName() + " items: "
                    + ((AdapterView<?>) view).getCount());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
