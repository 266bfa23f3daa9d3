package kd.bos.form.control.model;

/**
 * A picture inserted by the WebOffice control: its URL, its style, and the bookmark to put it at
 * (none: at the cursor).
 */
public class WebOfficeImage {

    private String imageUrl;
    private WebOfficeImageStyle imageStyle;
    private String field;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageStyle(WebOfficeImageStyle imageStyle) {
        this.imageStyle = imageStyle;
    }

    public void setField(String field) {
        this.field = field;
    }
}
