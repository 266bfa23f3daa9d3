/*
 * Plain holder filled through setters and never read by the code shown. TemplateEditorTest expects
 * addWaterMark to reach the client as JSON keyed by these field names, so renaming a field changes
 * what the client receives. Fields left unset keep Java defaults: 0 for the numbers, null for the
 * strings.
 */
package kd.bos.form.control.model;

/**
 * A text watermark added by the WebOffice control.
 */
public class WebofficeWaterMark {

    private int fontSize;
    private String fontFamily;
    private String left;
    private String top;
    private String fontColor;
    private String text;
    private int rotation;
    private float transparency;

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }
}
