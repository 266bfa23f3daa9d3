/*
 * Tests the template editor that DocTplEditPlugIn.show opens for the fixture template, along with
 * the WebOffice calls and messages it produces. setUp signs a user in, saves the fixture, and
 * opens the editor on its current document, which queues exactly three calls first: openAll,
 * setCaption and setTrackingMode. That is why several tests read getReceived() at index 3, the
 * first call a click adds. Some tests call afterUpload or receiveReply directly to feed inputs the
 * client would send. Tests that write files point the attachment.dir system property at a
 * temporary folder and clear it at the end.
 */
package kd.bos.form.control.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.bos.cache.CacheFactory;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.WebOffice;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.url.UrlService;

/**
 * The template editor (DocTplEditPlugIn) and the WebOffice control it drives.
 */
class TemplateEditorTest {

    /**
     * The four-row table, header row first, that both table buttons send, written as the JSON the
     * view records.
     */
    private static final String TABLE = "[[\"number\",\"name\",\"age\"],[\"1\",\"jordan\",\"18\"],[\"2\",\"james\",\"20\"],[\"3\",\"mike\",\"19\"]]";

    private DynamicObject alice;
    private DynamicObject tpl;
    private FormView editor;

    @BeforeEach
    void setUp() {
        alice = Host.signIn("alice");
        tpl = Host.template(alice);
        editor = open("/f2/v2.doc");
    }

    /**
     * Only the document URL varies; the template key, the entity test_wb_doc and the name v2.doc
     * stay fixed.
     */
    private FormView open(String docUrl) {
        return FormView.open(DocTplEditPlugIn.show((Long) tpl.getPkValue(), "test_wb_doc", docUrl, "v2.doc"));
    }

    @Test
    void opensTheDocumentWithTheEntityFieldsBookmarksAndAreas() {
        assertEquals(Arrays.asList(
            "webofficeap.openAll [\"" + UrlService.getAttachmentFullUrl("/f2/v2.doc") + "\",\"v2.doc\"]",
            "webofficeap.setCaption [\"Caption\"]",
            "webofficeap.setTrackingMode [\"alice\",\"NO_TRACE\"]"), editor.getReceived());
        assertEquals("Contract Number", editor.getModel().getValue("name", 0));
        assertEquals("number", editor.getModel().getValue("key", 0));
        // Only the number of rows in entryentity is fixed here; row 0 is the Contract Number field
        // keyed number.
        assertEquals(6, editor.getModel().getEntryEntity("entryentity").size());
        assertEquals("note_1", editor.getModel().getValue("doc_key", 1));
        // The fixture's permission row appears as the first editable area.
        assertEquals("user_area", editor.getModel().getValue("edit_bookmark", 0));
    }

    @Test
    void opensANewBlankDocumentWithAGreetingWithoutADocument() {
        // Replaces the fixture with a template that has no document or caption. Opening an empty
        // URL then creates a new word document, and the caption is built around the user's name.
        tpl = Host.save(Host.record("test_wb_doc_templete"));
        assertEquals(Arrays.asList("webofficeap.openNew [\"word\"]", "webofficeap.setCaption [\"welcomealicefor use\"]"),
            open("").getReceived());
    }

    @Test
    void insertsLocatesAndDeletesBookmarksAndAreas() {
        // Inserting variable row 0 adds a fresh key number_<digits> at row 0 of the doc grid and
        // sends the variable's placeholder text as the bookmark value.
        editor.<EntryGrid>getControl("entryentity").hyperLinkClick("operation", 0);
        String key = (String) editor.getModel().getValue("doc_key", 0);
        assertTrue(key.matches("number_\\d+"));
        assertEquals("webofficeap.addMarks [{\"key\":\"" + key + "\",\"value\":\"【Contract Number】\"}]", Host.last(editor));

        // After the insert, the fixture's number_1 has moved to row 1 of entryentity_doc, so that
        // row is located and then deleted, and note_1 moves up to row 1.
        editor.<EntryGrid>getControl("entryentity_doc").hyperLinkClick("doc_location", 1);
        assertEquals("webofficeap.locateMark [\"number_1\"]", Host.last(editor));
        editor.<EntryGrid>getControl("entryentity_doc").hyperLinkClick("doc_del", 1);
        assertEquals("webofficeap.deleteMarks [[\"number_1\"]]", Host.last(editor));
        assertEquals("note_1", editor.getModel().getValue("doc_key", 1));

        // Deleting the only area row removes the bookmark in the client and empties entity_edit.
        editor.<EntryGrid>getControl("entity_edit").hyperLinkClick("edit_operation", 0);
        assertEquals("webofficeap.deleteSelectedAreaEditBookmark [\"user_area\"]", Host.last(editor));
        assertEquals(0, editor.getModel().getEntryEntity("entity_edit").size());
    }

