/*
 * Caches Typeface objects by asset path in one shared instance, so each font file is read from the
 * assets only once per process. getInstance creates the instance on first use. setTypeFace loads a
 * missing font through the text view's context, stores it, and then applies the cached copy.
 */
package sylarel.dadaphotography.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Loads each font of the assets once and keeps it by name.
 */
public class FontManager {

    private static FontManager fontManager;
    private HashMap<String, Typeface> fonts = new HashMap<>();

    public static FontManager getInstance(Context context) {
        if (fontManager == null)
            fontManager = new FontManager();
        return fontManager;
    }

    public void setTypeFace(TextView textView, String name) {
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(textView.getContext().getAssets(), name);
            fonts.put(name, typeface);
        }
        textView.setTypeface(typeface);
    }
}
