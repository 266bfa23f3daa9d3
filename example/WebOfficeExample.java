/*
 * Drives the whole contract flow in one run: it saves a user, an object type, a template and a
 * contract, signs the user in, then opens the template and contract forms and clicks through them.
 * Records are saved in dependency order, because the template stores the object type's key and the
 * contract stores the template's key. After each step, print shows and then empties the calls the
 * view has queued, so each block lists only that step's output. The version read back exists only
 * after the editor's upload, which is why that load comes after it.
 */
import java.nio.charset.StandardCharsets;

import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.util.AttachmentParamUtil;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.url.UrlService;

/**
 * The start: does the host's part. Signs a user in, saves a template and a contract, then acts as
 * the user would and prints after each step what the browser received.
 */
public class WebOfficeExample {

    public static void main(String[] args) {
        DynamicObject user = save("bos_user", "number", "zhangsan", "name", "Zhang San");
        // The user is saved first because the request context is keyed by the user's generated
        // primary key.
        RequestContext.set(user.getPkValue().toString(), user.getString("name"));
        DynamicObject contractType = save("bos_objecttype", "number", "test_wb_doc", "name", "Contract");
        DynamicObject tpl = save("test_wb_doc_templete", "number", "TPL-001", "name", "Sales contract", "doc", contractType.getPkValue());
        DynamicObject contract = save("test_wb_doc", "number", "HT-001", "name", "Office chairs", "partya", "ACME Ltd",
            "partyb", "Chair Co", "amount", "12000", "doc_tpl", tpl.getPkValue());

        FormView template = FormView.open("test_wb_doc_templete", tpl.getPkValue());
        template.<Toolbar>getControl("toolbarap").itemClick("btn_doc");
        print("Template: edit in the WebOffice browser", template);
        // getOpened gives the form that the click above opened, so it must come after that click.
        FormView editor = template.getOpened();
        print("Template editor opens", editor);

        editor.<EntryGrid>getControl("entryentity").hyperLinkClick("operation", 0);
        print("Insert the variable " + editor.getModel().getValue("name", 0), editor);

        editor.<Control>getControl("btn_save").click();
        editor.<Control>getControl("webofficeap").upload("contract.doc", "contract template".getBytes(StandardCharsets.UTF_8));
        print("Save; the document client uploads the file", editor);
        // The template was saved with no version rows, so row 0 is the version the upload just
        // stored.
        DynamicObject version = BusinessDataServiceHelper.loadSingle(tpl.getPkValue(), "test_wb_doc_templete")
            .getDynamicObjectCollection("entry_version").get(0);
        System.out.println("  saved version " + version.getInt("version") + ": " + version.getString("version_url"));

        FormView contractView = FormView.open("test_wb_doc", contract.getPkValue());
        contractView.<Toolbar>getControl("toolbarap").itemClick("btn_doc");
        print("Contract: generate the contract document", contractView);
        FormView detail = contractView.getOpened();
        print("Contract document opens", detail);
        detail.<Toolbar>getControl("toolbarap").itemClick("btn_replace");
        print("Replace the bookmarks with the contract's values", detail);

        // The stored version URL is relative, so it is widened to a full attachment URL before it
        // goes to AttachmentParamUtil.
        String url = UrlService.getAttachmentFullUrl(version.getString("version_url"));
        System.out.println("AttachmentParamUtil.getEditType(): " + AttachmentParamUtil.getEditType());
        System.out.println("AttachmentParamUtil.getReplaceUrl(" + url + "): " + AttachmentParamUtil.getReplaceUrl(url));
    }

    /**
     * Takes field names and values in turn, so ("number", "HT-001") sets number to HT-001. An odd
     * count throws ArrayIndexOutOfBoundsException, and a non-String name throws
     * ClassCastException. The object is saved before it is returned, so callers can read its
     * primary key.
     */
    private static DynamicObject save(String entity, Object... namesAndValues) {
        DynamicObject object = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        BusinessDataWriter.save(object.getDynamicObjectType(), new Object[] {object});
        return object;
    }

    private static void print(String step, FormView view) {
        System.out.println(step + ":");
        view.getReceived().forEach(line -> System.out.println("  " + line));
        // Clearing after printing keeps the next step's block from repeating this one.
        view.getReceived().clear();
    }
}
