package com.gallenex.mymohid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.gallenex.mymohid.Utils.MyMV;
import com.gallenex.mymohid.stubs.AladhanServer;
import com.gallenex.mymohid.stubs.MasjidServer;

import de.greenrobot.event.EventBus;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts both stand-in servers, points the app at them and resets the app's static state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MasjidServer masjid;
    protected AladhanServer aladhan;

    @Before
    public void startServers() throws Exception {
        masjid = MasjidServer.start();
        aladhan = AladhanServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(aladhan.port()));
        UpdateHelper.instance = null;
        MyMV.HOME_ACTIVITY_DESTROYED = false;
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("baseUrl", masjid.baseUrl()).putString("key", masjid.key()).commit();
    }

    @After
    public void stopServers() {
        masjid.stop();
        aladhan.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds, for at most 20 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches SignInActivity, waits for the sync and returns the intent it starts. */
    protected static Intent syncFromLauncher() {
        final SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(signIn).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Syncs from the launcher, then opens HomeActivity as SignInActivity asks. */
    protected static HomeActivity openHome() {
        return Robolectric.buildActivity(HomeActivity.class, syncFromLauncher()).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
