package kd.bos.form.control.events.webOffice.event;

import java.util.EventObject;

/**
 * The reply to isDocChanged: whether the document has been changed.
 */
public class WebOfficeDocChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final boolean changed;

    public WebOfficeDocChangeEvent(Object source, boolean changed) {
        super(source);
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }
}
