/*
 * Forwards process lifecycle events to AppOpenManager, calling its onStart for ON_START and
 * ignoring every other event.
 */
package hd.photo.android.apps.gallery.Extera;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    public final AppOpenManager manager;
    public AppOpenManager_LifecycleAdapter(AppOpenManager manager) {
        this.manager = manager;
    }
    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Any-event dispatches are dropped, since the manager only handles ON_START.
        if (onAny) {
            return;
        }
        if (event ==  Lifecycle.Event.ON_START) {
            if (hasLogger) {
                // record the call and skip it if onStart already ran
                if (!logger.approveCall("onStart", 1)) {
                    return;
                }
            }
            manager.onStart();
        }
    }
}
