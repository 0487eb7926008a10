/*
 * An EditText that applies a named typeface through FontManager. The name is either passed in
 * directly or read from the typeface attribute of the TextView styleable in XML, and getCTypeFace
 * returns the name last set.
 */
package sylarel.dadaphotography.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import sylarel.dadaphotography.R;

public class CustomEditText extends AppCompatEditText {
    private String typeFace;
    private Context context;

    public CustomEditText(Context context, String typeFaceLand) {
        super(context);
        this.context=context;
        setCTypeFace(typeFaceLand);
    }

    /**
     * This XML constructor also forces black text, set before the typeface is applied.
     */
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.TextView);
        // A null typeface name leaves the default typeface.
        String typeFaceLand = ta.getString(R.styleable.TextView_typeface);
        // The TypedArray must not be used after recycle(), so the typeface name is read first.
        ta.recycle();
        setTextColor(Color.BLACK);
        setCTypeFace(typeFaceLand);
    }

    public String getCTypeFace() {
        return (typeFace);
    }

    public void setCTypeFace(String typeFace) {
        this.typeFace = typeFace;
        if (typeFace != null)
            FontManager.getInstance(context).setTypeFace(this, typeFace);
    }
}
