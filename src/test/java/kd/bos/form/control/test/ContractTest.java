/*
 * Tests the contract form and the document form it opens. Each test starts from a fresh signed-in
 * user, the saved fixture template from Host, and a contract numbered HT-7 that points at it.
 * Assertions read the calls and messages each view queued, plus the template reloaded from
 * storage, so they check what the plug-ins sent and stored rather than in-memory state.
 */
package kd.bos.form.control.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormView;
import kd.bos.form.control.WebOffice;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.url.UrlService;

/**
 * The contract (DocPlugIn) and its document (DocDetailPlugIn).
 */
class ContractTest {

    private DynamicObject alice;
    private DynamicObject tpl;
    private DynamicObject contract;

    @BeforeEach
    void setUp() {
        alice = Host.signIn("alice");
        tpl = Host.template(alice);
        // The contract number HT-7 is the value that replace later writes into the bookmark mapped
        // to "number".
        contract = Host.save(Host.record("test_wb_doc", "number", "HT-7", "doc_tpl", tpl.getPkValue()));
    }

    /**
     * Opens the saved contract, clicks btn_doc, and returns the document form that the click
     * opened.
     */
    private FormView generate() {
        FormView view = FormView.open("test_wb_doc", contract.getPkValue());
        Host.itemClick(view, "btn_doc");
        return view.getOpened();
    }

    @Test
    void generateOpensTheDocumentWithTheUsersAreas() {
        FormView view = FormView.open("test_wb_doc", contract.getPkValue());
        Host.itemClick(view, "btn_doc");
        // Only the prefix is compared; whatever follows customParams= is not checked.
        assertTrue(Host.last(view).startsWith("url: WebOffice://|Officectrl|http://localhost:8080/ierp/?formId=test_wb_doc_detail#/dform?formId=test_wb_doc_detail&customParams="));
        FormView detail = view.getOpened();
        // The document opens at the template's current URL, and then the signed-in user is granted
        // user_area from the template's permission row.
        assertEquals(Arrays.asList(
            "webofficeap.open [\"" + UrlService.getAttachmentFullUrl("/f2/v2.doc") + "\"]",
            "webofficeap.setEditableAreas [[\"user_area\"],\"webofficeap\"]"), detail.getReceived());
        assertEquals("number_1", detail.getModel().getValue("doc_key", 0));
        assertEquals(alice.getPkValue(), ((DynamicObject) detail.getModel().getValue("editor", 0)).getPkValue());
    }

    @Test
    void aUserWithoutAreasHasEveryOtherAreaLocked() {
        // Signing in again replaces the request user, so generate runs as a user with no
        // permission row, and the last call locks user_area instead of granting it.
        Host.signIn("bob");
        assertEquals("webofficeap.deleteSelectedAreaEditBookmark [\"user_area\"]", Host.last(generate()));
    }

    @Test
    void replaceFillsTheMappedBookmarksWithTheContractsValues() {
        FormView detail = generate();
        Host.itemClick(detail, "btn_replace");
        // Only number_1 is sent: its variable maps to the contract field number, whose value is
        // HT-7, while note_1 has an empty mapping.
        assertEquals("webofficeap.modifyMarks [[{\"key\":\"number_1\",\"value\":\"HT-7\"}]]", Host.last(detail));
    }

    @Test
    void saveStoresTheUploadAsTheNextVersion() {
        FormView detail = generate();
        Host.itemClick(detail, "save");
        assertEquals("webofficeap.save [\"Contract Number\"]", Host.last(detail));
        Host.upload(detail, "webofficeap", "final.doc");
        assertEquals("success: save success", Host.last(detail));
        assertTrue(detail.getReceived().contains("webofficeap.setSelectedAreaEditBookmark [\"user_area\"]"));
        DynamicObject saved = Host.load(tpl);
        DynamicObjectCollection versions = saved.getDynamicObjectCollection("entry_version");
        // The fixture holds versions 1 and 2, so the upload lands at index 2 as version 3.
        assertEquals(3, versions.get(2).getInt("version"));
        assertEquals("final.doc", versions.get(2).getString("version_name"));
        assertTrue(saved.getString("current_doc_url").matches("/webofficedemo_\\d+/final\\.doc"));
        assertEquals("number_1", saved.getDynamicObjectCollection("entry_variable").get(0).getString("variable_key"));
        assertEquals(alice.getPkValue(), saved.getDynamicObjectCollection("entity_edit_perm").get(0).getDynamicObject("edit_user").getPkValue());

        Host.upload(detail, "webofficeap", "a.b.doc");
        versions = Host.load(tpl).getDynamicObjectCollection("entry_version");
        assertEquals(4, versions.get(3).getInt("version"));
        // A file name with more than one dot is replaced by a 36-character name that keeps the
        // .doc suffix.
        assertTrue(versions.get(3).getString("version_name").matches("[0-9a-f-]{36}\\.doc"));
        Host.upload(detail, "webofficeap", "合同.doc");
        // A non-ASCII file name is stored in percent-encoded form.
        assertEquals("%E5%90%88%E5%90%8C.doc", Host.load(tpl).getString("current_doc_name"));
    }

    @Test
    void missingInputIsReported() {
        FormView unsaved = FormView.open("test_wb_doc", null);
        Host.itemClick(unsaved, "btn_doc");
        assertEquals("error: please save data first", Host.last(unsaved));

        FormView noTemplate = FormView.open("test_wb_doc", Host.save(Host.record("test_wb_doc")).getPkValue());
        Host.itemClick(noTemplate, "btn_doc");
        assertEquals("error: please choose Contract Template", Host.last(noTemplate));

        FormView detail = generate();
        DocDetailPlugIn plugIn = new DocDetailPlugIn();
        plugIn.setView(detail);
        // An upload event with an empty argument array reports an error and, as the next line
        // checks, adds no version.
        plugIn.afterUpload(new UploadEvent(detail.<WebOffice>getControl("webofficeap"), new Object[0], "webofficeap"));
        assertEquals("error: please upload file", Host.last(detail));
        assertEquals(2, Host.load(tpl).getDynamicObjectCollection("entry_version").size());
    }
}
