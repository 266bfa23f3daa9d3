/*
 * Edits a document template stored as a "test_wb_doc_templete" record inside the embedded
 * WebOffice control "webofficeap". When the form opens, it reads the custom parameters that the
 * static show method sets, loads the template record and fills three grids: fields of a business
 * entity (entryentity), bookmarks placed in the document (entryentity_doc) and per-user editable
 * areas (entity_edit). It then opens the stored document or a blank one. Button clicks and grid
 * hyperlinks become control calls, and the bookmark and permission grids are kept in step with the
 * marks they add to or remove from the document. The page cache keys "opentype" and "caption" are
 * shared between the open, caption, save and upload paths. afterUpload stores uploaded files and,
 * for the control's own upload, writes the template record with a new version row.
 */
package kd.bos.form.control.test;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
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
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.WebOffice;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.control.events.webOffice.WebOfficeCloseListener;
import kd.bos.form.control.events.webOffice.WebOfficeDataListener;
import kd.bos.form.control.events.webOffice.event.WebOfficeAfterClosedEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeBookmarkCheckEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeBookmarkEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeBookmarkValueEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeCheckboxEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeDocChangeEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeIsFieldReviseEvent;
import kd.bos.form.control.events.webOffice.event.WebOfficeOpenStatusEvent;
import kd.bos.form.control.model.WebOfficeDocProtectionType;
import kd.bos.form.control.model.WebOfficeFileType;
import kd.bos.form.control.model.WebOfficeImage;
import kd.bos.form.control.model.WebOfficeImageStyle;
import kd.bos.form.control.model.WebOfficeMark;
import kd.bos.form.control.model.WebOfficeMergeType;
import kd.bos.form.control.model.WebOfficeTrackingType;
import kd.bos.form.control.model.WebofficeWaterMark;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.url.UrlService;

/**
 * Receives upload events from two buttons and the control, hyperlink clicks from three grids, and
 * query results and close notices from the WebOffice control. All of these are wired in
 * registerListener, so a new listener source must be added there as well.
 */
