package kd.bos.form.control.events.webOffice.event;

import java.util.EventObject;

/**
 * The client's reply with its custom parameter.
 */
public class WebOfficeCustomEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public WebOfficeCustomEvent(Object source) {
        super(source);
    }
}