    @Test
    void givesTheSelectionToAUserAsAnEditableArea() {
        // With no user chosen, the button only reports an error.
        Host.click(editor, "btn_edit_role");
        assertEquals("error: please choose user", Host.last(editor));

        DynamicObject bob = Host.save(Host.record("bos_user", "name", "bob"));
        editor.getModel().setValue("edit_user", bob.getPkValue());
        Host.click(editor, "btn_edit_role");
        String mark = (String) editor.getModel().getValue("edit_bookmark", 0);
        // The new area's bookmark has the form user_<primary key>_<digits>, and the same row
        // records the chosen user.
        assertTrue(mark.matches("user_" + bob.getPkValue() + "_\\d+"));
        assertEquals(bob.getPkValue(), ((DynamicObject) editor.getModel().getValue("editor", 0)).getPkValue());
        assertEquals("webofficeap.setSelectedAreaEditBookmark [\"" + mark + "\"]", Host.last(editor));
    }

    @Test
    void saveStoresTheNewVersionVariablesAreasAndCaption(@TempDir Path folder) {
        // Redirects where uploaded files are written, so the file can be found under the temporary
        // folder.
        System.setProperty("attachment.dir", folder.toString());
        editor.getModel().setValue("txt_msg", "New caption");
        Host.click(editor, "btn_caption");
        assertEquals("webofficeap.setCaption [\"New caption\"]", Host.last(editor));
        Host.click(editor, "btn_save");
        assertEquals("webofficeap.save [\"name\"]", Host.last(editor));
        // The upload answers the save call above, as the client would after saving.
        Host.upload(editor, "webofficeap", "my report.doc");
        assertEquals("success: save success", Host.last(editor));

        DynamicObject saved = Host.load(tpl);
        assertEquals("New caption", saved.getString("current_doc_caption"));
        String url = saved.getString("current_doc_url");
        // A space in the file name is stored as +, in both the URL and the version name.
        assertTrue(url.matches("/webofficedemo_\\d+/my\\+report\\.doc"), url);
        // The stored URL without its leading slash is the file's path below the attachment folder.
        assertTrue(Files.exists(folder.resolve(url.substring(1))));
        DynamicObjectCollection versions = saved.getDynamicObjectCollection("entry_version");
        // Versions 1 and 2 come from the fixture, so this save is version 3 at index 2.
        assertEquals(3, versions.get(2).getInt("version"));
        assertEquals("my+report.doc", versions.get(2).getString("version_name"));
        // Variables and areas are stored back along with the version: note_1 stays the second
        // variable and user_area the first area.
        assertEquals("note_1", saved.getDynamicObjectCollection("entry_variable").get(1).getString("variable_key"));
        assertEquals("user_area", saved.getDynamicObjectCollection("entity_edit_perm").get(0).getString("bookmark"));
        System.clearProperty("attachment.dir");
    }

    @Test
    void aMapUploadsSuffixFollowsTheOpenedTypeOnceAndANamedUploadKeepsItsOwn() {
        // Switching to a new excel document makes the next map upload take .xls, and the second
        // map upload is back to .doc, so the switch applies only once. A document opened from
        // .xlsx also gives .xls, and one with no suffix gives .doc. A named upload keeps book.xls
        // even in a pptx document, while a.b.doc is renamed to a 36-character name ending in .doc.
        Host.click(editor, "btn_opennew_excel");
        String name = uploadMap(editor);
        assertTrue(name.matches("[0-9a-f-]{36}\\.xls"), name);
        assertTrue(uploadMap(editor).endsWith(".doc"));
        assertTrue(uploadMap(open("/f/sheet.xlsx")).endsWith(".xls"));
        assertTrue(uploadMap(open("/f/nodot")).endsWith(".doc"));
        FormView slides = open("/f/slides.pptx");
        Host.upload(slides, "webofficeap", "book.xls");
        assertEquals("book.xls", Host.load(tpl).getString("current_doc_name"));
        Host.upload(slides, "webofficeap", "a.b.doc");
        name = Host.load(tpl).getString("current_doc_name");
        assertTrue(name.matches("[0-9a-f-]{36}\\.doc"), name);
    }

    /**
     * Feeds afterUpload the form a map upload takes: a single map whose "url" points at an empty
     * temporary-cache file. It goes through a fresh plug-in bound to the view, and the method then
     * returns the name the template stored.
     */
    private String uploadMap(FormView view) {
        String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl("x", new byte[0]);
        DocTplEditPlugIn plugIn = new DocTplEditPlugIn();
        plugIn.setView(view);
        plugIn.afterUpload(new UploadEvent(view.<WebOffice>getControl("webofficeap"),
            new Object[] {Collections.singletonMap("url", url)}, "webofficeap"));
        return Host.load(tpl).getString("current_doc_name");
    }

