/*
 * Static helpers the tests use to build and persist records, switch the signed-in user, and act on
 * forms. record builds an unsaved object, addRow appends entry rows to it, and save persists it.
 * load reads the record back from storage by key and entity name, so a test sees what a plug-in
 * actually stored. template combines these into the fixture the tests share.
 */
package kd.bos.form.control.test;

import java.nio.charset.StandardCharsets;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Toolbar;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * What the tests do as the host and the user: records saved, a user signed in, clicks and uploads.
 */
final class Host {

    static DynamicObject record(String entity, Object... namesAndValues) {
        DynamicObject object = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        set(object, namesAndValues);
        return object;
    }

    /**
     * Returns the parent rather than the row so calls can chain, as template does; the row's type
     * comes from the entry collection itself.
     */
    static DynamicObject addRow(DynamicObject object, String entry, Object... namesAndValues) {
        DynamicObjectCollection rows = object.getDynamicObjectCollection(entry);
        DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
        set(row, namesAndValues);
        rows.add(row);
        return object;
    }

    static DynamicObject save(DynamicObject object) {
        BusinessDataWriter.save(object.getDynamicObjectType(), new Object[] {object});
        return object;
    }

    /**
     * Reads a fresh copy by primary key, so the object passed in must already be saved.
     */
    static DynamicObject load(DynamicObject object) {
        return BusinessDataServiceHelper.loadSingle(object.getPkValue(), object.getDynamicObjectType().getName());
    }

    /**
     * Each call saves a new user and makes it the request's current user, replacing any earlier
     * sign-in.
     */
    static DynamicObject signIn(String name) {
        DynamicObject user = save(record("bos_user", "number", name, "name", name));
        RequestContext.set(user.getPkValue().toString(), name);
        return user;
    }

    /**
     * A saved template for the contract entity, with a current document, two versions, two
     * variables (one mapped to the contract number) and an editable area.
     */
    static DynamicObject template(DynamicObject editUser) {
        // The object type numbered test_wb_doc ties this template to the contract entity through
        // the doc field.
        DynamicObject contractType = save(record("bos_objecttype", "number", "test_wb_doc"));
        DynamicObject tpl = record("test_wb_doc_templete", "doc", contractType.getPkValue(),
            "current_doc_url", "/f2/v2.doc", "current_doc_name", "v2.doc", "current_doc_caption", "Caption");
        addRow(tpl, "entry_version", "version_name", "v1.doc", "version_url", "/f1/v1.doc", "version", 1);
        addRow(tpl, "entry_version", "version_name", "v2.doc", "version_url", "/f2/v2.doc", "version", 2);
        // variable_map "number" links this variable to the contract's number field; the next row's
        // empty map leaves note_1 unlinked.
        addRow(tpl, "entry_variable", "variable_name", "Contract Number", "variable_key", "number_1", "variable_value", "【Contract Number】", "variable_map", "number");
        addRow(tpl, "entry_variable", "variable_name", "Note", "variable_key", "note_1", "variable_value", "【Note】", "variable_map", "");
        addRow(tpl, "entity_edit_perm", "edit_user", editUser, "bookmark", "user_area");
        return save(tpl);
    }

    static void click(FormView view, String key) {
        view.<Control>getControl(key).click();
    }

    static void itemClick(FormView view, String item) {
        view.<Toolbar>getControl("toolbarap").itemClick(item);
    }

    static void select(FormView view, String grid, int... rows) {
        view.<EntryGrid>getControl(grid).selectRows(rows);
    }

    /**
     * Every upload sends the same bytes, so tests vary only the file name.
     */
    static void upload(FormView view, String key, String fileName) {
        view.<Control>getControl(key).upload(fileName, "content".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Throws IndexOutOfBoundsException when the view has received nothing, because the index
     * becomes -1.
     */
    static String last(FormView view) {
        List<String> received = view.getReceived();
        return received.get(received.size() - 1);
    }

    /**
     * Expects name/value pairs; an odd count throws ArrayIndexOutOfBoundsException at the last
     * name.
     */
    private static void set(DynamicObject object, Object... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
    }
}
