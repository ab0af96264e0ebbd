// Stand-in for the native layer of the MetaSec SDK that ms.token.MetaSecTokenManager calls: not the real SDK;
// runs a call by code through the handler registered for it in NativeCallDispatcher (null when
// none is registered).
package ms.token;

public class NativeCallInvoker {

    public static Object invoke(int code, int arg, long handle, String text, Object data) {
        NativeCallDispatcher.Handler handler = NativeCallDispatcher.handler(code);
        return handler == null ? null : handler.handle(arg, handle, text, data);
    }
}
