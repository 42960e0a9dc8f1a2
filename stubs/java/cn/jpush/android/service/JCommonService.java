// Stand-in for the JPush Android SDK (cn.jpush.android, not on Maven Central): only the members the app uses.
// There is no push connection here: the service binds to nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The common service that the push SDK asks the app to declare in its manifest. */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
