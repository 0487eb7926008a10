/*
 * Fills four text views from the launching intent's extras and closes when the button is tapped.
 */
package eldeno.project;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the receipt of a transaction from the extras it is given.
 */
public class ReceiptActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        // The intent must carry extras. A missing key gives null, which a TextView shows as empty.
        // The amount line puts the currency first, as in "SAR 50".
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.txtReceiptTrans)).setText(extras.getString("transaction_id"));
        ((TextView) findViewById(R.id.txtReceiptAmount)).setText(extras.getString("currency") + " " + extras.getString("amount"));
        ((TextView) findViewById(R.id.txtReceiptName)).setText(extras.getString("cc_holder_name"));
        ((TextView) findViewById(R.id.txtReceiptSms)).setText(extras.getString("sms"));
        Button btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
