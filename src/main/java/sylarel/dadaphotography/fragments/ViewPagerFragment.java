/*
 * Shows album images in a swipeable pager that opens at a chosen image. onCreateView reads the id,
 * the name, the start position and a parcelable list of Albums from the arguments, and sets the
 * header to the name. intView then builds an ImagePagerAdapter over the list and jumps to the
 * start position. The pager field is public, so code holding this fragment can reach it.
 */
package sylarel.dadaphotography.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.activity.HomeActivity;
import sylarel.dadaphotography.adapters.ImagePagerAdapter;
import sylarel.dadaphotography.model.Albums;

import java.util.ArrayList;

public class ViewPagerFragment extends BaseFragment {

    private String id = "";
    private String name = "";
    /**
     * The index of the page shown first; it is 0 when no arguments were given.
     */
    private int position;
    private ArrayList<Albums> list;
    public ViewPager viewpager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_pager, container, false);
        list = new ArrayList<>();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
            name = bundle.getString("name");
            position = bundle.getInt("pos");
            // Without a bundle, list stays the empty list created above and position stays 0.
            list = bundle.getParcelableArrayList("list");
            Log.d("SubCategory", "onCreateView: " + id);
        }
        ((HomeActivity) mActivity).setHeaderHome(R.mipmap.arrow_white, name);
        intView(view);
        return view;
    }

    public void intView(View view) {

        viewpager = view.findViewById(R.id.pager);
        // position is passed to the adapter as well as used as the starting page.
        ImagePagerAdapter pageradapter = new ImagePagerAdapter(mActivity, list, position);
        viewpager.setAdapter(pageradapter);

        // This call comes after setAdapter because ViewPager ignores setCurrentItem while it has
        // no adapter.
        viewpager.setCurrentItem(position);
        pageradapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
