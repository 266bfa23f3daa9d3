package kd.bos.form.control.model;

/**
 * The size of a picture inserted by the WebOffice control, as CSS lengths ("20px", "5cm" or a bare
 * number).
 */
public class WebOfficeImageStyle {

    private String height;
    private String width;

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
