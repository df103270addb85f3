package hd.photo.android.apps.gallery.Extera;

import b1.d_2;
import b1.f_2;
import b1.j_2;
import b1.o_2;

public class AppOpenManager_LifecycleAdapter implements d_2 {
    public final AppOpenManager manager;
    public AppOpenManager_LifecycleAdapter(AppOpenManager manager) {
        this.manager = manager;
    }
    @Override
    public void a(j_2 owner, f_2.a_2 event, boolean onAny, o_2 logger) {
        boolean hasLogger = logger != null;
        // Calls flagged onAny are ignored; only ON_START reaches the manager.
        if (onAny) {
            return;
        }
        if (event ==  f_2.a_2.ON_START) {
            if (hasLogger) {
                // record the call and skip it if onStart already ran
                Integer previous = logger.a.get("onStart");
                int calls = previous != null ? previous : 0;
                boolean alreadyCalled = (calls & 1) != 0;
                // OR keeps any other bits already stored under this key.
                logger.a.put("onStart", calls | 1);
                if (alreadyCalled) {
                    return;
                }
            }
            manager.onStart();
        }
    }
}
