// Stand-in for Tencent LiteAV's TXRecordCommon: the recording listener and its result.
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static class TXRecordResult {
        /** 0 when the recording was written. */
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }
}
