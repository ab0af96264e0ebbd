// Stand-in for the drama SDK (com.bytedance.sdk.djx): not the real SDK; a widget the host puts on screen
// through its fragment.
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

public interface IDJXWidget {
    Fragment getFragment();
}
