package kd.bos.form.control.events.webOffice.event;

import java.util.EventObject;
import java.util.List;

/**
 * The reply to getAllBookmarks: the document's bookmarks and the id the request was sent with.
 */
public class WebOfficeBookmarkEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final List<String> bookmarks;
    private final String id;

    public WebOfficeBookmarkEvent(Object source, List<String> bookmarks, String id) {
        super(source);
        this.bookmarks = bookmarks;
        this.id = id;
    }

    public List<String> getBookmarks() {
        return bookmarks;
    }

    public String getId() {
        return id;
    }
}
