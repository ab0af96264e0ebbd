// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api): not the real SDK; a content page whose
// fragment is a plain page.
package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class KsContentPage {
    private final long posId;
    private Fragment fragment;

    KsContentPage(long posId) {
        this.posId = posId;
    }

    public Fragment getFragment() {
        if (fragment == null) {
            fragment = new PageFragment();
            Bundle args = new Bundle();
            args.putLong(PageFragment.ARG_POS_ID, posId);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /** The plain page: a centred text naming the content position. */
    public static class PageFragment extends Fragment {
        static final String ARG_POS_ID = "ks_pos_id";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView page = new TextView(requireContext());
            page.setGravity(Gravity.CENTER);
            page.setBackgroundColor(Color.WHITE);
            page.setTextColor(Color.DKGRAY);
            long posId = getArguments() == null ? 0 : getArguments().getLong(ARG_POS_ID);
            page.setText("内容页\n" + posId);
            return page;
        }
    }
}
