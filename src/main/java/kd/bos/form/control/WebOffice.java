/*
 * Every command method passes its own name and arguments untouched to call, which queues them on
 * the owning view under this control's key. Nothing comes back at call time, so the query methods
 * return void and their answers arrive later. When the host hands a reply to receiveReply, the
 * reply map becomes a typed event built from its fields. The listeners registered at that moment
 * receive it, so listeners must be added before replies come in. Tests see each queued call as a
 * line such as "webofficeap.save [name]".
 */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.form.control.events.webOffice.WebOfficeCloseListener;
import kd.bos.form.control.events.webOffice.WebOfficeDataListener;
import kd.bos.form.control.events.webOffice.event.WebOfficeAfterClosedEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeBookmarkCheckEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeBookmarkEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeBookmarkValueEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeCheckboxEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeCustomEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeDocChangeEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeIsFieldReviseEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeOpenStatusEvent;
import kd.bos.form.control.model.WebOfficeDocProtectionType;
import kd.bos.form.control.model.WebOfficeFileType;
import kd.bos.form.control.model.WebOfficeImage;
import kd.bos.form.control.model.WebOfficeMark;
import kd.bos.form.control.model.WebOfficeMergeType;
import kd.bos.form.control.model.WebOfficeTrackingType;
import kd.bos.form.control.model.WebofficeWaterMark;
import kd.sdk.annotation.SdkPublic;

/**
 * 在线文档控件。Each method sends one call, its name and its arguments, to the browser's document
 * client of this control. The client's replies come back through {@link #receiveReply} and reach
 * the data and close listeners; saved documents come back as uploads to the upload listeners.
 */
@SdkPublic
public class WebOffice extends Control {

    /**
     * Kept in registration order and notified in that order; a listener added twice is notified
     * twice, since nothing removes duplicates.
     */
    private final List<WebOfficeDataListener> dataListeners = new ArrayList<>();
    /**
     * Only the "close" reply reaches these listeners; they never see data replies, and data
     * listeners never see close.
     */
    private final List<WebOfficeCloseListener> closeListeners = new ArrayList<>();

    public void addDataListener(WebOfficeDataListener listener) {
        dataListeners.add(listener);
    }

    public void addCloseListener(WebOfficeCloseListener listener) {
        closeListeners.add(listener);
    }

    public void open(String url) {
        call("open", url);
    }

    public void openAll(String url, String fileName) {
        call("openAll", url, fileName);
    }

    /**
     * The enum goes out as its constant name, so WebOfficeFileType.word is sent as "word".
     */
    public void openNew(WebOfficeFileType fileType) {
        call("openNew", fileType);
    }

    public void close() {
        call("close");
    }

    /**
     * The client uploads the document, which reaches the upload listeners.
     */
    public void save(String fileName) {
        call("save", fileName);
    }

    public void saveAsLocal() {
        call("saveAsLocal");
    }

    public void setCaption(String caption) {
        call("setCaption", caption);
    }

    public void setTrackingMode(String userName, WebOfficeTrackingType trackingType) {
        call("setTrackingMode", userName, trackingType);
    }

    public void showTracesBy(String userName, boolean show) {
        call("showTracesBy", userName, show);
    }

    public void compareFile(String url1, String fileName1, String url2, String fileName2) {
        call("compareFile", url1, fileName1, url2, fileName2);
    }

    public void mergeDocs(WebOfficeMergeType mergeType, String[] docsUrl) {
        call("mergeDocs", mergeType, docsUrl);
    }

    public void addMarks(WebOfficeMark mark) {
        call("addMarks", mark);
    }

    public void modifyMarks(List<WebOfficeMark> marks) {
        call("modifyMarks", marks);
    }

    public void deleteMarks(List<String> markKeys) {
        call("deleteMarks", markKeys);
    }

    public void locateMark(String markKey) {
        call("locateMark", markKey);
    }

    public void setEditableAreas(List<String> marks, String password) {
        call("setEditableAreas", marks, password);
    }

    public void setSelectedAreaEditBookmark(String mark) {
        call("setSelectedAreaEditBookmark", mark);
    }

    public void deleteSelectedAreaEditBookmark(String mark) {
        call("deleteSelectedAreaEditBookmark", mark);
    }

    public void protectDoc(WebOfficeDocProtectionType protectionType, String password) {
        call("protectDoc", protectionType, password);
    }

    public void cancelProtectDoc(String password) {
        call("cancelProtectDoc", password);
    }

    public void limitDoc(String password) {
        call("limitDoc", password);
    }

    public void unLimitDoc(String password) {
        call("unLimitDoc", password);
    }

    public void showCommentDialog() {
        call("showCommentDialog");
    }

    public void insertValue(String value, boolean atCursor) {
        call("insertValue", value, atCursor);
    }

    public void insertPictures(List<WebOfficeImage> images) {
        call("insertPictures", images);
    }

    public void addWaterMark(WebofficeWaterMark waterMark) {
        call("addWaterMark", waterMark);
    }

    public void delWaterMark() {
        call("delWaterMark");
    }

