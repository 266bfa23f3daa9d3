/*
 * Holds only the view passed to setView and reads the model, page cache and controls from it, so
 * calling any of those first throws a NullPointerException; the event hooks do nothing.
 */
package kd.bos.form.plugin;

import java.util.EventObject;
import java.util.Map;

import kd.bos.form.DataModel;
import kd.bos.form.FormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.ClosedCallBackEvent;

/**
 * Stand-in for the platform's form plug-in base: its view, model, page cache and controls, and the
 * events that the host calls.
 */
public abstract class AbstractFormPlugin implements ClickListener, ItemClickListener {

    private FormView view;

    public void setView(FormView view) {
        this.view = view;
    }

    public FormView getView() {
        return view;
    }

    public DataModel getModel() {
        return view.getModel();
    }

    public Map<String, String> getPageCache() {
        return view.getPageCache();
    }

    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }

    public void addClickListeners(String... keys) {
        for (String key : keys) {
            getControl(key).addClickListener(this);
        }
    }

    public void addItemClickListeners(String... keys) {
        for (String key : keys) {
            this.<Toolbar>getControl(key).addItemClickListener(this);
        }
    }

    public void registerListener(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void afterBindData(EventObject e) {
    }

    @Override
    public void click(EventObject evt) {
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
    }

    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
    }
}
