package kd.bos.form.control.model;

/**
 * A bookmark of the WebOffice control: its key and the text it holds.
 */
public class WebOfficeMark {

    private final String key;
    private final String value;

    public WebOfficeMark(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
