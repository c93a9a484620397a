package welnovik.internal;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tmsdk.common.sharknetwork.ISharkCallBack;
import welnovik.common.gourd.utils.Log;
import welnovik.common.wup.BaseResponse;

/**
 * Asks the server whether the data SIM (or the number saved by a manual login) is a king card.
 */
public class OrderChecker {

    public static final int CMD_CHECK = 1156;
    // how long check() waits for the answer
    private static final long TIMEOUT_MS = 20000;

    /**
     * Blocks up to 20 s. Every result is also handed to the order-check and daily reporters.
     */
    public static CardInfo check() {
        Context context = SdkEnv.getAppContext();
        int slot = DualSimAdapterProxy.getInstance().getActiveDataTrafficSimSlot(context);
        String imsi = DualSimAdapterProxy.getInstance().getSlotIMSI(slot == -1 ? 0 : slot, context);
        String savedPhone = CardStateStore.getInstance().getPhoneNumber();
        imsi = TextUtils.isEmpty(imsi) ? null : imsi;
        savedPhone = TextUtils.isEmpty(savedPhone) ? null : savedPhone;

        CardInfo info = new CardInfo();
        info.imsi = imsi;
        info.phoneNumber = savedPhone;
        // 1: the phone came from the manual login, 0: from the server or the IMSI
        int db = savedPhone != null ? 1 : 0;

        if (imsi == null && savedPhone == null) {
            info.errorCode = CardInfo.ERROR_NO_SIM;
        } else {
            PhoneVerifyRequest request = new PhoneVerifyRequest();
            request.phoneNumber = savedPhone != null ? savedPhone : "";
            String guid = SharkFacade.getGuid();
            request.id = guid != null ? guid : "";
            request.imsi = imsi != null ? imsi : "";
            request.code = "";
            request.reqKey = SdkEnv.hostKey != null ? SdkEnv.hostKey : "";

            final ResponseData response = new ResponseData();
            final CountDownLatch latch = new CountDownLatch(1);
            // retCode of the exchange; stays ERROR_NETWORK when no answer comes in time
            final int[] result = {0};
            SharkFacade.sendShark(CMD_CHECK, request, response, 0, new ISharkCallBack() {
                @Override
                public void onFinish(int seq, int cmdId, int retCode, int dataRetCode, BaseResponse resp) {
                    result[0] = retCode;
                    latch.countDown();
                }
            });
            boolean answered = false;
            try {
                answered = latch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

            if (!answered || result[0] != 0) {
                // no answer in time, or the exchange failed
                info.errorCode = CardInfo.ERROR_NETWORK;
                info.subErrorCode = answered ? result[0] : 0;
            } else if (response.ret != 0) {
                info.errorCode = CardInfo.ERROR_SERVER;
                info.subErrorCode = response.ret;
            } else {
                info.errorCode = CardInfo.ERROR_NONE;
                info.valid = true;
                // data is "<king card flag>,<product id>"
                String[] parts = response.data != null ? response.data.split(",") : new String[0];
                info.isKingCard = parts.length > 0 && "1".equals(parts[0].trim());
                if (parts.length > 1) {
                    try {
                        info.product = new CardInfo.Product(Integer.parseInt(parts[1].trim()));
                    } catch (NumberFormatException e) {
                        Log.w("kc_test", "bad product id: " + parts[1]);
                    }
                }
                if (!TextUtils.isEmpty(response.keyData)) {
                    info.phoneNumber = response.keyData;
                    db = 0;
                }
            }
        }

        OrderCheckReporter.reportOrderCheck(info.isKingCard, info.errorCode, info.phoneNumber,
                info.imsi, db, false);
        DailyReporter.saveDailyRecord(info.isKingCard, info.errorCode, info.phoneNumber,
                info.imsi, db);
        return info;
    }

    /**
     * Runs check() on a worker and hands the result to the callback there.
     */
    public static void checkAsync(Context context, String secret, String key,
                                  final CardCheckCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CardInfo info = check();
                if (callback != null) {
                    callback.onChecked(info);
                }
            }
        }, "order_check");
    }
}
