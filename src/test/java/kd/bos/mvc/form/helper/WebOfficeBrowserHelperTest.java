/*
 * Checks the protocol prefix a WebOfficeBrowserParam yields and the url WebOfficeBrowserHelper
 * builds from one, one assertion per combination of options.
 */
package kd.bos.mvc.form.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillOperationStatus;

class WebOfficeBrowserHelperTest {

    /**
     * Protocol, then the context url that every built url below starts with.
     */
    private static final String PREFIX = "WebOffice://|Officectrl|http://localhost:8080/ierp/";

    @Test
    void protocolTakesTheAddressBarAndASizeWithItsPosition() {
        // Per these cases a position shows only after a size, a size needs both dimensions, and
        // hiding the address bar turns Officectrl into Officectrl.com.
        assertEquals("WebOffice://|Officectrl|", new WebOfficeBrowserParam("f").getProtocol());
        assertEquals("WebOffice://|Officectrl|(800,600)|", new WebOfficeBrowserParam("f").setBrowserSize(800, 600).getProtocol());
        assertEquals("WebOffice://|Officectrl.com|(800,600)|(10,20)|",
            new WebOfficeBrowserParam("f").setHideAddressBar(true).setBrowserSize(800, 600).setBrowserPosition(10, 20).getProtocol());
        assertEquals("WebOffice://|Officectrl|", new WebOfficeBrowserParam("f").setBrowserPosition(10, 20).getProtocol());
        assertEquals("WebOffice://|Officectrl|", new WebOfficeBrowserParam("f").setBrowserSize(800, null).getProtocol());
    }

    @Test
    void urlCarriesTheBillFormThePkAndStatusAndTheCustomParameters() {
        // Custom parameters follow the hash as url-encoded JSON, here {"id":5}, and the bill form
        // appears both before and after the hash.
        assertEquals(PREFIX + "?formId=f&billFormId=b#/dform?formId=f&billFormId=b&customParams=%7B%22id%22%3A5%7D",
            WebOfficeBrowserHelper.buildUrl(new WebOfficeBrowserParam("f", "b", Collections.singletonMap("id", 5L))));
        assertEquals(PREFIX + "?formId=f#/dform?formId=f&pkId=7&Status=2",
            WebOfficeBrowserHelper.buildUrl(new WebOfficeBrowserParam("f", "7", BillOperationStatus.VIEW)));
        // An empty parameter map adds no customParams; a pk and status add pkId and the status
        // value, 2 for VIEW.
        assertEquals(PREFIX + "?formId=f#/dform?formId=f",
            WebOfficeBrowserHelper.buildUrl(new WebOfficeBrowserParam("f", new HashMap<>())));
    }
}
