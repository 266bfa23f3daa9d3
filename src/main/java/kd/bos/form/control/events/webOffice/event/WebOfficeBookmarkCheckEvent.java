/*
 * Immutable carrier that WebOffice.receiveReply builds for a checkBookmark reply. exist is true
 * only when the reply's "exist" entry is Boolean.TRUE, so a missing or non-boolean entry reads as
 * false.
 */
package kd.bos.form.control.events.webOffice.event;

import java.util.EventObject;

/**
 * The reply to checkBookmark: whether the bookmark exists in the document.
 */
public class WebOfficeBookmarkCheckEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String bookmark;
    private final boolean exist;

    public WebOfficeBookmarkCheckEvent(Object source, String bookmark, boolean exist) {
        super(source);
        this.bookmark = bookmark;
        this.exist = exist;
    }

    public String getBookmark() {
        return bookmark;
    }

    public boolean isExist() {
        return exist;
    }
}
