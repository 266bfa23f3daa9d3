/*
 * Adds comparison and editing actions to a template form. "btn_compare" shows a modal built by
 * DocComparePlugIn.show to compare two selected "entry_version" rows. "btn_compare1" opens
 * "test_wb_compare" by URL with only the template id, so that form lists the versions itself.
 * Toolbar items "btn_doc" and "btn_doc_hideaddressbar" open the editor "test_wb_tpl_edit" through
 * showDocEdit, which differs only in whether the address bar is hidden.
 */
package kd.bos.form.control.test;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.helper.WebOfficeBrowserHelper;
import kd.bos.mvc.form.helper.WebOfficeBrowserParam;
import kd.bos.url.UrlService;

public class DocTplPlugIn extends AbstractFormPlugin {

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);

	    this.addClickListeners(new String[] { "btn_compare" });
	    this.addClickListeners(new String[] { "btn_compare1" });
		this.addItemClickListeners("toolbarap");
	}
	
	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control ctrl = (Control)evt.getSource();
		switch(ctrl.getKey())
		{
			case "btn_compare":
				compareDoc();
				break;
			case "btn_compare1":
				openCompareDoc();
				break;
		}
	}
	
	private void openCompareDoc() {
		Long id = (Long)this.getModel().getValue("id");
		Map<String, Object> customParams = new HashMap<String, Object>();
		// Passing only "id" makes DocComparePlugIn load this template's versions instead of
		// comparing files passed in.
		customParams.put("id", id);
		
		WebOfficeBrowserParam webOfficeBrowserParam = new WebOfficeBrowserParam("test_wb_compare");    //要打开的表单
		webOfficeBrowserParam.setParams(customParams);   //添加额外的參數

		String url = WebOfficeBrowserHelper.buildUrl(webOfficeBrowserParam);//获取展示的页面

		this.getView().openUrl(url);//页面跳转
	}
	
	/**
	 * 比较两个文件
	 */
	private void compareDoc() {
		EntryGrid versionGrid = this.getControl("entry_version");
		int[] rows = versionGrid.getSelectRows();
		
		// Exactly two selected rows are needed; any other count shows the error and stops.
		if(null == rows || rows.length != 2)
		{
			this.getView().showErrorNotification("please compare two version");
			return;
		}
		
		String fileName1 = (String)this.getModel().getValue("version_name", rows[0]);
		String url1 = (String)this.getModel().getValue("version_url", rows[0]);
		// Both URLs are expanded here because DocComparePlugIn's direct-compare path passes them
		// to the control unchanged.
		url1 = UrlService.getAttachmentFullUrl(url1);

		String fileName2 = (String)this.getModel().getValue("version_name", rows[1]);
		String url2 = (String)this.getModel().getValue("version_url",rows[1]);
		url2 = UrlService.getAttachmentFullUrl(url2);
		FormShowParameter param = DocComparePlugIn.show(url1, fileName1, url2, fileName2);
		this.getView().showForm(param);
	}
	
	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		String itemKey = evt.getItemKey();
		switch(itemKey)
		{
			case "btn_doc":
				showDocEdit(false);
				break;
			case "btn_doc_hideaddressbar":
				showDocEdit(true);
				break;
		}
		
	}
	
	private void showDocEdit(boolean isHideAddressBar) {
		// 获取业务数据
		Long id = (Long)this.getModel().getValue("id");
		// An unsaved template has an id of null or 0 and cannot be edited yet.
		if(null == id || 0L == id)
		{
			this.getView().showTipNotification("please save template data first");
			return;
		}

		Object doc = this.getModel().getValue("doc");
		// The contract number comes from the "doc" reference; a missing reference gives "", which
		// the blank check below rejects.
		String docNumber = (doc == null)?"":((DynamicObject)doc).getString("number");

		if(StringUtils.isBlank(docNumber))
		{
			this.getView().showTipNotification("please choose applicable contract");
			return;
		}
		
		// Defaults to the template's current document.
		String docUrl = (String)this.getModel().getValue("current_doc_url");
		String docName = (String)this.getModel().getValue("current_doc_name");

		// 获取选择的行
		EntryGrid entrygrid = this.getView().getControl("entry_version");
        int[] rows = entrygrid.getEntryState().getSelectedRows();
        // Exactly one selected version row replaces the defaults with that version's name and URL,
        // stored as is without expansion. No selection, or two or more rows, keeps the current
        // document.
        if(rows.length == 1)
        {
			docName = (String)this.getModel().getValue("version_name", rows[0]);
			docUrl = (String)this.getModel().getValue("version_url", rows[0]);
        }else if(rows.length == 0)
        {

        }
		
		Map<String, Object> customParams = new HashMap<String, Object>();
		customParams.put("id", id);
		customParams.put("doc_number", docNumber);
		customParams.put("doc_url", docUrl);
		customParams.put("doc_name", docName);
		
		WebOfficeBrowserParam webOfficeBrowserParam = new WebOfficeBrowserParam("test_wb_tpl_edit");    //要打开的表单
		webOfficeBrowserParam.setParams(customParams);   //添加额外的參數
        webOfficeBrowserParam.setHideAddressBar(isHideAddressBar);

		String url = WebOfficeBrowserHelper.buildUrl(webOfficeBrowserParam);//获取展示的页面

		this.getView().openUrl(url);//页面跳转
	}
	
	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
	}
 }
