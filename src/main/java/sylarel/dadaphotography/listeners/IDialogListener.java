/*
 * Callback pair a dialog calls when its OK or Cancel button is pressed.
 */
package sylarel.dadaphotography.listeners;

public interface IDialogListener {

    void okClick();

    void cancelClick();

}
