/*
 * Edits a document built from a "test_wb_doc_templete" record whose primary key arrives as the
 * "tplId" custom parameter. On a new form, the template's variables and edit permissions are
 * copied into the "entryentity_doc" and "entity_edit" grids. afterBindData then opens the
 * template's current document in the webofficeap control and limits editing according to the
 * current user's bookmarks. Toolbar "btn_replace" fills bookmarks from the business record named
 * by "id", and "save" asks the control to save. afterUpload moves a temp file into the attachment
 * service, records a new version, writes both grids back into the template and saves it.
 */
package kd.bos.form.control.test;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.earlywarn.kit.StringUtil;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.WebOffice;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.control.model.WebOfficeMark;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.url.UrlService;

public class DocDetailPlugIn extends AbstractFormPlugin implements UploadListener {

	/**
	 * Used only to log a failed URL encoding of an uploaded file name.
	 */
	private static final Log LOG = LogFactory.getLog(DocDetailPlugIn.class);

	public void afterCreateNewData(EventObject e) {
		FormShowParameter param = this.getView().getFormShowParameter();
		
		// 模板id
		Object tplId = param.getCustomParam("tplId");
		// Without a template id, both grids stay empty.
		if(tplId != null)
			initDocGrid(tplId);
	}
	
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		FormShowParameter param = this.getView().getFormShowParameter();
		
		// 模板id
		Object tplId = param.getCustomParam("tplId");
		// As in afterCreateNewData, a form opened without a template id has nothing to bind.
		if(tplId == null)
			return;
		
		DynamicObject tpl = BusinessDataServiceHelper.loadSingle(tplId, "test_wb_doc_templete");

		// 权限特殊处理
		DynamicObjectCollection perms = tpl.getDynamicObjectCollection("entity_edit_perm");
		String userId = RequestContext.get().getUserId();
		
	    List<String> marks = new ArrayList<String>();
		// Collects the bookmark of every permission row whose edit_user key, as a string, equals
		// the current user id; rows with no user are skipped. Example: rows (A,"b1"), (B,"b2"),
		// (A,"b3") give ["b1","b3"] for user A.
		for (DynamicObject perm : perms) {
			DynamicObject user = (DynamicObject)perm.get("edit_user");
			if(null != user)
			{
				String id = user.getPkValue().toString();
				if (userId.equals(id)) {
					marks.add(perm.getString("bookmark"));
				}
			}
		}
		
