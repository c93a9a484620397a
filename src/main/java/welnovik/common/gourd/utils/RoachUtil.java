/*
 * Builds file names and directory paths under the host app's private storage, using the host
 * context from the GourdEnv singleton.
 */
package welnovik.common.gourd.utils;

import android.content.Context;

import java.io.File;

import welnovik.common.gourd.GourdEnv;

public class RoachUtil {
    /**
     * Puts the parts in the order svrType, service, peerSlot, which differs from the parameter
     * order. For example, service 3, peerSlot 1 and svrType 2 give "2_3_1.dat".
     */
    public static String primaryKey(int service, int peerSlot, int svrType) {
        return String.format("%1$s_%2$s_%3$s.dat", svrType, service, peerSlot);
    }

    /**
     * Nests peerSlot, then service, then svrType under a tmdual folder in the files dir. The
     * values above give files/tmdual/1/3/2.
     */
    public static String privDir(int service, int svrType, int peerSlot) {
        return GourdEnv.getInstance().getHostContext().getFilesDir().getAbsolutePath()
                + File.separator + String.format("tmdual") + File.separator
                + String.valueOf(peerSlot) + File.separator + String.valueOf(service) + File.separator + String.valueOf(svrType);

    }

    public static String dexOutDir() {
        // The directory name is built from a byte array. getDir creates the directory in private
        // mode if it does not exist.
        String dir = new String(new byte[]{100, 101, 120});
        return GourdEnv.getInstance().getHostContext().getDir(dir, Context.MODE_PRIVATE).getAbsolutePath();
    }

}
