package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's show parameter: the form to open, how, and its custom parameters.
 */
public class FormShowParameter {

    private String formId;
    private final OpenStyle openStyle = new OpenStyle();
    private final Map<String, Object> customParams = new HashMap<>();

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public Object getCustomParam(String name) {
        return customParams.get(name);
    }

    public void setCustomParam(String name, Object value) {
        customParams.put(name, value);
    }
}
