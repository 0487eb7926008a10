/*
 * Base for the app's fragments. It keeps the hosting activity as a BaseActivity from attach
 * onward, and it offers a helper that fills a shared header layout with an icon and a centred
 * title, where a tap on the icon pops the last fragment.
 */
package sylarel.dadaphotography.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.activity.BaseActivity;

public class BaseFragment extends Fragment {

    protected BaseActivity mActivity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException under any host that is not a BaseActivity. Subclasses
        // read mActivity in onCreateView, which runs after this.
        mActivity = (BaseActivity) context;
    }

    /**
     * The view must contain iv_header and header_center; otherwise findViewById returns null and
     * the calls below throw.
     */
    public void fragmentHeader(int drawableIcon, String headerTitle, View view){
        ImageView headerIv = (ImageView) view.findViewById(R.id.iv_header);
        headerIv.setImageResource(drawableIcon);
        headerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.popLastFragment();
            }
        });

        TextView headerText = (TextView) view.findViewById(R.id.header_center);
        headerText.setText(headerTitle);
    }
}
