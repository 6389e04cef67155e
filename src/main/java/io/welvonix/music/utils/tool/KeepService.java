/*
 * A started-only Service: onBind returns null, so anything that binds to it gets no binder, and it
 * defines no work of its own.
 */
package io.welvonix.music.utils.tool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service AppActivity keeps its intent for (保活): it has no binding.
 */
public class KeepService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
