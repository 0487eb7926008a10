/*
 * Shows a grid of albums in a RecyclerView in one of two layouts, chosen by the type string given
 * at construction: "home" rows show a cover, title and count, and "subCategory" rows show only an
 * image. The same type string drives both onCreateViewHolder and onBindViewHolder, so the holder
 * class created always matches the cast made when binding. Tapping an image fills a Bundle and
 * asks the hosting BaseActivity to put a fragment from FragmentInstance into the container. Items
 * are cast to Albums on bind, so the list must hold Albums whatever T is.
 */
package sylarel.dadaphotography.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import sylarel.dadaphotography.FragmentFactory.FragmentInstance;
import sylarel.dadaphotography.R;
import sylarel.dadaphotography.activity.BaseActivity;
import sylarel.dadaphotography.model.Albums;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class CategoryAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide loads and cast to BaseActivity in the click handlers, so it must be a
     * BaseActivity instance and not just any Context.
     */
    private Context ctx;
    /**
     * Holds the caller's list by reference; getItemCount reads it live, and a subCategory click
     * passes the whole list on in the Bundle.
     */
    private ArrayList<T> items;
    /**
     * Fixed for the adapter's life; it picks both the row layout and the binding branch.
     */
    private String type;
    /**
     * Holds only the most recently inflated row; each onCreateViewHolder call overwrites it before
     * wrapping it in a holder.
     */
    private View v;

    public CategoryAdapter(Context ctx,String type, ArrayList<T> items) {
        this.ctx = ctx;
        this.items = items;
        this.type = type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       RecyclerView.ViewHolder holder = null;

        // A string switch compares with equals, so the type must be exactly "home" or
        // "subCategory", including case.
        switch (type){
            case "home":
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_row,parent,false);
                holder= new MyViewHolder(v);
                break;
            case "subCategory":
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_row_sub_category,parent,false);
                holder= new SubCategoryHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

                switch (type){
                    case "home":

                        // Kept in a final local so the click listener created below can read this
                        // album.
                        final Albums albums = (Albums) items.get(position);
                        // Title and count are set at once, so they show whether or not the image
                        // loads.
                        ((MyViewHolder)holder).txtAlbum.setText(albums.getTitle());
                        ((MyViewHolder)holder).txtCount.setText(albums.getCount()+" Count");
                        // The cover URL is the album media path followed by getImage_name(). The
                        // placeholder shows while loading, and both listener methods return false,
                        // so Glide still handles failures itself and puts the loaded image into
                        // iv_grid.
                        Glide.with(ctx).load("http://photos.example/public/media/album/"+albums.getImage_name()).placeholder(R.drawable.ic_progress).listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        }).into(((MyViewHolder)holder).iv_grid);

                        ((MyViewHolder)holder).iv_grid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only the image opens the next screen, not the whole row; the
                                // bundle carries the album id and its title, under "header", for
                                // the subCategory fragment.
                                Bundle bundle = new Bundle();
                                bundle.putString("id",albums.getId());
                                bundle.putString("header",albums.getTitle());
                                ((BaseActivity)ctx).replaceFragment(FragmentInstance.getInstance().getFragment("subCategory"),
                                        R.id.container, true, bundle,"subCategory");
                            }
                        });
                        break;
                    case "subCategory":
                        // Sub-category rows load from the album details path and set no text,
                        // because SubCategoryHolder looks up only the image.
                        final Albums albums1 = (Albums) items.get(position);
                        Glide.with(ctx).load("http://photos.example/public/media/albumdetails/"+albums1.getImage_name()).placeholder(R.drawable.ic_progress).listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                return false;
                            }
                        }).into(((SubCategoryHolder)holder).iv_grid);

                        ((SubCategoryHolder)holder).iv_grid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putString("id",albums1.getId());
                                // position is the index from this bind, effectively final for the
                                // inner class, and is sent with the full list so the viewPager
                                // fragment knows which item was tapped.
                                bundle.putInt("pos",position);
                                bundle.putString("name",albums1.getName());
                                // Passing the list needs every item to be Parcelable; the generic
                                // cast is not checked at run time, so the list goes into the
                                // Bundle unchanged.
                                bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) items);
                                ((BaseActivity)ctx).replaceFragment(FragmentInstance.getInstance().getFragment("viewPager"),
                                        R.id.container, true,bundle,"viewPager");
                            }
                        });
                        break;
                }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    /**
     * Holder for "home" rows; the views are looked up once per inflated row, so later binds skip
     * findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_grid;
        private TextView txtAlbum,txtCount;


        public MyViewHolder(View itemView) {
            super(itemView);
            iv_grid = (ImageView) itemView.findViewById(R.id.iv_grid);
            txtAlbum = (TextView) itemView.findViewById(R.id.txtAlbum);
            txtCount = (TextView) itemView.findViewById(R.id.txtAlbumCount);
        }
    }

    public class SubCategoryHolder extends RecyclerView.ViewHolder{
        private ImageView iv_grid;
        private TextView txtAlbum;

        public SubCategoryHolder(View itemView) {
            super(itemView);
            iv_grid = (ImageView) itemView.findViewById(R.id.iv_grid);

        }

    }

}
