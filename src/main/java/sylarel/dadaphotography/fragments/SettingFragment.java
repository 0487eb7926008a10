/*
 * Settings menu with three text links, for support, terms and privacy, each opening another screen
 * in the host's container. The fragment itself is the click listener. onClick maps the tapped view
 * id to a FragmentInstance key and replaces the content of R.id.container, passing true, no bundle
 * and a tag.
 */
package sylarel.dadaphotography.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sylarel.dadaphotography.FragmentFactory.FragmentInstance;
import sylarel.dadaphotography.R;
import sylarel.dadaphotography.activity.HomeActivity;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private TextView support, t_c, privacy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.farg_settings, container, false);

        HomeActivity mMainActivity = (HomeActivity) mActivity;
        mMainActivity.setHeaderHome(R.mipmap.arrow_white, "Settings");

        initView(rootView);

        return rootView;
    }

    private void initView(View view) {
        support = (TextView) view.findViewById(R.id.support);
        t_c = (TextView) view.findViewById(R.id.t_c);
        privacy = (TextView) view.findViewById(R.id.privacy);

        // All three links share this fragment as their listener, so onClick tells them apart by
        // id.
        support.setOnClickListener(this);
        t_c.setOnClickListener(this);
        privacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A switch on R.id values compiles only where resource ids are constants, as they are in
        // an app module.
        switch (v.getId()) {
            case R.id.support:
                // The string key selects the fragment to build, and the last argument is its tag,
                // e.g. support.
                mActivity.replaceFragment(FragmentInstance.getInstance().getFragment("supportFragment"), R.id.container, true, null, "support");
                break;

            case R.id.t_c:
                mActivity.replaceFragment(FragmentInstance.getInstance().getFragment("termsFragment"), R.id.container, true, null, "terms");
                break;

            case R.id.privacy:
                mActivity.replaceFragment(FragmentInstance.getInstance().getFragment("privacyFragment"), R.id.container, true, null, "privacy");
                break;
        }
    }
}
