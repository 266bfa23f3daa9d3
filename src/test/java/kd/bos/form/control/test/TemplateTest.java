/*
 * Drives the template form and its compare form through Host, checking the last text each action
 * leaves (a url, tip, form or error) and the calls the opened page receives. Each test starts from
 * a template saved for a signed-in user, with the form opened on its primary key. The expected
 * calls show two versions, v1.doc under /f1 and v2.doc under /f2, with version 2 opened as the
 * current document.
 */
package kd.bos.form.control.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.url.UrlService;

/**
 * The template (DocTplPlugIn) and the compare form (DocComparePlugIn).
 */
class TemplateTest {

    private DynamicObject tpl;
    private FormView view;

    @BeforeEach
    void setUp() {
        // The tracking-mode call expected after editing names alice, the user signed in here.
        tpl = Host.template(Host.signIn("alice"));
        view = FormView.open("test_wb_doc_templete", tpl.getPkValue());
    }

    /**
     * The first version's url and name come before the second's, so compareCall(1, 2) lists v1
     * then v2 inside compareFile [...].
     */
    private static String compareCall(int first, int second) {
        return "webofficeap.compareFile [" + version(first) + "," + version(second) + "]";
    }

    /**
     * For version 2 this gives the quoted full attachment url of /f2/v2.doc, a comma, then
     * "v2.doc".
     */
    private static String version(int version) {
        return "\"" + UrlService.getAttachmentFullUrl("/f" + version + "/v" + version + ".doc") + "\",\"v" + version + ".doc\"";
    }

    @Test
    void editOpensTheEditorWithTheCurrentDocument() {
        Host.itemClick(view, "btn_doc");
        assertTrue(Host.last(view).startsWith("url: WebOffice://|Officectrl|http://localhost:8080/ierp/?formId=test_wb_tpl_edit#/dform?formId=test_wb_tpl_edit&customParams="));
        assertEquals(Arrays.asList(
            "webofficeap.openAll [\"" + UrlService.getAttachmentFullUrl("/f2/v2.doc") + "\",\"v2.doc\"]",
            "webofficeap.setCaption [\"Caption\"]",
            "webofficeap.setTrackingMode [\"alice\",\"NO_TRACE\"]"), view.getOpened().getReceived());
    }

    @Test
    void editWithoutAddressBarOpensTheSelectedVersion() {
        // Row 0 is the first version, so this editor opens v1.doc rather than the current v2.doc.
        Host.select(view, "entry_version", 0);
        Host.itemClick(view, "btn_doc_hideaddressbar");
        assertTrue(Host.last(view).startsWith("url: WebOffice://|Officectrl.com|http"));
        assertEquals("webofficeap.openAll [\"" + UrlService.getAttachmentFullUrl("/f1/v1.doc") + "\",\"v1.doc\"]",
            view.getOpened().getReceived().get(0));
    }

    @Test
    void editNeedsASavedTemplateForAContract() {
        // A null primary key is a template never saved, which is stopped before the contract
        // check.
        FormView unsaved = FormView.open("test_wb_doc_templete", null);
        Host.itemClick(unsaved, "btn_doc");
        assertEquals("tip: please save template data first", Host.last(unsaved));

        // A freshly saved bare record has a key but no contract chosen.
        FormView noContract = FormView.open("test_wb_doc_templete", Host.save(Host.record("test_wb_doc_templete")).getPkValue());
        Host.itemClick(noContract, "btn_doc");
        assertEquals("tip: please choose applicable contract", Host.last(noContract));
    }

    @Test
    void compareShowsTheTwoSelectedVersionsInAModalForm() {
        // Rows 0 and 1 give versions 1 and 2 in that order.
        Host.select(view, "entry_version", 0, 1);
        Host.click(view, "btn_compare");
        assertEquals("form: test_wb_compare", Host.last(view));
        assertEquals(Collections.singletonList(compareCall(1, 2)), view.getOpened().getReceived());

        Host.select(view, "entry_version", 1);
        Host.click(view, "btn_compare");
        assertEquals("error: please compare two version", Host.last(view));
    }

    @Test
    void theComparePageListsTheVersionsAndComparesTwo() {
        Host.click(view, "btn_compare1");
        assertTrue(Host.last(view).contains("#/dform?formId=test_wb_compare&customParams="));
        FormView page = view.getOpened();
        assertEquals("v2.doc", page.getModel().getValue("version_name", 1));
        assertEquals(2, page.getModel().getValue("version", 1));

        // Selection order counts: rows 1 then 0 give compareCall(2, 1), version 2 first.
        Host.select(page, "entryentity", 1, 0);
        Host.itemClick(page, "baritemap1");
        assertEquals(compareCall(2, 1), Host.last(page));

        Host.select(page, "entryentity", 0);
        // A single selected row is refused as on the template form.
        Host.itemClick(page, "baritemap1");
        assertEquals("error: please compare two version", Host.last(page));
    }
}
