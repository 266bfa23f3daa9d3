package kd.bos.form;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Stand-in for the platform's form view and the host runtime that runs a form's plug-in. It records,
 * in order, what the browser receives: notifications, messages, URLs, shown forms and each control's
 * client calls. The document client itself is not rebuilt: its replies are handed in by the caller.
 */
public class FormView {

    private final MainEntityType type;
    private final FormShowParameter showParameter;
    private final DataModel model;
    private final Map<String, String> pageCache = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final List<String> received = new ArrayList<>();
    private FormView opened;

    /**
     * Opens a form with new data, or a bill form with the stored record of the given primary key.
     */
    public static FormView open(String formId, Object pkId) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId(formId);
        return new FormView(param, pkId);
    }

    public static FormView open(FormShowParameter param) {
        return new FormView(param, null);
    }

    private FormView(FormShowParameter param, Object pkId) {
        this.type = EntityMetadataCache.getDataEntityType(param.getFormId());
        this.showParameter = param;
        DynamicObject data = pkId == null ? new DynamicObject(type) : BusinessDataServiceHelper.loadSingle(pkId, type.getName());
        this.model = new DataModel(data);
        AbstractFormPlugin plugin = (AbstractFormPlugin) create(type.getPlugin());
        plugin.setView(this);
        EventObject e = new EventObject(this);
        plugin.registerListener(e);
        if (pkId == null) {
            plugin.afterCreateNewData(e);
        }
        plugin.afterBindData(e);
    }

    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    public DataModel getModel() {
        return model;
    }

    public Map<String, String> getPageCache() {
        return pageCache;
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> {
            String kind = type.getControlType(k);
            if (kind == null) {
                throw new IllegalArgumentException(type.getName() + " has no control " + k);
            }
            Control control = (Control) create("kd.bos.form.control." + kind);
            control.setKey(k);
            control.setView(this);
            return control;
        });
    }

    /**
     * What the browser has received, in order.
     */
    public List<String> getReceived() {
        return received;
    }

    /**
     * The form that this view opened last, by URL or as a shown form.
     */
    public FormView getOpened() {
        return opened;
    }

    public void showErrorNotification(String message) {
        received.add("error: " + message);
    }

    public void showTipNotification(String message) {
        received.add("tip: " + message);
    }

    public void showSuccessNotification(String message) {
        received.add("success: " + message);
    }

    public void showMessage(String message) {
        received.add("message: " + message);
    }

    /**
     * Sends one call of a control to its client, with the arguments as JSON.
     */
    public void addClientCall(String key, String method, Object... args) {
        received.add(key + "." + method + " " + SerializationUtils.toJsonString(args));
    }

    /**
     * Does what the WebOffice browser does with the URL: opens the form that its "#/dform?" fragment
     * names, with the fragment's custom parameters.
     */
    @SuppressWarnings("unchecked")
    public void openUrl(String url) {
        received.add("url: " + url);
        FormShowParameter param = new FormShowParameter();
        for (String pair : url.substring(url.indexOf("#/dform?") + "#/dform?".length()).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if ("formId".equals(nameValue[0])) {
                param.setFormId(nameValue[1]);
            } else if ("customParams".equals(nameValue[0])) {
                try {
                    String json = URLDecoder.decode(nameValue[1], "utf-8");
                    SerializationUtils.fromJsonString(json, Map.class).forEach((name, value) -> param.setCustomParam((String) name, value));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        opened = open(param);
    }

    public void showForm(FormShowParameter param) {
        received.add("form: " + param.getFormId());
        opened = open(param);
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
