/*
 * Shows the result of a completed gift card purchase and lets the user share it or leave. onCreate
 * reads a SaveTransaction under "object" and a colour number under "color" from the launching
 * intent. iniView then fills the labels from that transaction, picks the card image for the colour
 * and wires the buttons. The confirm button clears the task and opens the landing or home screen,
 * depending on whether a "token" preference is stored. Every share icon passes the rlImage layout
 * to AppUtils.OnClickShare.
 */
package sylarel.dadaphotography.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sylarel.dadaphotography.R;
import sylarel.dadaphotography.model.SaveTransaction;
import sylarel.dadaphotography.util.AppUtils;
import sylarel.dadaphotography.util.PrefsHelper;

public class ConfirmationActivity extends BaseActivity {
    private ImageView ivConfirm, imageView, iv;
    private TextView conf_msg;
    private TextView validity;
    private TextView code;
    /**
     * Card colour number from the intent; values 1 to 4 each pick an image.
     */
    private int color;
    private RelativeLayout rlImage;
    private TextView from, to;
    /**
     * Must be non-null before iniView runs, since every label is filled from it.
     */
    private SaveTransaction transaction;
    private PrefsHelper helper;
    private TextView txt_price;
    private ImageView iv_whatsapp;
    private ImageView iv_insta;
    private ImageView iv_reddit;
    private ImageView iv_mail;
    private ImageView iv_twitter;
    private ImageView iv_fb;
    private TextView txt_mail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        // The header back arrow finishes this activity; the title is fixed to "Confirmation".
        setHeaderGiftCard(R.mipmap.arrow_white, "Confirmation");
        helper = new PrefsHelper(this);
        Intent extras = getIntent();
        if (extras != null) {
            transaction = (SaveTransaction) extras.getSerializableExtra("object");
            // 1 is the fallback, so a missing extra shows the gift_card image.
            color = extras.getIntExtra("color", 1);
        }
        iniView();
    }

    private void iniView() {
        txt_price = (TextView) findViewById(R.id.txt_price);
        conf_msg = (TextView) findViewById(R.id.conf_msg);
        validity = (TextView) findViewById(R.id.validity);
        ivConfirm = (ImageView) findViewById(R.id.conf_right);
        code = (TextView) findViewById(R.id.code);
        imageView = (ImageView) findViewById(R.id.imageView);
        rlImage = (RelativeLayout) findViewById(R.id.rlImage);


        iv_whatsapp = (ImageView) findViewById(R.id.iv_whatsapp);
        iv_insta = (ImageView) findViewById(R.id.iv_insta);
        iv_reddit = (ImageView) findViewById(R.id.iv_reddit);
        iv_mail = (ImageView) findViewById(R.id.iv_mail);
        iv_twitter = (ImageView) findViewById(R.id.iv_twitter);
        iv_fb = (ImageView) findViewById(R.id.iv_fb);
        txt_mail = (TextView) findViewById(R.id.txt_mail);
        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);

        // These reads need the "object" extra; without it transaction stays null and the first
        // getter throws NullPointerException.
        from.setText("From : " + transaction.getFrom_user());
        to.setText("To : " + transaction.getTo_user());
        txt_mail.setText("Your eGift card is successfully delivered to  " + transaction.getEmail());
        txt_price.setText(transaction.getAmount());
        conf_msg.setText(transaction.getMessage());
        validity.setText("Valid Until: " + transaction.getValid_upto());
        code.setText(transaction.getToken());
        // Only 1 to 4 change the image; any other value keeps whatever the layout sets for
        // imageView.
        if (color == 1)
            imageView.setImageResource(R.drawable.gift_card);
        if (color == 2)
            imageView.setImageResource(R.drawable.gift_blue);
        if (color == 3)
            imageView.setImageResource(R.drawable.gift_yellow);
        if (color == 4)
            imageView.setImageResource(R.drawable.gift_grey);

        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing "token" pref routes to LandingActivity, otherwise to HomeActivity.
                // Both clear the current task, so back does not return to this screen or any
                // earlier one.
                if (helper.getPref("token") == null) {
                    Intent intent = new Intent(ConfirmationActivity.this, LandingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ConfirmationActivity.this, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });


        iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.setPackage("com.whatsapp");
                // Each share handler hands the rlImage layout, which holds the card image, to
                // AppUtils.OnClickShare.
                AppUtils.OnClickShare(ConfirmationActivity.this,rlImage);
            }
        });

        iv_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                AppUtils.OnClickShare(ConfirmationActivity.this,rlImage);
            }
        });

        iv_insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.OnClickShare(ConfirmationActivity.this,rlImage);
            }
        });

        iv_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.OnClickShare(ConfirmationActivity.this,rlImage);
            }
        });

        iv_reddit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.OnClickShare(ConfirmationActivity.this,rlImage);
            }
        });

        iv_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.OnClickShare(ConfirmationActivity.this,rlImage);
            }
        });

    }

}
