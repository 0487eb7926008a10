/*
 * Lists gift cards through a BaseAdapter where the user picks one card and one of four colours,
 * then buys it with a button owned by GiftCardActivity. The pick is kept in adapter fields, not in
 * the models: the tapped row index, its colour code (1 to 4 for boxes A to D, 0 before any pick),
 * and that card's price and validity. Each box click stores these and calls notifyDataSetChanged,
 * so getView rebuilds every row and ticks a box only on the picked row. The buy button reads the
 * same fields to start SendGiftCardActivity, so ctx must be a GiftCardActivity.
 */
package sylarel.dadaphotography.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.activity.GiftCardActivity;
import sylarel.dadaphotography.activity.SendGiftCardActivity;
import sylarel.dadaphotography.listeners.OnItemClickListener;
import sylarel.dadaphotography.model.GiftCardModel;

import java.util.ArrayList;

public class GiftCardListAdapter extends BaseAdapter {

    private ArrayList<GiftCardModel> giftCardList;
    private Context ctx;
    private OnItemClickListener listener;
    /**
     * Reassigned to the current row on every getView call, so listeners must use the final tag
     * copy and not this field.
     */
    private GiftCardModel giftCardModel;
    /**
     * Colour code of the last pick, sent as the "color" extra; it is always set to the same value
     * as checkedPosition.
     */
    private int color = 0;
    private int counter = 0;
    /**
     * Index of the row picked last; -1 matches no row.
     */
    private int mCheckedPostion = -1;
    /**
     * Price and validity of the picked card, copied from its model when a box is clicked; they
     * stay empty until then.
     */
    private String price = "";
    private String valid = "";
    /**
     * Colour code of the last pick; 0 means nothing has been chosen, which the buy button checks.
     */
    int checkedPosition = 0;


    public GiftCardListAdapter(Context ctx, ArrayList<GiftCardModel> giftCardList) {
        this.ctx = ctx;
        this.giftCardList = giftCardList;
    }

    @Override
    public int getCount() {
        return giftCardList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the model; callers that need the card must index
        // giftCardList.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view1, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and view1 is never reused, so every box starts
        // unticked and only the branches below tick one.
        View view = LayoutInflater.from(ctx).inflate(R.layout.row_gift_card, viewGroup, false);
        giftCardModel = giftCardList.get(i);
        final ImageView iv_gift_card;
        final TextView txt_price;
        final RadioGroup radioGroup;
        final CheckBox checkBoxA,checkBoxB,checkBoxC,checkBoxD;
        iv_gift_card = (ImageView) view.findViewById(R.id.iv_gift_card);
        txt_price = (TextView) view.findViewById(R.id.txt_price);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        checkBoxA = (CheckBox) view.findViewById(R.id.checkBoxA);
        checkBoxB = (CheckBox) view.findViewById(R.id.checkBoxB);
        checkBoxC = (CheckBox) view.findViewById(R.id.checkBoxC);
        checkBoxD = (CheckBox) view.findViewById(R.id.checkBoxD);

        txt_price.setText(giftCardModel.getPrice());
        // Snapshot of this row's model for the click listeners, since the giftCardModel field
        // moves on to later rows.
        final GiftCardModel tag = giftCardModel;
        checkBoxA.setTag(tag);
        checkBoxB.setTag(tag);
        checkBoxC.setTag(tag);
        checkBoxD.setTag(tag);

        // Example: after box B is clicked in row 2, checkedPosition and mCheckedPostion are both
        // 2. On the rebind only row 2 ticks B and shows the blue image, and every other row just
        // has A, C and D unticked.
        if (checkedPosition == 1) {
                    checkBoxB.setChecked(false);
                    checkBoxC.setChecked(false);
                    checkBoxD.setChecked(false);
            if(mCheckedPostion == i){
                checkBoxA.setChecked(true);
                iv_gift_card.setImageResource(R.drawable.gift_card);
            }
        }

        if (checkedPosition == 2) {
            if(mCheckedPostion == i){
                checkBoxB.setChecked(true);
                iv_gift_card.setImageResource(R.drawable.gift_blue);
            }
                    checkBoxC.setChecked(false);
                    checkBoxD.setChecked(false);
                    checkBoxA.setChecked(false);

        }

        if (checkedPosition == 3) {
            if(mCheckedPostion == i){
                checkBoxC.setChecked(true);
                iv_gift_card.setImageResource(R.drawable.gift_yellow);
            }
                    checkBoxB.setChecked(false);
                    checkBoxD.setChecked(false);
                    checkBoxA.setChecked(false);

        }

        if (checkedPosition == 4){
            if(mCheckedPostion == i){
                checkBoxD.setChecked(true);
                iv_gift_card.setImageResource(R.drawable.gift_grey);
            }
                    checkBoxC.setChecked(false);
                    checkBoxB.setChecked(false);
                    checkBoxA.setChecked(false);

        }


        checkBoxA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click has already toggled A. The handler unticks the others, records the
                // pick, and notifyDataSetChanged rebuilds all rows from the fields, so what is
                // shown comes from the fields and not from the toggle.
                checkBoxB.setChecked(false);
                checkBoxC.setChecked(false);
                checkBoxD.setChecked(false);
                color = 1;
                checkedPosition =1;
                mCheckedPostion = i;
                notifyDataSetChanged();
                price = tag.getPrice();
                valid = tag.getValid_upto();
            }
        });

        checkBoxB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as box A, recording colour code 2.
                checkBoxA.setChecked(false);
                checkBoxC.setChecked(false);
                checkBoxD.setChecked(false);
                checkedPosition =2;
                mCheckedPostion = i;
                color = 2;
                notifyDataSetChanged();
                price = tag.getPrice();
                valid = tag.getValid_upto();
            }
        });

        checkBoxC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as box A, recording colour code 3.
                checkBoxA.setChecked(false);
                checkBoxB.setChecked(false);
                checkBoxD.setChecked(false);
                checkedPosition =3;
                color = 3;
                mCheckedPostion = i;
                notifyDataSetChanged();
                price = tag.getPrice();
                valid = tag.getValid_upto();

            }
        });

        checkBoxD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as box A, recording colour code 4.
                checkBoxA.setChecked(false);
                checkBoxB.setChecked(false);
                checkBoxC.setChecked(false);
                checkedPosition =4;
                color = 4;
                mCheckedPostion = i;
                notifyDataSetChanged();
                price = tag.getPrice();
                valid = tag.getValid_upto();

            }
        });

        ((GiftCardActivity)ctx).btn_buy_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This listener is replaced on every getView call, but each copy reads the same
                // adapter fields, so the row that set it last makes no difference.
                if(checkedPosition ==0){
                    Toast.makeText(ctx,"No Gift Card is selected",Toast.LENGTH_SHORT).show();
                }else {
                    // Inside the listener this i is the Intent and hides the row index parameter.
                    Intent i = new Intent(ctx,SendGiftCardActivity.class);
                    i.putExtra("price",price);
                    i.putExtra("valid",valid);
                    // color goes as an int extra, while price and valid go as strings.
                    i.putExtra("color",color);
                    ctx.startActivity(i);
                }


            }
        });

        return view;
    }
}
