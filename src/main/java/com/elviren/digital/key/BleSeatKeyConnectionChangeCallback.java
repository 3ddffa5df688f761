/*
 * Receives string results from KneadMatBleKey: connected, disconnected, and three kinds of matched
 * notification replies.
 */
package com.elviren.digital.key;

public interface BleSeatKeyConnectionChangeCallback {
    void onBleSeatKeyConnected(String result);

    void onBleSeatKeyDisconnected(String result);

    void onBleKeyOpenBackSucceed(String result);

    void onBleKeyRhythmBackSucceed(String result);

    void onBleSeatKeyQueryBackSucceed(String result);
}
