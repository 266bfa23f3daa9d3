package kd.bos.form.control.events.webOffice.event;

import java.util.EventObject;

/**
 * The reply to sendOpenStatus: whether the document is open.
 */
public class WebOfficeOpenStatusEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final boolean open;

    public WebOfficeOpenStatusEvent(Object source, boolean open) {
        super(source);
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
