/*
 * Immutable carrier that WebOffice.receiveReply builds from a getTextByBookmark reply. Both fields
 * are copied unchecked from the reply's "bookmark" and "value" entries, so either is null when the
 * reply lacks it.
 */
package kd.bos.form.control.events.webOffice.event;

import java.util.EventObject;

/**
 * The reply to getTextByBookmark: the text that the bookmark holds.
 */
public class WebOfficeBookmarkValueEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String bookmark;
    private final String value;

    public WebOfficeBookmarkValueEvent(Object source, String bookmark, String value) {
        super(source);
        this.bookmark = bookmark;
        this.value = value;
    }

    public String getBookmark() {
        return bookmark;
    }

    public String getValue() {
        return value;
    }
}
