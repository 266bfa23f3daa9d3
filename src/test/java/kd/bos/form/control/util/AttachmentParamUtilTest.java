/*
 * Checks AttachmentParamUtil's edit type and url rewriting against bos_fileserverconfig system
 * properties, set per case and cleared after each test so no case leaks into the next.
 */
package kd.bos.form.control.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class AttachmentParamUtilTest {

    /**
     * An empty CSV cell arrives as null, which leaves the property unset rather than empty.
     */
    private static void param(String key, String value) {
        if (value != null) {
            System.setProperty("bos_fileserverconfig." + key, value);
        }
    }

    @AfterEach
    void clear() {
        for (String key : new String[] {"editbuttongroup", "file_edit_mode", "editparsingbuttongroup", "onlyofficedowndomain1"}) {
            System.clearProperty("bos_fileserverconfig." + key);
        }
    }

    /**
     * With no group the result is 11; group 1 gives 11 when the edit mode is 1 and 12 when it is
     * unset, group 2 appends its parsing value, and group 3 gives 3 alone.
     */
    @ParameterizedTest
    @CsvSource({
        ",,,11",
        "1,1,,11",
        "1,,,12",
        "2,,1,21",
        "2,,2,22",
        "3,,,3",
    })
    void editTypeFollowsTheButtonGroupAndItsMode(String group, String editMode, String parsing, String expected) {
        param("editbuttongroup", group);
        param("file_edit_mode", editMode);
        param("editparsingbuttongroup", parsing);
        assertEquals(expected, AttachmentParamUtil.getEditType());
    }

    @ParameterizedTest
    @CsvSource({
        "1,http://proxy:9,http://files.example.org:8080/ierp/a?x=1,http://files.example.org:8080/ierp/a?x=1",
        "3,,http://files.example.org:8080/ierp/a?x=1,http://files.example.org:8080/ierp/a?x=1",
        "3,http://proxy:9,http://files.example.org:8080/ierp/a?x=1,http://proxy:9/ierp/a?x=1",
        "3,http://proxy:9,http://files.example.org/ierp/a,http://proxy:9/ierp/a",
        "3,http://proxy:9,not a url,not a url",
    })
    void replaceUrlPutsTheProxyInPlaceOfTheHost(String group, String proxy, String url, String expected) {
        param("editbuttongroup", group);
        param("onlyofficedowndomain1", proxy);
        assertEquals(expected, AttachmentParamUtil.getReplaceUrl(url));
    }
}
