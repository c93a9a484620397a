/*
 * Uses no host adapter, so DualSimAdapterProxy answers from Robolectric's telephony shadows. The
 * test starts with one SIM, then adds a second subscription in slot 1 that carries data, then
 * empties slot 0. Along the way it checks slot lists, per-slot IMSIs, the data slot, and how the
 * permission check reacts to READ_PHONE_STATE.
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import dualsim.common.ISimInterface;

/** With no host adapter, DualSimAdapterProxy answers from AdapterCenter over Android's SIM state. */
@RunWith(RobolectricTestRunner.class)
public class DualSimTest {

    @Test
    public void withoutHostAdapterTheSdkReadsBothSlots() throws Exception {
        TestEnv.start();
        Application app = RuntimeEnvironment.getApplication();
        ISimInterface sim = DualSimAdapterProxy.getInstance();
        // The default environment has one SIM, whose IMSI TestEnv sets to KING_IMSI.
        assertTrue(sim.isSingleSimCard());
        assertEquals(TestEnv.KING_IMSI, sim.getSlotIMSI(0, app));
        assertEquals(0, sim.getActiveDataTrafficSimSlot(app));

        // a second SIM: subscription 2 in slot 1 carries the data
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A separate manager for subscription 2, with its own subscriber id, so slot 1's IMSI is
        // distinguishable from slot 0's.
        TelephonyManager second = new TelephonyManager(app, 2);
        shadowOf(second).setSubscriberId("460020000000002");
        // Subscription 1 maps to the default manager, so slot 0 keeps KING_IMSI.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(2, second);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        // Data goes to subscription 2, which sits in slot 1, so the active data slot must become
        // 1.
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(2);
        assertTrue(sim.isDualSimCards());
        assertFalse(sim.isSingleSimCard());
        assertEquals(Arrays.asList(0, 1), sim.getAvailableSimSlotsList(app));
        assertEquals(TestEnv.KING_IMSI, sim.getSlotIMSI(0, app));
        assertEquals("460020000000002", sim.getSlotIMSI(1, app));
        assertEquals(1, sim.getActiveDataTrafficSimSlot(app));
        assertTrue(sim.isDualSimAdapter());

        // slot 0 emptied: its IMSI is not taken from the default TelephonyManager
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        assertNull(sim.getSlotIMSI(0, app));
        assertEquals("460020000000002", sim.getSlotIMSI(1, app));

        // Returns 1 while READ_PHONE_STATE is missing and 0 once it is granted.
        assertEquals(1, sim.checkSpecialPermission(app, 0));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(0, sim.checkSpecialPermission(app, 0));
    }
}
