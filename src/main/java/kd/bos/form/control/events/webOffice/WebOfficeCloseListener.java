package kd.bos.form.control.events.webOffice;

import kd.bos.form.control.events.webOffice.event.WebOfficeAfterClosedEvent;

/**
 * 在线文档控件的关闭监听
 */
public interface WebOfficeCloseListener {

    /**
     * 文档窗口关闭后的事件
     * @param event
     */
    void afterClosed(WebOfficeAfterClosedEvent event);
}
