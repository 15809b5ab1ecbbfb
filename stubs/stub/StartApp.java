// Starts the app the way its host does (README): finds the launcher activity through the merged
// manifest, runs it inside Robolectric against the stand-in server (AppServer) and prints the texts its
// screen shows (an empty field shows its hint in brackets). With -Dphone=... that phone is first logged
// in on the stand-in server and its access token stored, so the login screen gives way to the main one.
// Not a test (its name matches no test pattern):
//   mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dphone=13800138000]
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elvator.keyboard.infra.config.ConfigManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static AppServer server;

    @BeforeClass
    public static void serve() {
        server = AppServer.start(0);
        System.setProperty("elvator.api.base", server.baseUrl());
    }

    @AfterClass
    public static void close() {
        server.stop();
        System.clearProperty("elvator.api.base");
    }

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("phone", "");
        if (!phone.isEmpty()) {
            ConfigManager.config.setUserPhone(phone);
            ConfigManager.config.setAccessToken(server.login(phone));
            ConfigManager.saveConfig();
        }
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // follow the screens it starts (the login screen starts the main screen when a token is stored)
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null;
                next = shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                screen = open(next);
            }
        }
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        Host.runUntil(() -> false, 3000);
        return a;
    }

    private static void print(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                System.out.println("  " + t.getText());
            } else if (v instanceof EditText && t.getHint() != null) {
                System.out.println("  [" + t.getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
