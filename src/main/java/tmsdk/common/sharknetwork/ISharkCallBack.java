/*
 * A single completion callback; seq and cmdId let one listener tell apart several requests it has
 * in flight.
 */
package tmsdk.common.sharknetwork;

import welnovik.common.wup.BaseResponse;

/**
 * Result of one shark request. retCode 0 is success; dataRetCode is the server's own result code;
 * resp is the caller's response struct, filled from the answer.
 */
public interface ISharkCallBack {
    void onFinish(int seq, int cmdId, int retCode, int dataRetCode, BaseResponse resp);
}
