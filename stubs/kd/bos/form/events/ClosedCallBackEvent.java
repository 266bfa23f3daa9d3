package kd.bos.form.events;

import java.util.EventObject;

/**
 * Stand-in for the platform's event of a child form closing.
 */
public class ClosedCallBackEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public ClosedCallBackEvent(Object source) {
        super(source);
    }
}