		String url = tpl.getString("current_doc_url");
		// A blank current_doc_url means no document has been stored yet, so nothing is opened and
		// no edit limits are set.
		if(StringUtils.isNotBlank(url))
		{
	       url = UrlService.getAttachmentFullUrl(url);
	       
			WebOffice webOffice = this.getControl("webofficeap");
			webOffice.open(url);

			// When the user owns bookmarks, only those become editable. Otherwise marks is empty,
			// so no row's user matches, and every permission row, including rows with a null user,
			// reaches the delete call below.
			if(!marks.isEmpty())
				webOffice.setEditableAreas(marks, "webofficeap");
			else {
				for (DynamicObject perm : perms) {
					DynamicObject user = (DynamicObject)perm.get("edit_user");
					String id = user == null ? null : user.getPkValue().toString();
					if (!userId.equals(id)) 
					{
						// 设置非当前用户的书签区域不允许被编辑
						webOffice.deleteSelectedAreaEditBookmark(perm.getString("bookmark"));
					}
				}
			}
		}
	}
	
	/**
	 * 根据选择的模板初始化所有相关变量
	 * 
	 * @param id
	 */
	private void initDocGrid(Object id) {
		// One grid row is created per variable and per permission, and model row i is filled from
		// list entry i. An empty or null collection creates no rows.
		DynamicObject object = BusinessDataServiceHelper.loadSingle(id, "test_wb_doc_templete");
		
		// 初始化变量信息
		DynamicObjectCollection list = object.getDynamicObjectCollection("entry_variable");
		
		if(null != list  && !list.isEmpty())
		{
			this.getModel().batchCreateNewEntryRow("entryentity_doc", list.size());
			for(int i=0;i<list.size();i++)
			{
				DynamicObject obj = list.get(i);
				String name = obj.getString("variable_name");
				String markKey = obj.getString("variable_key");
				String markValue = obj.getString("variable_value");
				String variable = obj.getString("variable_map");
				
				this.getModel().setValue("doc_name", name, i );
				this.getModel().setValue("doc_variable", variable, i);
				this.getModel().setValue("doc_key", markKey, i);
				this.getModel().setValue("doc_value", markValue, i);
				// Each row gets fixed label text for its delete and position columns.
				this.getModel().setValue("doc_del", "delete bookmark", i);
				this.getModel().setValue("doc_location", "position bookmark", i);

			}
		}
		
		// 初始化权限标识信息
		DynamicObjectCollection perms = object.getDynamicObjectCollection("entity_edit_perm");
		if(null != perms  && !perms.isEmpty())
		{
			this.getModel().batchCreateNewEntryRow("entity_edit", perms.size());
			for(int i=0;i<perms.size();i++)
			{
				DynamicObject obj = perms.get(i);
				DynamicObject editor = obj.getDynamicObject("edit_user");
				String markValue = obj.getString("bookmark");
				
				this.getModel().setValue("editor", editor, i);
				this.getModel().setValue("edit_bookmark", markValue, i);
				this.getModel().setValue("edit_operation", "delete bookmark", i);
			}
		}
	}
	
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		Toolbar toolbar = this.getControl("toolbarap");
		toolbar.addItemClickListener(this);
		
		WebOffice webOffice = this.getControl("webofficeap");
		// Registered so the control's upload results arrive in afterUpload.
		webOffice.addUploadListener(this);
	}	
	
	
	@Override
	public void afterUpload(UploadEvent evt) {
		UploadListener.super.afterUpload(evt);
		// Only the first URL is used; a null or empty array ends with an error notice.
		Object[] urls = evt.getUrls();
		if(null == urls || urls.length == 0)
		{
			this.getView().showErrorNotification("please upload file");
			return;
		}
		
		Object urlData = urls[0];

		String filePath = "";
		String fileName = "";
		String url = "";

		// A string entry is a path whose last segment is the file name. A map entry gives its path
		// under "url" and gets a random UUID as its name. Any other type leaves url and fileName
		// empty.
		if(urlData instanceof String)
		{
			filePath = urlData.toString();
			fileName = filePath.substring(filePath.lastIndexOf('/') + 1);

			// 按点拆分文件名和扩展名，只处理恰好一个点的情况（如 filename.doc），
			// 其余情况使用随机文件名和doc扩展名
			String[] files = fileName.split("\\.");
			// Example: "report.docx" keeps "report" and "docx", while "a.b.doc" or "noext" get a
			// UUID name and "doc".
			String tFileName = files.length == 2? files[0]:UUID.randomUUID().toString();
			try {
				// A name such as "my file" becomes "my+file"; if encoding throws, the unencoded
				// name is kept and the error is logged.
				tFileName = URLEncoder.encode(tFileName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				LOG.error(e.getMessage());
			}
			String tExtend = files.length == 2? files[1] : "doc";
			fileName = tFileName + "." + tExtend;
			
			url = filePath;
		}
		else if(urlData instanceof Map)
		{
			filePath = ((Map)urlData).get("url").toString();
			fileName = UUID.randomUUID().toString();
			url = filePath;
		}

		// Only URLs containing "tempfile" are copied into the attachment service; any other URL is
		// recorded exactly as uploaded.
		if(url.contains("tempfile"))
		{
			TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
			InputStream in = cache.getInputStream(url);
		
			FileService service = FileServiceFactory.getAttachmentFileService();
			// A plain path upload keeps the extension its name already has, so "a.doc" is stored
			// as "a.doc", and only a map entry's name gets ".doc".
			String suffix = urlData instanceof String ? "" : ".doc";
			this.getPageCache().remove("opentype");
			// The millisecond folder keeps repeated uploads of the same name apart.
			String path = "/webofficedemo_" + System.currentTimeMillis() + "/"  + fileName + suffix;	
			// A plain path name was URL-encoded above and a map entry's name needs no encoding.
			fileName = fileName + suffix;
			FileItem fileItem = new FileItem(fileName, path, in);
			// Asks the file service to create a new file rather than reuse an existing one at that
			// path. The URL returned by upload replaces the temp URL from here on.
			fileItem.setCreateNewFileWhenExists(true);
			String turl = service.upload(fileItem);
			
			// 移除临时文件，改用上传到附件服务后的地址
			cache.remove(url);
			url = turl;
		}
		
		String key = evt.getCallbackKey();
		// Only uploads whose callback key is "webofficeap" update the template; any other upload
		// only moves the temp file.
		if ("webofficeap".equals(key)) {
			DynamicObjectCollection bookMarks = this.getModel().getEntryEntity("entryentity_doc");

			FormShowParameter param = this.getView().getFormShowParameter();
			
			// 模板id
			Long tplId = (Long)param.getCustomParam("tplId");

			DynamicObject object = BusinessDataServiceHelper.loadSingle(tplId, "test_wb_doc_templete");

			// 填写当前文档Url和当前文档名称
			object.set("current_doc_url", url);
			object.set("current_doc_name", fileName);

			// 记录历史版本
			DynamicObjectCollection versions = object.getDynamicObjectCollection("entry_version");
			// The next version number is one more than the last row's version, or 1 when there are
			// no rows. Example: a last row with version 3 gives 4. This relies on the last row
			// holding the highest number, and "seq" is given the same value.
			int versionCode =  (versions != null &&  !versions.isEmpty()) ? versions.get(versions.size() - 1).getInt("version") + 1 : 1;
			
			if(versions != null)
			{
				DynamicObject version = new DynamicObject(versions.getDynamicObjectType());
				
				version.set("version_name", fileName);
				version.set("version_url", url);
				version.set("version", versionCode);
				version.set("seq", versionCode);
				versions.add(version);
			}
			
			// 保存变量信息
			DynamicObjectCollection list = object.getDynamicObjectCollection("entry_variable");
			// Variable rows are rebuilt, not merged: the template's rows are cleared and refilled
			// in grid order, with seq counting from 1. The permission rows below are handled the
			// same way.
			list.clear();
			int index = 1;
			for(DynamicObject mark : bookMarks)
			{
				DynamicObject obj = new DynamicObject(list.getDynamicObjectType());
				obj.set("variable_name", mark.get("doc_name"));
				obj.set("variable_key", mark.get("doc_key"));
				obj.set("variable_value", mark.get("doc_value"));
				obj.set("variable_map", mark.get("doc_variable"));
				obj.set("seq", index++);
				list.add(obj);
			}
			
			// 保存权限信息
			DynamicObjectCollection permMarks = this.getModel().getEntryEntity("entity_edit");

			DynamicObjectCollection perms = object.getDynamicObjectCollection("entity_edit_perm");
			perms.clear();
			index = 1;
			for(DynamicObject mark : permMarks)
			{
				DynamicObject obj = new DynamicObject(perms.getDynamicObjectType());
				obj.set("edit_user", mark.get("editor"));
				obj.set("bookmark", mark.get("edit_bookmark"));
				obj.set("seq", index++);
				
				WebOffice webOffice = this.getControl("webofficeap");
				// Each permission bookmark is also passed to the control's
				// setSelectedAreaEditBookmark as it is copied.
				webOffice.setSelectedAreaEditBookmark((String)mark.get("edit_bookmark"));
				
				perms.add(obj);
			}

			// The template is written once, after the document URL, the new version, the variables
			// and the permissions have all been set.
			BusinessDataWriter.save(object.getDynamicObjectType(), new Object[] {object});
			
			this.getView().showSuccessNotification("save success");
		}
	}
	
	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		String itemKey = evt.getItemKey();
		switch (itemKey) {
		case "btn_replace": 
			// 用业务对象的字段值替换模板书签内容
			replaceDoc();
			break;
		case "save": {
			save();
			break;
		}
	}
		
	}
	
	/**
	 * Calls the control's save with the fixed argument "Contract Number"; the template record
	 * itself is written in afterUpload.
	 */
	private void save() {
		WebOffice webOffice = this.getControl("webofficeap");
		
		webOffice.save("Contract Number");
	}
	
	
	
	/**
	 * For each template variable, reads the field named by variable_map from the "test_wb_doc"
	 * record "id" and pairs that value, as text, with the variable's bookmark key. Example: map
	 * "billno" and key "ContractNo" give a mark whose value is that record's billno. Variables
	 * whose map is exactly "" are skipped, and when no marks remain the control is not called.
	 */
	private void replaceDoc() {
		FormShowParameter param = this.getView().getFormShowParameter();
		
		// id
		Long id = (Long)param.getCustomParam("id");

		// 模板id
		Long tplId = (Long)param.getCustomParam("tplId");
		
		DynamicObject tpl = BusinessDataServiceHelper.loadSingle(tplId, "test_wb_doc_templete");

		DynamicObjectCollection tplVariables = tpl.getDynamicObjectCollection("entry_variable");
		
		DynamicObject doc = BusinessDataServiceHelper.loadSingle(id, "test_wb_doc");
		
		List<WebOfficeMark> marks = new ArrayList<WebOfficeMark>();
		for(DynamicObject variable : tplVariables)
		{
			String map = variable.getString("variable_map");
			String key = variable.getString("variable_key");
			if(!"".equals(map))
			{
				String value = StringUtil.toSafeString(doc.get(map));
				marks.add(new WebOfficeMark(key, value));
			}
		}
		
		if(!marks.isEmpty())
		{
			// 修改书签
			WebOffice webOffice = this.getControl("webofficeap");
			webOffice.modifyMarks(marks);
		}
	}
	
	/**
	 * Builds a modal parameter for "test_wb_doc_detail" carrying the business record id and the
	 * template id.
	 */
	public static FormShowParameter show(
			Long id,
			Long tplId
	) {
		FormShowParameter param = new FormShowParameter();
		param.setFormId("test_wb_doc_detail");
		param.getOpenStyle().setShowType(ShowType.Modal);
		param.setCustomParam("id", id);
		param.setCustomParam("tplId", tplId);
		return param;
	}
}