public class DocTplEditPlugIn extends AbstractFormPlugin implements
    UploadListener,
    ListRowClickListener,
    HyperLinkClickListener,
    WebOfficeDataListener,
    WebOfficeCloseListener
{
    /**
     * Used to record URL-encoding failures in afterUpload and the control's close notice.
     */
    private static final Log log = LogFactory.getLog(DocTplEditPlugIn.class);

    /**
     * Runs once for a new form model; everything it reads comes from the custom parameters built
     * by the static show method.
     */
    @Override
    public void afterCreateNewData (EventObject e) {
        FormShowParameter param = this.getView().getFormShowParameter();
        // The id is copied into the model because afterUpload reads it back with a cast to Long,
        // so callers must pass a Long (show takes one).
        Object id = param.getCustomParam("id");
        String fileUrl = (String)param.getCustomParam("doc_url");
        String fileName = (String)param.getCustomParam("doc_name");
        this.getModel().setValue("id", id);
        this.getModel().setValue("file_name", fileName);
        this.getModel().setValue("file_url", fileUrl);
        // The record is loaded here only for its caption; initDocGrid loads the same record again
        // for its entry rows.
        DynamicObject object = BusinessDataServiceHelper.loadSingle(id, "test_wb_doc_templete");
        String caption = (String)object.get("current_doc_caption");
        // The caption is cached before the empty-string default below replaces it, so the cache
        // keeps "" and a later template save writes "" back unless setCaption has run; the welcome
        // text is only shown in the control.
        this.getPageCache().put("caption", caption);
        // Only an empty string gets the default; a null caption stays null and is passed to
        // setCaption as is.
        if ("".equals(caption)) {
            caption = "welcome" + RequestContext.get().getUserName() + "for use";
        }
        String docNumber = (String)param.getCustomParam("doc_number");
        // Fills the field list from the entity named by doc_number before the bookmark grid, which
        // is loaded from the template itself.
        this.initVariableGrid(docNumber);
        this.initDocGrid(id);
        String docUrl = (String)param.getCustomParam("doc_url");
        if (docUrl != null&&docUrl.length()>0) {
            // The type is taken from the text after the last dot of the last path segment, and a
            // name with no dot counts as "doc". "doc" and "docx" are word, "xls" and "xlsx" are
            // excel, and every other extension is recorded as ppt.
            String name = docUrl.substring(docUrl.lastIndexOf('/'));
            // The split is on a literal dot, so "/report.v2.docx" gives ["/report", "v2", "docx"]
            // and the last piece is used.
            String[] files = name.split("\\.");
            String extend = files.length > 1 ? files[files.length - 1] : "doc";
            // matches is case-sensitive and must match the whole string, so "DOCX" or "Doc" falls
            // through to ppt.
            if(extend.matches("docx?")){
                this.getPageCache().put("opentype", "word");
            }else if(extend.matches("xlsx?")){
                this.getPageCache().put("opentype", "excel");
            }else{
                this.getPageCache().put("opentype", "ppt");
            }
        }
        // A whitespace-only URL passes the length check above but fails isNotBlank, so it lands in
        // the else branch, which overwrites opentype with word.
        if (StringUtils.isNotBlank(docUrl)) {
            // The stored value is an attachment path, and the control needs the full URL built
            // from it.
            docUrl = UrlService.getAttachmentFullUrl(docUrl);
            WebOffice webOffice = this.getControl("webofficeap");
            webOffice.openAll(docUrl, fileName);
            webOffice.setCaption(caption);
            String userName = RequestContext.get().getUserName();
            // Revision tracking starts off for the current user; the btn_show and btn_show_false
            // buttons switch it later.
            webOffice.setTrackingMode(userName, WebOfficeTrackingType.NO_TRACE);
        } else {
            // With no document URL a blank Word document is opened. The type is set to word so a
            // later save of a name without an extension gets the ".doc" suffix.
            this.getPageCache().put("opentype", "word");
            WebOffice webOffice = this.getControl("webofficeap");
            webOffice.openNew(WebOfficeFileType.word);
            webOffice.setCaption(caption);
        }
    }

    /**
     * Restores the saved bookmark rows and edit-permission rows from the template record, copying
     * record i into grid row i for each collection.
     */
    private void initDocGrid (Object id) {
        DynamicObject object = BusinessDataServiceHelper.loadSingle(id, "test_wb_doc_templete");
        DynamicObjectCollection list = object.getDynamicObjectCollection("entry_variable");
        if (null != list && !list.isEmpty()) {
            // All rows are created first and then filled by index, so the loop index must match
            // the row index of the new rows.
            this.getModel().batchCreateNewEntryRow("entryentity_doc", list.size());
            for (int i = 0; i < list.size(); i++) {
                DynamicObject obj = list.get(i);
                // Field mapping: variable_name to doc_name, variable_map to doc_variable (the
                // entity field key), variable_key to doc_key (the bookmark name in the document)
                // and variable_value to doc_value (the bookmark text); afterUpload writes them
                // back the same way.
                String name = obj.getString("variable_name");
                String markKey = obj.getString("variable_key");
                String markValue = obj.getString("variable_value");
                String variable = obj.getString("variable_map");
                this.getModel().setValue("doc_name", name, i);
                this.getModel().setValue("doc_variable", variable, i);
                this.getModel().setValue("doc_key", markKey, i);
                this.getModel().setValue("doc_value", markValue, i);
                // The two link cells get fixed text so that hyperLinkClick can dispatch on doc_del
                // and doc_location for this row.
                this.getModel().setValue("doc_del", "delete bookmark", i);
                this.getModel().setValue("doc_location", "location bookmark", i);
            }
        }
        // Each permission row pairs a user with the bookmark of the area that user may edit;
        // edit_operation is the delete link handled by delEditMark.
        DynamicObjectCollection perms = object.getDynamicObjectCollection("entity_edit_perm");
        if (null != perms && !perms.isEmpty()) {
            this.getModel().batchCreateNewEntryRow("entity_edit", perms.size());
            for (int i = 0; i < perms.size(); i++) {
                DynamicObject obj = perms.get(i);
                DynamicObject editor = obj.getDynamicObject("edit_user");
                String markValue = obj.getString("bookmark");
                this.getModel().setValue("editor", editor, i);
                this.getModel().setValue("edit_bookmark", markValue, i);
                this.getModel().setValue("edit_operation", "delete bookmark", i);
            }
        }
    }

    /**
     * Dispatches a hyperlink by column: operation comes from the entity field grid, doc_del and
     * doc_location from the bookmark grid, and edit_operation from the permission grid. Any other
     * column is ignored.
     */
    @Override
    public void hyperLinkClick (HyperLinkClickEvent hyperLinkClickEvent) {
        String fieldName = hyperLinkClickEvent.getFieldName();
        int rowIndex = hyperLinkClickEvent.getRowIndex();
        switch (fieldName) {
            case "operation":
                insertVariable(rowIndex);
                break;
            case "doc_del":
                deleteMark(rowIndex);
                break;
            case "doc_location":
                locateMark(rowIndex);
                break;
            case "edit_operation":
                delEditMark(rowIndex);
                break;
        }

    }

    /**
     * The bookmark name is read before the row is deleted, because after deleteEntryRow the same
     * index points at the next row or at nothing.
     */
    private void delEditMark (int rowIndex) {
        String markKey = (String)this.getModel().getValue("edit_bookmark", rowIndex);
        WebOffice webOffice = this.getControl("webofficeap");
        webOffice.deleteSelectedAreaEditBookmark(markKey);
        this.getModel().deleteEntryRow("entity_edit", rowIndex);
    }

    /**
     * Passes the same string argument that protectDoc uses, so the two calls must be changed
     * together.
     */
    private void unProtectedDoc () {
        WebOffice webOffice = this.getControl("webofficeap");
        webOffice.cancelProtectDoc("webofficeap");
    }

    private void protectDoc () {
        WebOffice webOffice = this.getControl("webofficeap");
        // Protection type ONLY_COMMENT_ALLOWED, with the same string argument as cancelProtectDoc.
        webOffice.protectDoc(WebOfficeDocProtectionType.ONLY_COMMENT_ALLOWED, "webofficeap");
    }

    private void showCommentdialog () {
        WebOffice webOffice = this.getControl("webofficeap");
        webOffice.showCommentDialog();
    }

    /**
     * Locates by doc_key, the generated bookmark name, not by the entity field key in
     * doc_variable.
     */
    private void locateMark (int rowIndex) {
        String markKey = (String)this.getModel().getValue("doc_key", rowIndex);
        WebOffice webOffice = this.getControl("webofficeap");
        webOffice.locateMark(markKey);
    }

    /**
     * Removes the bookmark from the document and then its grid row; the key is read first so the
     * right row's bookmark is deleted.
     */
    private void deleteMark (int rowIndex) {
        String markKey = (String)this.getModel().getValue("doc_key", rowIndex);
        WebOffice webOffice = this.getControl("webofficeap");
        webOffice.deleteMarks(Collections.singletonList(markKey));
        this.getModel().deleteEntryRow("entryentity_doc", rowIndex);
    }

    /**
     * Adds a bookmark for one entity field at the cursor. For key "billno", name "Bill No" and
     * time 1700000000000, the bookmark is "billno_1700000000000" and its text is "【Bill No】".
     */
    private void insertVariable (int rowIndex) {
        String name = (String)this.getModel().getValue("name", rowIndex);
        String key = (String)this.getModel().getValue("key", rowIndex);
        // The new row goes in at index 0, so existing rows shift down by one and row indexes held
        // elsewhere become stale.
        int row = this.getModel().insertEntryRow("entryentity_doc", 0);
        // The timestamp suffix keeps repeated inserts of the same field apart, but two inserts of
        // one key in the same millisecond would produce the same bookmark name.
        String markKey = key + "_" + System.currentTimeMillis();
        String markValue = "【" + name + "】";
        this.getModel().setValue("doc_name", name, row);
        this.getModel().setValue("doc_variable", key, row);
        this.getModel().setValue("doc_key", markKey, row);
        this.getModel().setValue("doc_value", markValue, row);
        this.getModel().setValue("doc_del", "delete bookmark", row);
        this.getModel().setValue("doc_location", "location bookmark", row);
        WebOffice webOffice = this.getControl("webofficeap");
        // The grid row is written before the mark is sent, so the grid lists the bookmark even if
        // the control fails to add it.
        webOffice.addMarks(new WebOfficeMark(markKey, markValue));
    }

    /**
     * Lists every field of the entity type named docNumber as an insertable variable, one row per
     * field, in the map's iteration order.
     */
    private void initVariableGrid (String docNumber) {
        MainEntityType mainEntity = EntityMetadataCache.getDataEntityType(docNumber);
        Map<String, IDataEntityProperty> dataMap = mainEntity.getFields();
        // With an empty field map the grid is not cleared, so any rows it already holds stay.
        if (!dataMap.isEmpty()) {
            // Old rows are removed first so that rows 0..size-1 written below are the only rows.
            this.getModel().deleteEntryData("entryentity");
            this.getModel().batchCreateNewEntryRow("entryentity", dataMap.size());
            int i = 0;
            for (Map.Entry<String, IDataEntityProperty> entry : dataMap.entrySet()) {
                // The display name object is turned into text with toString; the field key is
                // stored beside it for insertVariable.
                String name = entry.getValue().getDisplayName().toString();
                this.getModel().setValue("name", name, i);
                this.getModel().setValue("key", entry.getKey(), i);
                this.getModel().setValue("operation", "insert variable", i);
                i++;
            }
        }
    }

    @Override
    public void registerListener (EventObject e) {
        super.registerListener(e);
        // These buttons are all routed through click; a key only has an effect if click also has a
        // case for it.
        this.addClickListeners(new String[] {"deletewatermark", "addwatermark", "insertimage","btn_save", "btn_saveaspdf", "btn_insert_confirm", "btn_locate", "btn_compare", "btn_comment",
            "btn_protect", "btn_unprotect", "btn_limit_doc", "btn_unlimit_doc", "btn_edit_role", "btn_insert_table",
            "btn_insert_table_mark", "btn_show_trace","btn_doc_change", "btn_get_all_bookmark", "btn_mark_check", "btn_get_all_checkbox", "btn_get_txt", "btn_checkbox_false", "btn_checkbox_true",
            "btn_add_tablecolumns","btn_add_tablerows","btn_set_text_style","btn_set_selectionasfield","btn_get_isfieldrevise","btn_caption","btn_set_toolbars","btn_set_titlebar",
            "btn_set_menubar","btn_set_docasfield","btn_send_openstatus", "btn_opennew","btn_opennew_excel","btn_opennew_ppt","btn_close","btn_set_toolbars_t","btn_set_titlebar_t",
            "btn_set_menubar_t","btn_show_trace_false", "btn_show", "btn_show_false"});
        //上传控件
        Button uploadButton = this.getControl("btn_upload");
        // btn_upload and btn_mergedocs share afterUpload, which tells them apart by the event's
        // callback key.
        uploadButton.addUploadListener(this);
        //合并文件的上传控件
        Button mergedocs = this.getControl("btn_mergedocs");
        mergedocs.addUploadListener(this);
        //业务实体字段列表
        EntryGrid grid = this.getControl("entryentity");
        // The hyperlink cells of the three grids all go to hyperLinkClick, which tells them apart
        // by field name.
        grid.addHyperClickListener(this);
        //模板的书签列表
        EntryGrid markGrid = this.getControl("entryentity_doc");
        markGrid.addHyperClickListener(this);
        EntryGrid editGrid = this.getControl("entity_edit");
        editGrid.addHyperClickListener(this);
        WebOffice webOffice = this.getControl("webofficeap");
        // Uploads from the control itself arrive in afterUpload with callback key "webofficeap",
        // which is the branch that writes the template record.
        webOffice.addUploadListener(this);
        // Query requests such as isDocChanged or getAllBookmarks get their answers asynchronously
        // through the on... callbacks at the end of this class.
        webOffice.addDataListener(this);
        webOffice.addCloseListener(this);
    }

    /**
     * Dispatches by control key. The base class runs first, and a key without a case does nothing.
     */
    @Override
    public void click (EventObject evt) {
        super.click(evt);
        Control ctrl = (Control)evt.getSource();
        switch (ctrl.getKey()) {
            case "insertimage":
                insertImage();
                break;
            case "btn_save":
                saveDoc();
                break;
            case "btn_saveaspdf":
                saveAsPDF();
                break;
            case "btn_insert_confirm":
                insertValue();
                break;
            case "btn_comment":
                showCommentdialog();
                break;
            case "btn_protect":
                protectDoc();
                break;
            case "btn_unprotect":
                unProtectedDoc();
                break;
            case "btn_limit_doc":
                limitDoc();
                break;
            case "btn_unlimit_doc":
                unlimitDoc();
                break;
            case "btn_edit_role":
                setAreaEditRole();
                break;
            case "btn_insert_table":
                addTable("cursor");
                break;
            case "btn_insert_table_mark":
                addTable("bookmark");
                break;
            case "btn_show":
                show();
                break;
            case "btn_show_false":
                show_false();
                break;
            case "btn_show_trace":
                showTracking();
                break;
            case "btn_show_trace_false":
                showTracking_false();
                break;
            case "btn_doc_change":
                checkDocChange();
                break;
            case "btn_get_all_bookmark":
                getAllBookmarks();
                break;
            case "btn_mark_check":
                bookMarkCheck();
                break;
            case "btn_get_txt":
                getTxt();
                break;
            case "btn_get_all_checkbox":
                getAllCheckbox();
                break;
            case "btn_checkbox_false":
                setCheckBox(false);
                break;
            case "btn_checkbox_true":
                setCheckBox(true);
                break;
            case "btn_add_tablecolumns":
                addTableColumns();
                break;
            case "btn_add_tablerows":
                addTableRows();
                break;
            case "btn_set_text_style":
                setTextStyle();
                break;
            case "btn_set_selectionasfield":
                addBookmarkForSelection();
                break;
            case "btn_get_isfieldrevise":
                getFieldRevise();
                break;
            case "btn_caption":
                setCaption();
                break;
            case "btn_set_toolbars":
                setToolbars();
                break;
            case "btn_set_titlebar":
                setTitlebar();
                break;
            case "btn_set_menubar":
                setMenubar();
                break;
            case "btn_set_docasfield":
                setDocAsField();
                break;
            case "btn_send_openstatus":
                sendOpenStatus();
                break;
            case "btn_opennew":
                openNew();
                break;
            case "btn_opennew_excel":
                openNewEXCEL();
                break;
            case "btn_opennew_ppt":
                openNewPPT();
                break;
            case "btn_close":
                close();
                break;
            case "btn_set_toolbars_t":
                setToolbars_t();
                break;
            case "btn_set_titlebar_t":
                setTitlebar_t();
                break;
            case "btn_set_menubar_t":
                setMenubar_t();
                break;
            case "addwatermark":
                // A null key means add; deletion passes a non-null key.
                waterMark(null);
                break;
            case "deletewatermark":
                waterMark("deletewatermark");
                break;
        }
    }

    /**水印  null添加水印 deletewatermark是删除水印**/
    private void waterMark(String key)
    {
        WebOffice webOffice = this.getControl("webofficeap");
        // Any non-null key deletes the watermark; the key's value is not compared.
        if (key != null)
        {
            webOffice.delWaterMark();
        }
        else
        {
            // A single fixed watermark: the text "test123" in red SansSerif size 100, centered,
            // rotated 45 and at transparency 0.5.
            WebofficeWaterMark waterMark=new WebofficeWaterMark();
            //字体大小
            waterMark.setFontSize(100);
            //字体
            waterMark.setFontFamily("SansSerif");
            //水平位置
            waterMark.setLeft("center");
            //垂直位置
            waterMark.setTop("center");
            //字体颜色
            waterMark.setFontColor("red");
            //水印文字
            waterMark.setText("test123");
            //旋转角度
            waterMark.setRotation(45);
            //透明度
            waterMark.setTransparency(0.5f);
            //添加水印
            webOffice.addWaterMark(waterMark);
        }
    }

    /**
     * Sends four images in one insertPictures call, all with the same URL under the domain
     * context. Three of them are tied to the bookmarks "bookmark", "bookmark1" and "bookmark2",
     * and one has no field set.
     */
    private void insertImage()
    {
        WebOffice webOffice = this.getControl("webofficeap");

        List<WebOfficeImage> list=new ArrayList<WebOfficeImage>();

        //第一个图片
        WebOfficeImage wi=new WebOfficeImage();
        wi.setImageUrl(UrlService.getDomainContextUrl() + "/images/pc/emotion/qgh.png");
        WebOfficeImageStyle s=new WebOfficeImageStyle();
        //高
        s.setHeight("20px");
        //宽度
        s.setWidth("20px");
        wi.setImageStyle(s);
        wi.setField("bookmark");

        //第二个图片
        WebOfficeImage wi1=new WebOfficeImage();
        wi1.setImageUrl(UrlService.getDomainContextUrl() + "/images/pc/emotion/qgh.png");
        WebOfficeImageStyle s1=new WebOfficeImageStyle();
        //高
        s1.setHeight("25");
        //宽度
        s1.setWidth("25");
        wi1.setImageStyle(s1);

        //第三个图片
        WebOfficeImage wi2=new WebOfficeImage();
        wi2.setImageUrl(UrlService.getDomainContextUrl() + "/images/pc/emotion/qgh.png");
        WebOfficeImageStyle s2=new WebOfficeImageStyle();
        //高
        s2.setHeight("50");
        //宽度
        s2.setWidth("50");
        wi2.setImageStyle(s2);
        wi2.setField("bookmark1");

        //第四个图片
        WebOfficeImage wi3=new WebOfficeImage();
        wi3.setImageUrl(UrlService.getDomainContextUrl() + "/images/pc/emotion/qgh.png");
        WebOfficeImageStyle s3=new WebOfficeImageStyle();
        //高
        s3.setHeight("5cm");
        //宽度
        s3.setWidth("5cm");
        wi3.setImageStyle(s3);
        wi3.setField("bookmark2");

        list.add(wi);
        list.add(wi1);
        list.add(wi2);
        list.add(wi3);
        webOffice.insertPictures(list);
    }

    private void saveAsPDF()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        // Only saveAsLocal is called; no format is chosen here.
        webOffice.saveAsLocal();
    }

    private void show()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        // Turns on tracked editing for the current user; show_false turns it off again with
        // NO_TRACE.
        webOffice.setTrackingMode(RequestContext.get().getUserName(), WebOfficeTrackingType.TRACKING_EDIT);
    }

    private void show_false()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        webOffice.setTrackingMode(RequestContext.get().getUserName(), WebOfficeTrackingType.NO_TRACE);
    }

    private void close()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        webOffice.close();
    }

    private void openNew()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        // opentype is set before opening, so a later upload of this document that gets a suffix
        // receives ".doc"; the excel and ppt variants below set ".xls" and ".ppt" in the same way.
        this.getPageCache().put("opentype","word");
        webOffice.openNew(WebOfficeFileType.word);
    }  
    
    private void openNewEXCEL()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        this.getPageCache().put("opentype","excel");
        webOffice.openNew(WebOfficeFileType.excel);
    }
    
    private void openNewPPT()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        this.getPageCache().put("opentype","ppt");
        webOffice.openNew(WebOfficeFileType.ppt);
    }

    private void openAll()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        // Builds a path from the class's resource directory: the first character is dropped, a
        // fixed build-output segment is replaced by a source resource file path, and every slash
        // is then doubled.
        String url = this.getClass().getResource(".").getFile();
        url = url.substring(1);
        url = url.replace("webofficedemo/bin/main/com/kd/demo/weboffice/", "webofficedemo/src/main/resources/docsUrl.docx");
        url = url.replace("/", "//");
        webOffice.openAll(url, "xlsxUrl.xlsx");
    }

    private void sendOpenStatus()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        // Only sends the request; the answer arrives in onSendOpenStatus.
        webOffice.sendOpenStatus();
    }

    private void setDocAsField()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        // Marks the whole document with the bookmark name "bookMark".
        webOffice.setDocAsField("bookMark");
    }

    private void setToolbars()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        // The false variants are bound to btn_set_toolbars, btn_set_titlebar and btn_set_menubar,
        // and the true variants to the keys ending in "_t".
        webOffice.setToolbars(false);
    }

    private void setTitlebar()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        webOffice.setTitlebar(false);
    }

    private void setMenubar()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        webOffice.setMenubar(false);
    }

    private void setToolbars_t()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        webOffice.setToolbars(true);
    }

    private void setTitlebar_t()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        webOffice.setTitlebar(true);
    }

    private void setMenubar_t()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        webOffice.setMenubar(true);
    }

    /**
     * Sets the caption from txt_msg and caches it, so that saveDoc keeps it and the template save
     * in afterUpload stores it. An empty field (null) changes nothing.
     */
    private void setCaption()
    {
        Object data = this.getModel().getValue("txt_msg");
        if (null == data) {
            return;
        }
        WebOffice webOffice = this.getControl("webofficeap");
        String c = data.toString();
        webOffice.setCaption(c);
        this.getPageCache().put("caption", c);
    }

    private void mergeDocs()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        String[] docsUrl = new String[1];
        // Resolves the path the same way as openAll, then merges that single file at the cursor.
        String url = this.getClass().getResource(".").getFile();
        url = url.substring(1);
        url = url.replace("webofficedemo/bin/main/com/kd/demo/weboffice/", "webofficedemo/src/main/resources/docsUrl.docx");
        url = url.replace("/", "//");
        docsUrl[0] = url;
        webOffice.mergeDocs(WebOfficeMergeType.cursor, docsUrl);
    }

    private void setCheckBox(boolean flag)
    {
        WebOffice webOffice = this.getControl("webofficeap");
        String checkboxId = (String)this.getModel().getValue("txt_checkboxid");
        // Blank or null ids stop here with a notice, so the control never gets an empty id.
        if (StringUtils.isBlank(checkboxId)) {
            this.getView().showErrorNotification("please input 'checkbox Id' first");
            return;
        }
        webOffice.setCheckBoxChecked(flag, checkboxId);
    }

    private void getAllCheckbox()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        // The list of checkboxes comes back in onGetAllCheckBoxes.
        webOffice.getAllCheckBoxs();
    }

    private void getTxt()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        // Uses the same txt_mark field and error text as the other bookmark requests; the text
        // comes back in onGetTextByBookmark.
        String mark = (String)this.getModel().getValue("txt_mark");
        if (StringUtils.isBlank(mark)) {
            this.getView().showErrorNotification("please input bookmark for insert into table");
            return;
        }
        webOffice.getTextByBookmark(mark);
    }

    private void getFieldRevise()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        String mark = (String)this.getModel().getValue("txt_mark");
        if (StringUtils.isBlank(mark)) {
            this.getView().showErrorNotification("please input bookmark for insert into table");
            return;
        }
        // The answer arrives in onIsFieldRevise.
        webOffice.sendIsFieldRevise(mark);
    }

    private void bookMarkCheck()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        String mark = (String)this.getModel().getValue("txt_mark");
        if (StringUtils.isBlank(mark)) {
            this.getView().showErrorNotification("please input bookmark for insert into table");
            return;
        }
        // Whether the bookmark exists is reported in onGetBookmarkCheckResult.
        webOffice.checkBookmark(mark);
    }

    private void getAllBookmarks()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        // The string passed here is returned as event.getId() in onGetAllBookmarks, so the answer
        // can be matched to this request.
        webOffice.getAllBookmarks("this is test ID");
    }

    private void checkDocChange()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        // The changed flag comes back in onGetDocChangeCheckResult.
        webOffice.isDocChanged();
    }

    private void setTextStyle()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        String type = (String)this.getModel().getValue("type");
        if (type != null && type.length() > 0) {
            // The style type from the "type" field is applied to the fixed bookmark "bookmark"; an
            // empty type shows a prompt instead.
            webOffice.setTextStyle("bookmark", type);
        } else {
            this.getView().showMessage("please choose title type");
        }
    }

    private void addBookmarkForSelection()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        webOffice.addBookmarkForSelection("bookmark");
        // The success notice is shown as soon as the request is sent; no result from the control
        // is awaited.
        this.getView().showSuccessNotification("add bookmark success");
    }

    private void addTableColumns()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        // Two arrays of three strings are added at the cursor.
        String[][] tableDatas = {{"gender", "man", "woman"}, {"tall", "177", "155"}};
        webOffice.addTableColumns("cursor", tableDatas);
    }

    private void addTableRows()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        // Two rows of three values each are added to the table at the cursor.
        String[][] tableDatas = {{"4", "jordan", "18"}, {"5", "james", "18"}};
        webOffice.addTableRows("cursor", tableDatas);
    }

    private void showTracking()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        String userName = RequestContext.get().getUserName();
        // Shows only the current user's revision traces; showTracking_false hides them.
        webOffice.showTracesBy(userName, true);
    }

    private void showTracking_false()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        String userName = RequestContext.get().getUserName();
        webOffice.showTracesBy(userName, false);
    }

    private void addTable(String type)
    {
        String[][] tableDatas = {{"number", "name", "age"}, {"1", "jordan", "18"}, {"2", "james", "20"},
            {"3", "mike", "19"}};
        WebOffice webOffice = this.getControl("webofficeap");
        // The bookmark variant does nothing until txt_mark is filled in, then inserts the table at
        // that bookmark. Both variants insert the same four-row table, whose first row is the
        // header row.
        if ("bookmark".equals(type)) {
            String mark = (String)this.getModel().getValue("txt_mark");
            if (StringUtils.isBlank(mark)) {
                this.getView().showErrorNotification("please input bookmark for insert into table");
                return;
            }
            webOffice.addTable(mark, tableDatas);
        } else {
            webOffice.addTable(tableDatas);
        }
    }

    /**
     * Gives the selected user an editable area. Each area gets a bookmark named from the user's
     * primary key and a random number below 10000, for example "user_42_1234"; a row is added to
     * the permission grid and the control marks the selected area with that bookmark.
     */
    private void setAreaEditRole ()
    {
        DynamicObject user = (DynamicObject)this.getModel().getValue("edit_user");
        // With no user chosen nothing is inserted, so no grid row exists without a matching area.
        if (null == user) {
            this.getView().showErrorNotification("please choose user");
            return;
        }
        Object id = user.getPkValue();
        // The random suffix is only 0 to 9999, so two areas for the same user can get the same
        // bookmark name.
        String mark = "user_" + id + "_" + new SecureRandom().nextInt(10000);
        int row = this.getModel().insertEntryRow("entity_edit", 0);
        // The editor column is set from the primary key value rather than the user object itself.
        this.getModel().setValue("editor", id, row);
        this.getModel().setValue("edit_bookmark", mark, row);
        this.getModel().setValue("edit_operation", "delete bookmark", row);
        WebOffice webOffice = this.getControl("webofficeap");
        webOffice.setSelectedAreaEditBookmark(mark);
    }

    private void limitDoc()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        // Uses the same string argument as unlimitDoc.
        webOffice.limitDoc("webofficeap");
    }

    private void unlimitDoc()
    {
        WebOffice webOffice = this.getControl("webofficeap");
        webOffice.unLimitDoc("webofficeap");
    }

    /**
     * Asks the control to save the document; the template record is written in afterUpload's
     * "webofficeap" branch, which reads the cached caption put back here.
     */
    private void saveDoc() {
        //保存前后保留标题
        String caption = this.getPageCache().get("caption");
        WebOffice webOffice = this.getControl("webofficeap");
        webOffice.save("name");
        this.getPageCache().put("caption", caption);
    }

    @Override
    public void closedCallBack (ClosedCallBackEvent closedCallBackEvent) {
        // Only the base behavior runs; nothing is done for closed child forms.
        super.closedCallBack(closedCallBackEvent);
    }

    private void insertValue() {
        // Inserts the txt_msg text at the current position, with true as the second argument; an
        // empty field (null) does nothing.
        Object data = this.getModel().getValue("txt_msg");
        if (null == data) {
            return;
        }
        WebOffice webOffice = this.getControl("webofficeap");
        webOffice.insertValue(data.toString(), true);
    }

    /**
     * Handles every upload callback. Temp files are first copied into the attachment service, and
     * then the callback key decides: btn_upload opens the file, btn_mergedocs merges it into the
     * open document, and webofficeap saves the template record.
     */
    @Override
    public void afterUpload (UploadEvent evt) {
        // Both cache values are read before opentype is removed below, so the suffix choice still
        // sees the type.
        String type = this.getPageCache().get("opentype");
        String caption = this.getPageCache().get("caption");
        Object[] urls = evt.getUrls();
        if (null == urls || urls.length == 0) {
            this.getView().showErrorNotification("please upload file");
            return;
        }
        // Only the first URL is used; further uploaded files in the same event are ignored.
        Object urlData = urls[0];
        String filePath = "";
        String fileName = "";
        String url = "";
        if (urlData instanceof String) {
            filePath = urlData.toString();
            // The slice starts after the last slash, so "/a/report.doc" becomes "report.doc" and
            // splits into "report" and "doc". A name with no dot or more than one dot, such as
            // "a.b.docx", gets a random UUID and the extension doc.
            fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
            String[] files = fileName.split("\\.");
            String tFileName = files.length == 2 ? files[0] : UUID.randomUUID().toString();
            try {
                tFileName = URLEncoder.encode(tFileName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                log.error(e.getMessage());
            }
            String tExtend = files.length == 2 ? files[1] : "doc";
            fileName = tFileName + "." + tExtend;
            url = filePath;
        } else if (urlData instanceof Map) {
            filePath = ((Map)urlData).get("url").toString();
            fileName = UUID.randomUUID().toString();
            url = filePath;
        }
        // Only URLs containing "tempfile" are copied; any other URL is stored in the model
        // unchanged.
        if (url.contains("tempfile")) {
            //将临时文件转存到附件服务
            TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
            InputStream in = cache.getInputStream(url);
            FileService service = FileServiceFactory.getAttachmentFileService();
            // For example, a map upload while opentype is "excel" is stored as "<uuid>.xls", and
            // with no cached type it gets ".doc".
            String suffix = ".doc";
            if(type != null){
                if(type.equals("excel")){
                    suffix = ".xls";
                }else if(type.equals("word")){
                    suffix = ".doc";
                }else if(type.equals("ppt")){
                    suffix = ".ppt";
                }
            }
            // A plain path upload keeps the extension its name already has, so only a map entry's
            // name gets the suffix.
            if (urlData instanceof String) {
                suffix = "";
            }
            // The type is dropped by any copied upload, so a later upload with no new open or new
            // document falls back to ".doc".
            this.getPageCache().remove("opentype");
            // The millisecond directory separates uploads of the same name, and
            // setCreateNewFileWhenExists below covers a clash that remains.
            String path = "/webofficedemo_" + System.currentTimeMillis() + "/" + fileName + suffix;
            // A plain path name was URL-encoded above and a map entry's name needs no encoding.
            fileName = fileName + suffix;
            FileItem fileItem = new FileItem(fileName, path, in);
            fileItem.setCreateNewFileWhenExists(true);
            // The attachment service returns the stored path, which replaces the temp URL for
            // every later step.
            String turl = service.upload(fileItem);
            // The temp entry is removed only after the upload returns, so a failed upload leaves
            // it in the cache.
            cache.remove(url);
            url = turl;
        }
        // Both model fields are updated in every case, whatever the callback key is.
        this.getModel().setValue("file_name", fileName);
        this.getModel().setValue("file_url", url);
        String key = evt.getCallbackKey();
        if ("btn_upload".equals(key)) {
            //打开上传的文件
            WebOffice webOffice = this.getControl("webofficeap");
            // The last path segment of the full URL is rebuilt from a URL-encoded name before it
            // is handed to the control. The stored name splits at its last dot, into its base name
            // and its extension; a name with no dot gets a random name and "doc".
            String tUrl = UrlService.getAttachmentFullUrl(url);
            String name = tUrl.substring(tUrl.lastIndexOf('/') + 1);
            // The lookahead splits only at the last dot, so "a.b.docx" gives "a.b" and "docx".
            String[] files = name.split("\\.(?=[^.]*$)");
            String tFileName = files.length == 2 ? files[0] : UUID.randomUUID().toString();
            try {
                tFileName = URLEncoder.encode(tFileName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                log.error(e.getMessage());
            }
            String tExtend = files.length == 2 ? files[1] : "doc";
            name = tFileName + "." + tExtend;
            // Everything up to and including the last slash is kept, and the rebuilt name is
            // appended.
            tUrl = tUrl.substring(0, tUrl.lastIndexOf('/') + 1);
            tUrl = tUrl + name;
            webOffice.openAll(tUrl, name);
            String userName = RequestContext.get().getUserName();
            webOffice.setTrackingMode(userName, WebOfficeTrackingType.NO_TRACE);

        } else if ("btn_mergedocs".equals(key)) {
            //将上传的文件合并到当前文档
            WebOffice webOffice = this.getControl("webofficeap");
            // Builds the URL with the same rule as the btn_upload branch, but merges the file at
            // the cursor instead of opening it.
            String tUrl = UrlService.getAttachmentFullUrl(url);
            String name = tUrl.substring(tUrl.lastIndexOf('/') + 1);
            String[] files = name.split("\\.(?=[^.]*$)");
            String tFileName = files.length == 2 ? files[0] : UUID.randomUUID().toString();
            try {
                tFileName = URLEncoder.encode(tFileName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                log.error(e.getMessage());
            }
            String tExtend = files.length == 2 ? files[1] : "doc";
            name = tFileName + "." + tExtend;
            tUrl = tUrl.substring(0, tUrl.lastIndexOf('/') + 1);
            tUrl = tUrl + name;
            String[] docsUrl = new String[1];
            docsUrl[0] = tUrl;
            webOffice.mergeDocs(WebOfficeMergeType.cursor, docsUrl);
            String userName = RequestContext.get().getUserName();
            webOffice.setTrackingMode(userName, WebOfficeTrackingType.NO_TRACE);
        } else if ("webofficeap".equals(key)) {
            //保存模板：当前文档、新版本、书签和编辑权限
            DynamicObjectCollection bookMarks = this.getModel().getEntryEntity("entryentity_doc");
            // The id was put in the model from the show parameter; the cast requires it to be a
            // Long.
            Long id = (Long)this.getModel().getValue("id");
            DynamicObject object = BusinessDataServiceHelper.loadSingle(id, "test_wb_doc_templete");
            // The new file becomes the template's current document, and the cached caption is
            // stored with it.
            object.set("current_doc_url", url);
            object.set("current_doc_name", fileName);
            object.set("current_doc_caption", caption);
            DynamicObjectCollection versions = object.getDynamicObjectCollection("entry_version");
            // The next version is one more than the last row's version, not the largest one. For
            // example, rows with versions 1, 2 and 3 give 4, and an empty list gives 1.
            int versionCode = versions != null && !versions.isEmpty() ?
                versions.get(versions.size() - 1).getInt("version") + 1 : 1;
            if (versions != null) {
                DynamicObject version = new DynamicObject(versions.getDynamicObjectType());
                version.set("version_name", fileName);
                version.set("version_url", url);
                version.set("version", versionCode);
                // seq is set to the same number as version.
                version.set("seq", versionCode);
                versions.add(version);
            }
            DynamicObjectCollection list = object.getDynamicObjectCollection("entry_variable");
            // The saved bookmarks are replaced as a whole: the collection is cleared and rebuilt
            // from the grid in grid order with seq 1..n, so rows deleted in the grid disappear
            // from the record.
            list.clear();
            int index = 1;
            for (DynamicObject mark : bookMarks) {
                DynamicObject obj = new DynamicObject(list.getDynamicObjectType());
                obj.set("variable_name", mark.get("doc_name"));
                obj.set("variable_key", mark.get("doc_key"));
                obj.set("variable_value", mark.get("doc_value"));
                obj.set("variable_map", mark.get("doc_variable"));
                obj.set("seq", index++);
                list.add(obj);
            }
            DynamicObjectCollection permMarks = this.getModel().getEntryEntity("entity_edit");
            DynamicObjectCollection perms = object.getDynamicObjectCollection("entity_edit_perm");
            // Permissions are replaced the same way from entity_edit, with seq starting again at
            // 1.
            perms.clear();
            index = 1;
            for (DynamicObject mark : permMarks) {
                DynamicObject obj = new DynamicObject(perms.getDynamicObjectType());
                obj.set("edit_user", mark.get("editor"));
                obj.set("bookmark", mark.get("edit_bookmark"));
                obj.set("seq", index++);
                perms.add(obj);
            }
            // Only this branch writes to the database; the other two keys change only the model
            // and the control.
            BusinessDataWriter.save(object.getDynamicObjectType(), new Object[] {object});
            this.getView().showSuccessNotification("save success");
        }
    }

    /**
     * Builds the modal open parameters for form "test_wb_tpl_edit". Each custom parameter set here
     * is read in afterCreateNewData, and doc_number must name an entity type because
     * initVariableGrid loads its fields.
     */
    public static FormShowParameter show(Long id, String docNumber, String docUrl, String docName) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("test_wb_tpl_edit");
        param.getOpenStyle().setShowType(ShowType.Modal);
        param.setCustomParam("id", id);
        param.setCustomParam("doc_number", docNumber);
        param.setCustomParam("doc_url", docUrl);
        param.setCustomParam("doc_name", docName);
        return param;
    }

    /**
     * Answer to checkDocChange, shown as a notice.
     */
    @Override
    public void onGetDocChangeCheckResult (WebOfficeDocChangeEvent event) {
        this.getView().showSuccessNotification("received file change message, current status is:" + event.isChanged());
    }

    /**
     * Answer to getAllBookmarks. The bookmark list is serialized to JSON and shown with the id
     * that was sent in the request.
     */
    @Override
    public void onGetAllBookmarks (WebOfficeBookmarkEvent event) {
        this.getView().showSuccessNotification(
            "received get all bookmark,current bookmark:" + SerializationUtils.toJsonString(event.getBookmarks())
                + ",ID is：" + event.getId());
    }

    /**
     * Answer to bookMarkCheck, giving the bookmark name and whether it exists.
     */
    @Override
    public void onGetBookmarkCheckResult (WebOfficeBookmarkCheckEvent event) {
        this.getView().showSuccessNotification(
            "received get bookmark check,current bookmark:" + event.getBookmark() +
                ",check result:" + event.isExist());
    }

    /**
     * Answer to getTxt, giving the bookmark name and its text.
     */
    @Override
    public void onGetTextByBookmark (WebOfficeBookmarkValueEvent event) {
        this.getView().showSuccessNotification("received get bookmark text,current bookmark:" + event.getBookmark() +
            ",get result:" + event.getValue());
    }

    /**
     * Answer to getAllCheckbox, shown as a message dialog rather than a notice.
     */
    @Override
    public void onGetAllCheckBoxes (WebOfficeCheckboxEvent event) {
        this.getView().showMessage(
            "received get all 'checkbox'，current total:" + SerializationUtils.toJsonString(event.getCheckBoxes()));
    }

    /**
     * Answer to getFieldRevise; the boolean is serialized as JSON.
     */
    @Override
    public void onIsFieldRevise (WebOfficeIsFieldReviseEvent event) {
        this.getView().showSuccessNotification(
            "whether update:" + SerializationUtils.toJsonString(event.isFieldRevise()));
    }

    /**
     * Answer to sendOpenStatus.
     */
    @Override
    public void onSendOpenStatus (WebOfficeOpenStatusEvent event) {

        this.getView().showSuccessNotification("file status:" + event.isOpen());
    }

    /**
     * Only logs the close; the grids and model keep their state.
     */
    @Override
    public void afterClosed (WebOfficeAfterClosedEvent event) {
        log.info("WebOffice intelligent window closed");
    }
}