    @Test
    void anEmptyUploadIsReported() {
        DocTplEditPlugIn plugIn = new DocTplEditPlugIn();
        plugIn.setView(editor);
        // A null argument array is reported the same way as an empty one.
        plugIn.afterUpload(new UploadEvent(editor.<WebOffice>getControl("webofficeap"), null, "webofficeap"));
        assertEquals("error: please upload file", Host.last(editor));
    }

    @Test
    void anUploadedFileIsOpenedOrMerged(@TempDir Path folder) {
        System.setProperty("attachment.dir", folder.toString());
        // Uploading to btn_upload stores the file and opens it: openAll sits at index 3, right
        // after the three opening calls, and setTrackingMode follows as the last call.
        Host.upload(editor, "btn_upload", "open.doc");
        String path = (String) editor.getModel().getValue("file_url");
        assertTrue(path.matches("/webofficedemo_\\d+/open\\.doc") && Files.exists(folder.resolve(path.substring(1))), path);
        assertEquals("webofficeap.openAll [\"" + UrlService.getAttachmentFullUrl(path) + "\",\"open.doc\"]", editor.getReceived().get(3));
        assertEquals("webofficeap.setTrackingMode [\"alice\",\"NO_TRACE\"]", Host.last(editor));
        // Uploading to btn_mergedocs stores the file and merges it at the cursor, at index 5,
        // after the two calls of the open step.
        Host.upload(editor, "btn_mergedocs", "merge.doc");
        path = (String) editor.getModel().getValue("file_url");
        assertTrue(path.matches("/webofficedemo_\\d+/merge\\.doc") && Files.exists(folder.resolve(path.substring(1))), path);
        assertEquals("webofficeap.mergeDocs [\"cursor\",[\"" + UrlService.getAttachmentFullUrl(path) + "\"]]", editor.getReceived().get(5));
        System.clearProperty("attachment.dir");
        // Neither of these uploads adds a template version, unlike the uploads to webofficeap in
        // the save tests.
        assertEquals(2, Host.load(tpl).getDynamicObjectCollection("entry_version").size());
    }

