package sylarel.dadaphotography.model;

public class GiftCardModel {

    private String id;
    private String price;
    private String valid_upto;
    private boolean blue;

    public String getPrice() {
        return price;
    }

    public String getValid_upto() {
        return valid_upto;
    }

    public void setBlue(boolean blue) {
        this.blue = blue;
    }
}
