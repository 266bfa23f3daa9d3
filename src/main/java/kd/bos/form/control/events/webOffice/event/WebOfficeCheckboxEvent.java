package kd.bos.form.control.events.webOffice.event;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

/**
 * The reply to getAllCheckBoxs: the document's check boxes, each as its data.
 */
public class WebOfficeCheckboxEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final List<Map<String, Object>> checkBoxes;

    public WebOfficeCheckboxEvent(Object source, List<Map<String, Object>> checkBoxes) {
        super(source);
        this.checkBoxes = checkBoxes;
    }

    public List<Map<String, Object>> getCheckBoxes() {
        return checkBoxes;
    }
}
