/*
 * Builds a host ISimInterface as a dynamic proxy and hands it to TestEnv.start. Each answer
 * DualSimAdapterProxy then gives must be the host's answer, which differs from anything the SDK
 * would compute itself.
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dualsim.common.ISimInterface;

/** The host's own ISimInterface, given to the start, answers DualSimAdapterProxy's calls. */
@RunWith(RobolectricTestRunner.class)
public class DualSimHostTest {

    @Test
    public void hostAdapterAnswersInsteadOfTheSdk() throws Exception {
        // a host adapter that sees two SIMs, data on slot 1, IMSI "host-<slot>"
        ISimInterface host = (ISimInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ISimInterface.class}, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) {
                        // Calls are dispatched by method name. Unmatched boolean methods return
                        // true only when their name starts with isDual, so isDualSimCards is true.
                        // Every other unmatched method returns null.
                        switch (m.getName()) {
                            case "getSlotIMSI": return "host-" + a[0];
                            case "getActiveDataTrafficSimSlot": return 1;
                            // The list is a mutable ArrayList, in case the caller changes what it
                            // receives.
                            case "getAvailableSimSlotsList": return new ArrayList(Arrays.asList(0, 1));
                            // Returns 40 plus the second argument, so a call with 2 must yield 42.
                            case "checkSpecialPermission": return 40 + (Integer) a[1];
                            default: return m.getReturnType() == boolean.class ? m.getName().startsWith("isDual") : null;
                        }
                    }
                });
        TestEnv.start(host);
        Application app = RuntimeEnvironment.getApplication();
        ISimInterface sim = DualSimAdapterProxy.getInstance();
        assertTrue(sim.isDualSimCards());
        assertEquals("host-1", sim.getSlotIMSI(1, app));
        assertEquals(1, sim.getActiveDataTrafficSimSlot(app));
        assertEquals(Arrays.asList(0, 1), sim.getAvailableSimSlotsList(app));
        assertEquals(42, sim.checkSpecialPermission(app, 2));
    }
}
