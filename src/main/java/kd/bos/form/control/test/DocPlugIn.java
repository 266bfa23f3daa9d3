/*
 * Adds a "btn_doc" toolbar action to a business form that opens "test_wb_doc_detail" through a
 * WebOffice browser URL. genDoc requires a saved record and a template chosen in "doc_tpl", then
 * passes both ids under "id" and "tplId", the keys DocDetailPlugIn reads.
 */
package kd.bos.form.control.test;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.helper.WebOfficeBrowserHelper;
import kd.bos.mvc.form.helper.WebOfficeBrowserParam;

public class DocPlugIn extends AbstractFormPlugin implements UploadListener {
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		Toolbar toolbar = this.getControl("toolbarap");
		toolbar.addItemClickListener(this);
	}
	
	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		String itemKey = evt.getItemKey();
		switch(itemKey)
		{
			case "btn_doc":
				genDoc();
				break;
		}
		
	}
	
	private void genDoc() {
		Long id = (Long)this.getModel().getValue("id");
		// An unsaved record has an id of null or 0, so there is nothing the detail form could
		// load.
		if(null == id || 0L == id)
		{
			this.getView().showErrorNotification("please save data first");
			return;
		}
		
		DynamicObject docTpl = (DynamicObject)this.getModel().getValue("doc_tpl");
		if(null == docTpl)
		{
			this.getView().showErrorNotification("please choose Contract Template");
			return;
		}
		
		Long tplId = (Long)docTpl.getPkValue();
	
		// 打开契约生成界面
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("tplId", tplId);
		
		WebOfficeBrowserParam webOfficeBrowserParam = new WebOfficeBrowserParam("test_wb_doc_detail");    //要打开的表单
	    webOfficeBrowserParam.setParams(params);   //添加额外的參數

	     // buildUrl turns the form id and params into a page address, which is opened as a page
	     // and not as a modal form.
	     String url = WebOfficeBrowserHelper.buildUrl(webOfficeBrowserParam);//获取展示的页面
	      		this.getView().openUrl(url);//页面跳转
	}

}
