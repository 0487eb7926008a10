/*
 * Callback reporting the clicked GiftCardModel and its list position.
 */
package sylarel.dadaphotography.listeners;

import sylarel.dadaphotography.model.GiftCardModel;

public interface OnItemClickListener {

    void onClick(GiftCardModel item, int position);
}
