// Stand-in for the native layer of the MetaSec SDK that ms.token.MetaSecTokenManager calls: not the real SDK;
// the handlers registered for calls of the native layer. No native code calls back in the stand-in;
// run through NativeCallInvoker each answers null.
package ms.token;

class NullCallHandler implements NativeCallDispatcher.Handler {
    @Override
    public Object handle(int arg, long handle, String text, Object data) {
        return null;
    }
}

class Call01000001Handler extends NullCallHandler {}
class Call01000002Handler extends NullCallHandler {}
class Call01000003Handler extends NullCallHandler {}
class Call01000005Handler extends NullCallHandler {}
class Call01000006Handler extends NullCallHandler {}
class Call01000007Handler extends NullCallHandler {}
class Call01000008Handler extends NullCallHandler {}
class Call01000009Handler extends NullCallHandler {}
class Call0100000AHandler extends NullCallHandler {}
class Call0100000CHandler extends NullCallHandler {}
class Call01000010Handler extends NullCallHandler {}
class Call01000011Handler extends NullCallHandler {}
class Call01000013Handler extends NullCallHandler {}
class Call01000016Handler extends NullCallHandler {}
class Call01000017Handler extends NullCallHandler {}
class Call01000018Handler extends NullCallHandler {}
class Call01000019Handler extends NullCallHandler {}
class Call0100001AHandler extends NullCallHandler {}
class Call0100001BHandler extends NullCallHandler {}
class Call0100001CHandler extends NullCallHandler {}
class Call0100001DHandler extends NullCallHandler {}
class Call0100001EHandler extends NullCallHandler {}
class Call0100001FHandler extends NullCallHandler {}
class Call01000020Handler extends NullCallHandler {}
class Call01000021Handler extends NullCallHandler {}
class Call01000022Handler extends NullCallHandler {}
class Call01000023Handler extends NullCallHandler {}
class Call01000024Handler extends NullCallHandler {}
class Call01000025Handler extends NullCallHandler {}
class Call01000026Handler extends NullCallHandler {}
class Call01000027Handler extends NullCallHandler {}
class Call01000028Handler extends NullCallHandler {}
class Call01000029Handler extends NullCallHandler {}
class Call0100002AHandler extends NullCallHandler {}
class Call0100002BHandler extends NullCallHandler {}
class Call0100002DHandler extends NullCallHandler {}
class Call02000003Handler extends NullCallHandler {}
