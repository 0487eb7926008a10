/*
 * Supplies a ViewPager with one full-page ImageView per album entry. Glide downloads each image
 * from a fixed base URL followed by the entry's image name. Pages are created on demand in
 * instantiateItem and removed again in destroyItem, and the view itself serves as the page key.
 */
package sylarel.dadaphotography.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.model.Albums;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private Context ctx;
    private ArrayList<Albums> items;

    public ImagePagerAdapter(Context ctx, ArrayList<Albums> items, int position) {
        this.ctx = ctx;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the ImageView itself, so an identity
        // comparison is enough to match a view to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(ctx);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The progress drawable fills the page until Glide has fetched and decoded the image, and
        // the ImageView keeps FIT_CENTER scaling.
        Glide.with(ctx).load("http://photos.example/public/media/albumdetails/" + items.get(position).getImage_name()).placeholder(R.drawable.ic_progress).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
