package com.oblalor.android.dingdong.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.server.ApiServer;
import com.oblalor.server.ImApis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * README's start command: boots GJDdApplication and LaunchActivity from the manifest against the
 * stand-in server, logs in, picks an identity and a city, reaches the main screen and writes a
 * screenshot of each screen under target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StartScreenshotTest.RealTabHost.class, StartScreenshotTest.RealTabSpec.class})
public class StartScreenshotTest {

    /** TabHost runs its own code: Robolectric's shadow keeps the tab indicators out of the TabWidget. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // An empty @Implements class overrides nothing, so TabSpec's own code runs alongside the real
    // TabHost.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Test
    public void startReachesTheMainScreen() throws Exception {
        ApiServer.start();
        // an account that chats: it has its IM profile, so the message tab connects
        ImApis.addProfile(ApiServer.data.addAccount("dingdong", "123456", "13800000000"), "叮咚");

        // The shot is taken before waiting, while the launch screen still shows its own layout.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        shot(launch, "1-launch");
        Intent next = nextStarted(launch);
        assertEquals(GJLifeLoginActivity.class.getName(), target(next));

        Activity login = Robolectric.buildActivity(GJLifeLoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.LoginName)).setText("dingdong");
        ((EditText) login.findViewById(R.id.Password)).setText("123456");
        shot(login, "2-login");
        login.findViewById(R.id.BtnMenulogin).performClick();
        next = nextStarted(login);

        // The identity step is only gone through when the login starts it.
        if (SelectIdentityActivity.class.getName().equals(target(next))) {
            Activity identity = Robolectric.buildActivity(SelectIdentityActivity.class, next).setup().get();
            shot(identity, "3-identity");
            ListView list = (ListView) identity.findViewById(R.id.lv_sel_login_user);
            // Clicks the first row, at position 0 with id 0.
            list.performItemClick(list.getChildAt(0), 0, 0);
            next = nextStarted(identity);
        }
        assertEquals(CityActivity.class.getName(), target(next));

        CityActivity city = Robolectric.buildActivity(CityActivity.class, next).setup().get();
        shot(city, "4-city");
        // row 0 is the located city, row 1 the first hot city (北京)
        city.handleItemClick(city.cityAdapter, 1);
        next = nextStarted(city);
        assertEquals(MainActivity.class.getName(), target(next));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idling before the shot lets the main screen's posted work show in the picture.
        idle();
        shot(main, "5-main");
        ((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        idle();
        shot(main, "6-message");
    }

    // Explicit intents name their class. Implicit ones are resolved against the manifest.
    static String target(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    /** Waits (running the main looper) until the screen starts its next screen. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // Gives up after 30 s. Each pass runs 200 ms of looper time and sleeps 50 ms so background
        // threads can answer.
        long end = System.currentTimeMillis() + 30000;
        Intent intent = null;
        while (intent == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // A failure names the screen that started nothing.
        assertNotNull(activity + " started no screen", intent);
        return intent;
    }

    static void idle() {
        // Advances the main looper's clock by 200 ms, running posted and delayed work due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at a fixed 480 × 800, since no real
        // window sizes it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Drawing yields real pixels because the class runs with GraphicsMode NATIVE.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the file lands in target/ under the working directory, which
        // must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
