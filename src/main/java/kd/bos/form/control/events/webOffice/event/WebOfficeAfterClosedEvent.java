package kd.bos.form.control.events.webOffice.event;

import java.util.EventObject;

/**
 * The client's report that the document window has closed.
 */
public class WebOfficeAfterClosedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public WebOfficeAfterClosedEvent(Object source) {
        super(source);
    }
}
