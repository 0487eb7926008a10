/*
 * Gift card value holder whose id, price and expiry have no setters, so only the display color can
 * change after creation.
 */
package sylarel.dadaphotography.model;

public class GiftCardModel {

    private String id;
    private String price;
    private String valid_upto;
    private int color;

    public String getPrice() {
        return price;
    }

    public String getValid_upto() {
        return valid_upto;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
