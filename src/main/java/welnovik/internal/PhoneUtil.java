package welnovik.internal;

/**
 * Whether two SIM cards are in.
 */
public class PhoneUtil {
    public static boolean isDualSim() {
        return DualSimAdapterProxy.getInstance().isDualSimCards();
    }
}
