package welnovik.internal;

import android.util.Log;

import tmsdk.common.dual.tcc.TccCryptor;

/**
 * Encrypts one batch with ENCRYPT_KEY, hex-encodes the result and posts it. Both getBytes calls
 * use the platform default charset.
 */
final class ReportTask implements Runnable {
    /**
     * Data.
     */
    final String message;

    /**
     * Constructor.
     *
     * @param message data to encrypt and send.
     */
    ReportTask(String message) {
        this.message = message;
    }

    public final void run() {
        byte[] encData = TccCryptor.encrypt(this.message.getBytes(), IpFreeflowReporter.ENCRYPT_KEY.getBytes());
        String encStr = IpFreeflowReporter.toHexString(encData);

        Log.e("networkHook", "ipInfo length:" + message.length());
        Log.e("networkHook", "encStr:" + encStr);

        IpFreeflowReporter.postData(encStr);
    }
}
