package kd.bos.form.control.events.webOffice.event;

import java.util.EventObject;

/**
 * The reply to sendIsFieldRevise: whether the bookmark's field is marked as revised.
 */
public class WebOfficeIsFieldReviseEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final boolean fieldRevise;

    public WebOfficeIsFieldReviseEvent(Object source, boolean fieldRevise) {
        super(source);
        this.fieldRevise = fieldRevise;
    }

    public boolean isFieldRevise() {
        return fieldRevise;
    }
}
