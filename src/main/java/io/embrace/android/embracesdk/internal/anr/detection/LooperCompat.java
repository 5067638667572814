/*
 * Fetches a looper's message queue: the public getter from API 23, otherwise the declared mQueue
 * field read by reflection.
 */
package io.embrace.android.embracesdk.internal.anr.detection;

import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;

import java.lang.reflect.Field;

class LooperCompat {

    static MessageQueue getMessageQueue(Looper mainLooper) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mainLooper.getQueue();
        } else {
            try {
                Field mQueue = Looper.class.getDeclaredField("mQueue");
                mQueue.setAccessible(true);
                return (MessageQueue) mQueue.get(mainLooper);
            } catch (Throwable e) {
                return null;
            }
        }
    }
}
