// Stand-in for the native layer of the MetaSec SDK that ms.token.MetaSecTokenManager calls: not the real SDK;
// the step run once the handlers are registered; the stand-in has nothing to do there.
package ms.token;

public class PostInitHook {

    public static void run() {
    }
}
