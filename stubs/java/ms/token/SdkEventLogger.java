// Stand-in for the native layer of the MetaSec SDK that ms.token.MetaSecTokenManager calls: not the real SDK;
// the event logger given to the install SDK: writes its events to the Android log.
package ms.token;

import android.util.Log;

import com.bytedance.bdinstall.IEventLogger;

public class SdkEventLogger implements IEventLogger {

    @Override
    public void onEvent(String name, String params) {
        Log.d("SdkEventLogger", name + " " + params);
    }
}
