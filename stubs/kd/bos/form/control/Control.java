package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.cache.CacheFactory;
import kd.bos.form.FormView;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;

/**
 * Stand-in for the platform's control: a key on a form view, with its click and upload listeners.
 * click and upload are the user's acts, delivered by the host.
 */
public class Control {

    private String key;
    private FormView view;
    private final List<ClickListener> clickListeners = new ArrayList<>();
    private final List<UploadListener> uploadListeners = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public FormView getView() {
        return view;
    }

    public void setView(FormView view) {
        this.view = view;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    public void addUploadListener(UploadListener listener) {
        uploadListeners.add(listener);
    }

    public void click() {
        clickListeners.forEach(listener -> listener.click(new EventObject(this)));
    }

    /**
     * The file goes into the temporary file cache; the upload listeners get its URL, with this
     * control's key as callback key.
     */
    public void upload(String fileName, byte[] data) {
        String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(fileName, data);
        uploadListeners.forEach(listener -> listener.afterUpload(new UploadEvent(this, new Object[] {url}, key)));
    }
}