    /**
     * Each row pairs a button with the call its click adds, checked at index 3 by prefix; matching
     * by prefix lets the insertimage row leave out the list's closing bracket.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "insertimage|insertPictures [[{\"imageUrl\":\"http://localhost:8080/ierp/images/pc/emotion/qgh.png\",\"imageStyle\":{\"height\":\"20px\",\"width\":\"20px\"},\"field\":\"bookmark\"}",
        "btn_saveaspdf|saveAsLocal []",
        "btn_insert_confirm|insertValue [\"\",true]",
        "btn_comment|showCommentDialog []",
        "btn_protect|protectDoc [\"ONLY_COMMENT_ALLOWED\",\"webofficeap\"]",
        "btn_unprotect|cancelProtectDoc [\"webofficeap\"]",
        "btn_limit_doc|limitDoc [\"webofficeap\"]",
        "btn_unlimit_doc|unLimitDoc [\"webofficeap\"]",
        "btn_insert_table|addTable [" + TABLE + "]",
        "btn_show|setTrackingMode [\"alice\",\"TRACKING_EDIT\"]",
        "btn_show_false|setTrackingMode [\"alice\",\"NO_TRACE\"]",
        "btn_show_trace|showTracesBy [\"alice\",true]",
        "btn_show_trace_false|showTracesBy [\"alice\",false]",
        "btn_doc_change|isDocChanged []",
        "btn_get_all_bookmark|getAllBookmarks [\"this is test ID\"]",
        "btn_get_all_checkbox|getAllCheckBoxs []",
        "btn_add_tablecolumns|addTableColumns [\"cursor\",[[\"gender\",\"man\",\"woman\"],[\"tall\",\"177\",\"155\"]]]",
        "btn_add_tablerows|addTableRows [\"cursor\",[[\"4\",\"jordan\",\"18\"],[\"5\",\"james\",\"18\"]]]",
        "btn_set_toolbars|setToolbars [false]",
        "btn_set_titlebar|setTitlebar [false]",
        "btn_set_menubar|setMenubar [false]",
        "btn_set_toolbars_t|setToolbars [true]",
        "btn_set_titlebar_t|setTitlebar [true]",
        "btn_set_menubar_t|setMenubar [true]",
        "btn_set_docasfield|setDocAsField [\"bookMark\"]",
        "btn_send_openstatus|sendOpenStatus []",
        "btn_opennew|openNew [\"word\"]",
        "btn_opennew_ppt|openNew [\"ppt\"]",
        "btn_close|close []",
        "addwatermark|addWaterMark [{\"fontSize\":100,\"fontFamily\":\"SansSerif\",\"left\":\"center\",\"top\":\"center\",\"fontColor\":\"red\",\"text\":\"test123\",\"rotation\":45,\"transparency\":0.5}]",
        "deletewatermark|delWaterMark []",
    })
    void eachButtonSendsItsCall(String button, String call) {
        Host.click(editor, button);
        assertTrue(editor.getReceived().get(3).startsWith("webofficeap." + call), editor.getReceived().get(3));
    }

    /**
     * Each row gives the input field, the button, the message shown while the field is blank, and
     * the call sent once the field holds m1. The text style row sends m1 as the style, with a
     * fixed bookmark argument.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "txt_mark|btn_insert_table_mark|error: please input bookmark for insert into table|webofficeap.addTable [\"m1\"," + TABLE + "]",
        "txt_mark|btn_get_txt|error: please input bookmark for insert into table|webofficeap.getTextByBookmark [\"m1\"]",
        "txt_mark|btn_get_isfieldrevise|error: please input bookmark for insert into table|webofficeap.sendIsFieldRevise [\"m1\"]",
        "txt_mark|btn_mark_check|error: please input bookmark for insert into table|webofficeap.checkBookmark [\"m1\"]",
        "txt_checkboxid|btn_checkbox_true|error: please input 'checkbox Id' first|webofficeap.setCheckBoxChecked [true,\"m1\"]",
        "txt_checkboxid|btn_checkbox_false|error: please input 'checkbox Id' first|webofficeap.setCheckBoxChecked [false,\"m1\"]",
        "type|btn_set_text_style|message: please choose title type|webofficeap.setTextStyle [\"bookmark\",\"m1\"]",
    })
    void aButtonNeedsItsInput(String field, String button, String blank, String call) {
        Host.click(editor, button);
        assertEquals(blank, Host.last(editor));
        // Setting the field between the two clicks is what turns the error into the call.
        editor.getModel().setValue(field, "m1");
        Host.click(editor, button);
        assertEquals(call, Host.last(editor));
    }

    @Test
    void bookmarkForSelectionIsConfirmed() {
        Host.click(editor, "btn_set_selectionasfield");
        // The call and its success message are the two entries after the three opening ones.
        assertEquals(Arrays.asList("webofficeap.addBookmarkForSelection [\"bookmark\"]", "success: add bookmark success"),
            editor.getReceived().subList(3, 5));
    }

    /**
     * Each row feeds a reply name and its JSON data straight to receiveReply and expects the
     * message the editor's listener shows.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "getAllBookmarks|{\"bookmarks\":[\"b1\",\"b2\"],\"id\":\"r1\"}|success: received get all bookmark,current bookmark:[\"b1\",\"b2\"],ID is：r1",
        "checkBookmark|{\"bookmark\":\"b1\",\"exist\":true}|success: received get bookmark check,current bookmark:b1,check result:true",
        "getTextByBookmark|{\"bookmark\":\"b1\",\"value\":\"text\"}|success: received get bookmark text,current bookmark:b1,get result:text",
        "getAllCheckBoxs|{\"checkBoxes\":[{\"id\":\"c1\",\"checked\":true}]}|message: received get all 'checkbox'，current total:[{\"id\":\"c1\",\"checked\":true}]",
        "sendIsFieldRevise|{\"fieldRevise\":true}|success: whether update:true",
        "isDocChanged|{\"changed\":true}|success: received file change message, current status is:true",
        "sendOpenStatus|{\"open\":false}|success: file status:false",
    })
    @SuppressWarnings("unchecked")
    void eachReplyReachesItsListener(String reply, String data, String shown) {
        // The JSON is parsed into a Map so booleans arrive as Boolean, which receiveReply's isTrue
        // requires.
        editor.<WebOffice>getControl("webofficeap").receiveReply(reply, SerializationUtils.fromJsonString(data, Map.class));
        assertEquals(shown, Host.last(editor));
    }

    @Test
    void theClosedReplyReachesTheCloseListener() {
        StringBuilder logged = new StringBuilder();
        // Captures messages from the logger named after DocTplEditPlugIn, where the close
        // listener's message is expected.
        Logger logger = Logger.getLogger(DocTplEditPlugIn.class.getName());
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.append(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        logger.addHandler(handler);
        // Null data is accepted because the close reply reads nothing from it.
        editor.<WebOffice>getControl("webofficeap").receiveReply("close", null);
        // The handler is removed before asserting so it does not stay attached to the shared
        // logger for later tests.
        logger.removeHandler(handler);
        assertEquals("WebOffice intelligent window closed", logged.toString());
    }
}
