/*
 * Drives a version-comparison form in one of two modes, chosen by whether the "id" custom
 * parameter is present. With no id, it compares the two files that show put into the parameter.
 * With an id, it fills the "entryentity" grid from a template record's "entry_version" rows so the
 * user can pick two of them. registerListener attaches this plug-in to the grid and to the
 * toolbar, whose "baritemap1" item runs compare on the two selected rows.
 */
package kd.bos.form.control.test;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.WebOffice;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.url.UrlService;

public class DocComparePlugIn extends AbstractFormPlugin implements RowClickEventListener {
	
	public void afterCreateNewData(EventObject e) {
		FormShowParameter param = this.getView().getFormShowParameter();
		
		Object id = param.getCustomParam("id");
		// Opened by show, without an "id": compare the two files it was given. Otherwise "id" is
		// the primary key of a test_wb_doc_templete record whose versions are listed.
		if(null == id)
		{
			WebOffice webOffice = this.getControl("webofficeap");
			webOffice.compareFile((String)param.getCustomParam("url1"), (String)param.getCustomParam("fileName1"),
				(String)param.getCustomParam("url2"), (String)param.getCustomParam("fileName2"));
			return;
		}
		DynamicObject object = BusinessDataServiceHelper.loadSingle(id, "test_wb_doc_templete");
		DynamicObjectCollection versions = object.getDynamicObjectCollection("entry_version");
		
		// The grid is emptied first so that, after the batch create, it holds exactly
		// versions.size() rows and grid row i lines up with version i in the copy loop below.
		this.getModel().deleteEntryData("entryentity");
		this.getModel().batchCreateNewEntryRow("entryentity", versions.size());
		
		DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
		
		// Properties are looked up through the grid entry's own type, so each set below writes the
		// grid row's field of the same name.
		DynamicObjectType dt = entryEntity.getDynamicObjectType();
		for(int i=0;i<versions.size();i++)
		{
			DynamicObject version = versions.get(i);
			DynamicObject target = entryEntity.get(i);
			target.set(dt.getProperty("version_name"), version.get("version_name"));
			target.set(dt.getProperty("version_url"), version.get("version_url"));
			target.set(dt.getProperty("version"), version.get("version"));
		}
	}
	
	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		String itemKey = evt.getItemKey();
		switch(itemKey)
		{
			// Only "baritemap1" is handled; any other toolbar item does nothing here.
			case "baritemap1":
				compare();
				break;
		}
		
	}
	
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		EntryGrid entryGrid = this.getControl("entryentity");
		entryGrid.addRowClickListener(this);
		
		Toolbar toolbar = this.getControl("toolbarap");
		toolbar.addItemClickListener(this);
	}
	
	/**
	 * Builds a modal parameter for form "test_wb_compare" that carries both file URLs and names
	 * but no "id", so the opened form takes the direct-compare path in afterCreateNewData. The
	 * URLs are stored as given, which is why DocTplPlugIn expands them to full attachment URLs
	 * before calling this.
	 */
	public static FormShowParameter show(
		String url1,
		String fileName1,
		String url2,
		String fileName2
	) {
		FormShowParameter param = new FormShowParameter();
		param.setFormId("test_wb_compare");
		param.getOpenStyle().setShowType(ShowType.Modal);
		param.setCustomParam("url1", url1);
		param.setCustomParam("fileName1", fileName1);
	
		param.setCustomParam("url2", url2);
		param.setCustomParam("fileName2", fileName2);
		return param;
	}
	
	/**
	 * 比较两个文件
	 */
	private void compare() {
		EntryGrid versionGrid = this.getControl("entryentity");
		int[] rows = versionGrid.getSelectRows();
		
		// Exactly two selected rows are required; a null array or a selection of one or three rows
		// shows the error and stops.
		if(null == rows || rows.length != 2)
		{
			this.getView().showErrorNotification("please compare two version");
			return;
		}
		
		// rows[0] becomes the first file and rows[1] the second, in the order getSelectRows
		// returns them.
		String fileName = (String)this.getModel().getValue("version_name", rows[0]);
		String url = (String)this.getModel().getValue("version_url", rows[0]);
		// The stored version_url is expanded to a full attachment URL before the control receives
		// it.
		url = UrlService.getAttachmentFullUrl(url);

		String fileName1 = (String)this.getModel().getValue("version_name",rows[1]);
		String url1 = (String)this.getModel().getValue("version_url",rows[1]);
		url1 = UrlService.getAttachmentFullUrl(url1);
		
		WebOffice webOffice = this.getControl("webofficeap");
		webOffice.compareFile(url, fileName, url1, fileName1);
	}
}
