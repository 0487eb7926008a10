/*
 * Binds one text view or menu item to a string resource id and a text kind. Localizer reads these
 * pairs after a locale change: type 1 sets the text or menu title, type 2 sets a hint, and each
 * constructor fills exactly one control.
 */
package eldeno.project;

import android.view.MenuItem;
import android.widget.TextView;

public class LocalizationPair{

    public TextView text_control = null;
    public MenuItem menu_control = null;
    public int text_type;
    public int string_id;

    public LocalizationPair(MenuItem menu_control, int string_id, int text_type){
        this.menu_control = menu_control;
        this.string_id = string_id;
        this.text_type = text_type;
    }

    public LocalizationPair(TextView text_control, int string_id, int text_type){
        this.text_control = text_control;
        this.string_id = string_id;
        this.text_type = text_type;
    }
}
