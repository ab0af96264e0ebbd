// Stand-in for the native layer of the MetaSec SDK that ms.token.MetaSecTokenManager calls: not the real SDK;
// holds the application context.
package ms.token;

import android.content.Context;

public class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private volatile Context context;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
