/*
 * Binds gift-card rows in a RecyclerView, each showing a price and four check boxes that act as a
 * one-of-four colour choice. The choice is stored in the row's GiftCardModel as a colour code: 1
 * to 4 for boxes A to D, and 0 for none. Every bind ticks the boxes again from that code, so a
 * recycled row shows its own choice. Boxes A and B react through change listeners, B, C and D also
 * through click listeners, and each handler unticks the other boxes before it writes the code.
 */
package sylarel.dadaphotography.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.listeners.OnItemClickListener;
import sylarel.dadaphotography.model.GiftCardModel;

import java.util.ArrayList;

public class GiftCardAdapter extends RecyclerView.Adapter<GiftCardAdapter.MyViewHolder> {

    private ArrayList<GiftCardModel> giftCardList;
    private Context ctx;
    private OnItemClickListener listener;
    /**
     * Written only by checkBoxA's change listener, with the adapter position of that row.
     */
    private int lastCheckedPosition = -1;
    private boolean flag = false;

    public GiftCardAdapter(Context ctx, ArrayList<GiftCardModel> giftCardList) {
        this.ctx = ctx;
        this.listener = listener;
        this.giftCardList = giftCardList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gift_card, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The listeners below write to the model of this row, kept in a final local.
        final GiftCardModel giftCardModel = giftCardList.get(position);
        holder.txt_price.setText(giftCardModel.getPrice());
        // Listeners are replaced on every bind, so a recycled holder never keeps callbacks from
        // its previous row; the boxes are first set from this row's colour.
        holder.checkBoxA.setOnCheckedChangeListener(null);
        holder.checkBoxB.setOnCheckedChangeListener(null);
        // A and B have no listeners at this point, so these calls write no colour back; C and D
        // carry only click listeners, which setChecked does not fire.
        holder.checkBoxA.setChecked(giftCardModel.getColor() == 1);
        holder.checkBoxB.setChecked(giftCardModel.getColor() == 2);
        holder.checkBoxC.setChecked(giftCardModel.getColor() == 3);
        holder.checkBoxD.setChecked(giftCardModel.getColor() == 4);
        holder.checkBoxA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a box being ticked clears the others, so a box cleared this way clears
                // nothing in turn.
                if (b) {
                    holder.checkBoxB.setChecked(false);
                    holder.checkBoxC.setChecked(false);
                    holder.checkBoxD.setChecked(false);
                }
                // Must run after the other boxes are cleared. Unticking B fires B's change
                // listener, which stores 0, so this line has to come last to leave 1 in the model.
                // Example: with B ticked, ticking A makes B store 0, then this line stores 1.
                giftCardModel.setColor(b ? 1 : 0);
                // getAdapterPosition gives the row's index at click time, not the position from
                // the bind.
                lastCheckedPosition = holder.getAdapterPosition();

            }
        });
        holder.checkBoxB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    holder.checkBoxA.setChecked(false);
                    holder.checkBoxC.setChecked(false);
                    holder.checkBoxD.setChecked(false);
                }
                // Unticking A here fires A's listener, which stores 0 and updates
                // lastCheckedPosition; this line then overwrites the colour with 2.
                giftCardModel.setColor(b ? 2 : 0);
            }
        });
        // checkBoxB has both a change listener and a click listener. A click runs both, and the
        // click listener stores the box's new checked state again.
        holder.checkBoxB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.checkBoxA.setChecked(false);
                holder.checkBoxC.setChecked(false);
                holder.checkBoxD.setChecked(false);
                giftCardModel.setColor(holder.checkBoxB.isChecked() ? 2 : 0);
            }
        });
        // A click has already toggled C when this runs, so ticking it again keeps C ticked even on
        // a second click. The colour is written last, after unticking A and B has made their
        // change listeners store 0.
        holder.checkBoxC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.checkBoxA.setChecked(false);
                holder.checkBoxB.setChecked(false);
                holder.checkBoxC.setChecked(true);
                holder.checkBoxD.setChecked(false);
                giftCardModel.setColor(3);
            }
        });
        // Works like C for box D: D always ends ticked and the model ends with colour 4.
        holder.checkBoxD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.checkBoxA.setChecked(false);
                holder.checkBoxC.setChecked(false);
                holder.checkBoxD.setChecked(true);
                holder.checkBoxB.setChecked(false);
                giftCardModel.setColor(4);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list.
        return giftCardList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_gift_card,btn_grey,btn_yellow,btn_blue,btn_pink;
        private CheckBox checkBoxA,checkBoxB,checkBoxC,checkBoxD;
        private TextView txt_price;
        private RadioGroup radioGroup;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_gift_card = (ImageView) itemView.findViewById(R.id.iv_gift_card);
            txt_price = (TextView) itemView.findViewById(R.id.txt_price);
            checkBoxA = (CheckBox) itemView.findViewById(R.id.checkBoxA);
            checkBoxB = (CheckBox) itemView.findViewById(R.id.checkBoxB);
            checkBoxC = (CheckBox) itemView.findViewById(R.id.checkBoxC);
            checkBoxD = (CheckBox) itemView.findViewById(R.id.checkBoxD);
        }

        /**
         * Makes a tap on the whole row report the given item and position; it needs a non-null
         * listener when the row is tapped.
         */
        public void sendData(final GiftCardModel item, final int pos , final OnItemClickListener listener){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(item,pos);
                }
            });

        }
    }
}
