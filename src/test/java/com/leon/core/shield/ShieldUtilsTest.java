/*
 * Drives ShieldUtils's developer-mode and SIM-card checks against a local BackendServer whose
 * feature flags decide which checks run. Each test first shows a check staying quiet. It then
 * switches that check's feature on through loadFeatures and trips it, counting the
 * ShieldCloseAdEvent posts. The counting works because this instance is subscribed on the EventBus
 * from setUp to tearDown.
 */
package com.leon.core.shield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.leon.core.utils.HttpUtils;
import com.leon.core.utils.SPUtils;
import com.zalvenor.dldjk.TestBackend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backendstub.BackendServer;

/**
 * The shield's detectors check the device only as far as the backend's feature list switches them
 * on; a trip closes ads once and tells the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShieldUtilsTest {

    private BackendServer server;
    private Application app;
    /**
     * Counts ShieldCloseAdEvent posts; a single trip must add exactly one.
     */
    private int events;

    @Subscribe
    public void onShieldCloseAd(ShieldCloseAdEvent event) {
        events++;
    }

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        TestBackend.stop();
    }

    /**
     * Turns one feature on in the server's config and asks HttpUtils for the feature list. It then
     * polls, idling the main looper every 20 ms, until SPUtils reports the feature, and returns
     * silently after five seconds of real time.
     */
    private void loadFeatures(String on) throws InterruptedException {
        server.config().getAsJsonObject("features").addProperty(on, true);
        HttpUtils.getInstance().getFeatureList(app);
        long end = System.currentTimeMillis() + 5000;
        while (!SPUtils.getInstance(app).getFeature(on) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void developerOptionsTripOnlyWhenSwitchedOn() throws Exception {
        // Developer options are on from the start, yet with the developerMode feature still off
        // detectShield must leave ads open.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        ShieldUtils.getInstance().detectShield(app);
        assertFalse(ShieldUtils.getInstance().getShieldCloseAd());

        loadFeatures("developerMode");
        ShieldUtils.getInstance().detectShield(app);
        // Both detectShield and developerMode run after the switch, and events is still 1: the
        // close is posted once.
        ShieldUtils.getInstance().developerMode(app);

        assertTrue(ShieldUtils.getInstance().getShieldCloseAd());
        assertEquals(1, events);
    }

    @Test
    public void missingSimCardTrips() throws Exception {
        loadFeatures("simCard");
        ShieldUtils.getInstance().simCard(app);
        assertFalse(ShieldUtils.getInstance().getShieldCloseAd());

        // simCard trips only after the SIM state is set to absent; the earlier call ran with the
        // feature on but the default SIM state.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        ShieldUtils.getInstance().simCard(app);

        assertTrue(ShieldUtils.getInstance().getShieldCloseAd());
        assertEquals(1, events);
    }
}
