package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import tmsdk.common.sharknetwork.ISharkCallBack;

final class SharkUploadCallback implements ISharkCallBack {
  final StatsReporter store;

  SharkUploadCallback(StatsReporter controller) {
    store = controller;
  }

  @Override
  public void onFinish(int seq, int cmdId, int retCode,
      int dataRetCode, BaseResponse body) {
    // Only retCode 0 counts as success. It flushes both stat queues and records the upload
    // time, which restarts the interval checked by isInTimeWindow.
    if (retCode == 0) {
      try {
        //上传成功后清除输入队列
        store.flushActionStats();
        store.flushStringStats();
        CardStateStore.getInstance().setLastUploadTime(System.currentTimeMillis());
      } catch (Throwable t) {
        // do nothing
      }
    }
  }
}
