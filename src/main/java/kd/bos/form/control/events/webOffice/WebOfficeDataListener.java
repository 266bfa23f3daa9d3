package kd.bos.form.control.events.webOffice;

import kd.bos.form.control.events.webOffice.event.WebOfficeBookmarkCheckEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeBookmarkEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeBookmarkValueEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeCheckboxEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeCustomEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeDocChangeEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeIsFieldReviseEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeOpenStatusEvent;
import kd.sdk.annotation.SdkPublic;

/**
 * 在线文档控件的数据回调监听，包括书签、复选框、修订及文档状态等
 *
 */
@SdkPublic
public interface WebOfficeDataListener {

    /**
     * 获取所有书签监听事件
     * @param bookmarkEvent
     */
    void onGetAllBookmarks(WebOfficeBookmarkEvent bookmarkEvent);

    /**
     * 获取书签检验结果监听事件
     * @param checkEvent
     */
    void onGetBookmarkCheckResult(WebOfficeBookmarkCheckEvent checkEvent);

    /**
     * 获取文档是否已经被修改的监听事件
     * @param docChangeEvent
     */
    void onGetDocChangeCheckResult(WebOfficeDocChangeEvent docChangeEvent);

    /**
     * 根据书签获取文本事件
     * @param webOfficeBookmarkValueEvent
     */
    void onGetTextByBookmark(WebOfficeBookmarkValueEvent webOfficeBookmarkValueEvent);

    /***
     * 获取组件所有复选框的事件
     *
     */
    void onGetAllCheckBoxes(WebOfficeCheckboxEvent checkboxEvent);

    /**
     * 判断一个指定的字段是否被标记为修订类型
     * @param reviseEvent
     */
    void onIsFieldRevise(WebOfficeIsFieldReviseEvent reviseEvent);

    /**
     * 文档打开状态上送事件
     * @param openStatusEvent
     */
    void onSendOpenStatus(WebOfficeOpenStatusEvent openStatusEvent);

    /**
     * 获取到的自定义参数的返回
     * @param event
     */
    default void onGetCustomParam(WebOfficeCustomEvent event) {}


}