    public void addTable(String[][] tableDatas) {
        // The cast is needed because a String[][] is itself an Object[]. Without the cast, Java
        // would use the table as the varargs array and send each row as its own argument, giving
        // four arguments for a four-row table instead of one table.
        call("addTable", (Object) tableDatas);
    }

    public void addTable(String position, String[][] tableDatas) {
        // With a position first, the table is already the second varargs element, so no cast is
        // needed here.
        call("addTable", position, tableDatas);
    }

    public void addTableColumns(String position, String[][] tableDatas) {
        call("addTableColumns", position, tableDatas);
    }

    public void addTableRows(String position, String[][] tableDatas) {
        call("addTableRows", position, tableDatas);
    }

    public void setTextStyle(String mark, String style) {
        call("setTextStyle", mark, style);
    }

    public void addBookmarkForSelection(String mark) {
        call("addBookmarkForSelection", mark);
    }

    public void setDocAsField(String mark) {
        call("setDocAsField", mark);
    }

    public void setCheckBoxChecked(boolean checked, String checkboxId) {
        call("setCheckBoxChecked", checked, checkboxId);
    }

    public void setToolbars(boolean visible) {
        call("setToolbars", visible);
    }

    public void setTitlebar(boolean visible) {
        call("setTitlebar", visible);
    }

    public void setMenubar(boolean visible) {
        call("setMenubar", visible);
    }

    /**
     * The reply comes back under the same name, "getAllBookmarks", and returns this id through
     * WebOfficeBookmarkEvent.getId, which lets the caller match it to its request. Each of the
     * other query methods likewise gets a reply named after itself.
     */
    public void getAllBookmarks(String id) {
        call("getAllBookmarks", id);
    }

    public void checkBookmark(String mark) {
        call("checkBookmark", mark);
    }

    public void getTextByBookmark(String mark) {
        call("getTextByBookmark", mark);
    }

    public void getAllCheckBoxs() {
        call("getAllCheckBoxs");
    }

    public void sendIsFieldRevise(String mark) {
        call("sendIsFieldRevise", mark);
    }

    public void isDocChanged() {
        call("isDocChanged");
    }

    public void sendOpenStatus() {
        call("sendOpenStatus");
    }

    /**
     * Takes a reply of the document client, named as the call that asked for it ("getCustomParam"
     * for the custom parameter, "close" when the window has closed), and fires its listener method.
     */
    @SuppressWarnings("unchecked")
    public void receiveReply(String name, Map<String, Object> data) {
        // Switching on a null name throws NullPointerException. Every data case reads fields from
        // data and needs a non-null map, while "close" never touches data and accepts null.
        switch (name) {
            case "getAllBookmarks":
                // The casts check only the raw List type, not the element types, and a missing key
                // passes null into the event.
                fire(l -> l.onGetAllBookmarks(new WebOfficeBookmarkEvent(this, (List<String>) data.get("bookmarks"), (String) data.get("id"))));
                break;
            case "checkBookmark":
                fire(l -> l.onGetBookmarkCheckResult(new WebOfficeBookmarkCheckEvent(this, (String) data.get("bookmark"), isTrue(data, "exist"))));
                break;
            case "getTextByBookmark":
                fire(l -> l.onGetTextByBookmark(new WebOfficeBookmarkValueEvent(this, (String) data.get("bookmark"), (String) data.get("value"))));
                break;
            case "getAllCheckBoxs":
                fire(l -> l.onGetAllCheckBoxes(new WebOfficeCheckboxEvent(this, (List<Map<String, Object>>) data.get("checkBoxes"))));
                break;
            case "sendIsFieldRevise":
                fire(l -> l.onIsFieldRevise(new WebOfficeIsFieldReviseEvent(this, isTrue(data, "fieldRevise"))));
                break;
            case "isDocChanged":
                fire(l -> l.onGetDocChangeCheckResult(new WebOfficeDocChangeEvent(this, isTrue(data, "changed"))));
                break;
            case "sendOpenStatus":
                fire(l -> l.onSendOpenStatus(new WebOfficeOpenStatusEvent(this, isTrue(data, "open"))));
                break;
            case "getCustomParam":
                // This reply carries no fields, so the event holds only its source.
                fire(l -> l.onGetCustomParam(new WebOfficeCustomEvent(this)));
                break;
            case "close":
                closeListeners.forEach(l -> l.afterClosed(new WebOfficeAfterClosedEvent(this)));
                break;
            default:
                // Calls that never answer, such as "open" or "save", are not reply names and also
                // end up here.
                throw new IllegalArgumentException("unknown reply " + name);
        }
    }

    /**
     * Each listener gets a freshly built event, because the event is created inside the lambda.
     * With no data listeners, the reply is dropped without error.
     */
    private void fire(Consumer<WebOfficeDataListener> event) {
        dataListeners.forEach(event);
    }

    /**
     * Only a real Boolean true counts: a missing key, null, or the string "true" all give false,
     * so replies must carry JSON booleans.
     */
    private static boolean isTrue(Map<String, Object> data, String name) {
        return Boolean.TRUE.equals(data.get(name));
    }

    /**
     * Arguments pass through as given, enums and model objects included; how they are encoded is
     * left to the view.
     */
    private void call(String method, Object... args) {
        getView().addClientCall(getKey(), method, args);
    }
}
