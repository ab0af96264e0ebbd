// Stand-in for the drama SDK (com.bytedance.sdk.djx): not the real SDK; the drama detail widget's page:
// the drama's title and episode (the one watched last, at least 1). Showing it records the drama with
// that episode at the top of the watch history.
package com.bytedance.sdk.djx;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.model.DJXDrama;

public class DJXDramaDetailFragment extends Fragment {

    private static final String ARG_DRAMA = "djx_drama";

    static DJXDramaDetailFragment newInstance(DJXDrama drama) {
        DJXDramaDetailFragment fragment = new DJXDramaDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DRAMA, drama);
        fragment.setArguments(args);
        return fragment;
    }

    private DJXDrama drama() {
        Bundle args = getArguments();
        return args == null ? null : (DJXDrama) args.getSerializable(ARG_DRAMA);
    }

    /**
     * This stub's page shows only the drama's title and episode number as text on a black
     * background, whereas the SDK's drama detail widget plays the drama's episodes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(requireContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.BLACK);
        DJXDrama drama = drama();
        if (drama != null) {
            TextView title = new TextView(requireContext());
            title.setTextColor(Color.WHITE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            title.setText(drama.title);
            page.addView(title);
            TextView episode = new TextView(requireContext());
            episode.setTextColor(Color.WHITE);
            episode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            episode.setText("第" + Math.max(1, drama.index) + "集");
            page.addView(episode);
        }
        return page;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DJXDrama drama = drama();
        if (drama == null) return;
        DJXDrama watched = new DJXDrama();
        watched.id = drama.id;
        watched.title = drama.title;
        watched.status = drama.status;
        watched.index = Math.max(1, drama.index);
        watched.coverImage = drama.coverImage;
        watched.type = drama.type;
        watched.desc = drama.desc;
        DJXDramaHistory.record(requireContext(), watched);
    }
}
