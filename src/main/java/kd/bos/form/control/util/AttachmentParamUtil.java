/*
 * Works out which attachment edit mode is configured and, for the OnlyOffice mode, rewrites file
 * URLs onto a configured proxy domain. Both paths read the public parameter set
 * "bos_fileserverconfig" through the cached IParameterReaderService. getReplaceUrl relies on
 * getOnlyOfficeReplaceUrl, which calls getEditType and yields a domain only when the edit type is
 * "3".
 */
package kd.bos.form.control.util;

import java.net.URL;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.param.service.IParameterReaderService;
import kd.bos.service.ServiceSvcFactory;

public class AttachmentParamUtil {

    private static final Log log = LogFactory.getLog(AttachmentParamUtil.class);

    /**
     * Returns a two-character code. An editbuttongroup of "1" gives "11" when file_edit_mode is
     * "1" and "12" otherwise. A value of "2" gives "21" when editparsingbuttongroup is "1" and
     * "22" otherwise. Any other non-blank value is returned as its own string, and a blank or
     * absent value falls back to "11".
     */
    public static String getEditType() {
        Map<String, Object> newAttachParam = ((IParameterReaderService) ServiceSvcFactory
                .getService(IParameterReaderService.class)).loadPublicParameterFromCache("bos_fileserverconfig");
        Object editType = newAttachParam.get("editbuttongroup");

        if (StringUtils.isNotBlank(editType)) {
            if ("1".equals(editType)) {// 使用内置预览解析程序
                Object defaultChoose = newAttachParam.get("file_edit_mode");//编辑模式 本地(11)、控件(12)
                if ("1".equals(defaultChoose)) {
                    return "11";
                } else {
                    return "12";
                }
            } else if(editType.equals("2")) {
                Object wpsChoose = newAttachParam.get("editparsingbuttongroup");
                if ("1".equals(wpsChoose)) {
                    return "21";
                } else {
                    return "22";
                }
            }
            else{
                return editType.toString();
            }

        }else{
            return "11";
        }
    }

    public static String getReplaceUrl(String toReplaceUrl){
        try{
            String proxyUrl = getOnlyOfficeReplaceUrl();
            // Without a proxy domain, which includes every edit type other than "3", the URL is
            // returned as given.
            if(!StringUtils.isNotBlank(proxyUrl)){
                log.info("get proxy url is empty");
                return toReplaceUrl;
            }
            log.info("start replace url");
            // Any failure here, such as a malformed URL, is caught below and the input is returned
            // unchanged.
            URL url = new URL(toReplaceUrl);
            String host = url.getHost();
            int port = url.getPort();
            if(port != -1){
                host = host + ":" + port;
            }
            String[] urlSplit = toReplaceUrl.split(host, 2);
            if(urlSplit.length < 2){
                log.error("replaceUrl failed");
                return toReplaceUrl;
            }
            return proxyUrl + urlSplit[1];

        }catch(Exception e){
            log.error("replace url failed:", e);
            return toReplaceUrl;
        }
    }

    private static String getOnlyOfficeReplaceUrl(){
        Object param = null;
        String editType = AttachmentParamUtil.getEditType();
        if ("3".equals(editType)) {// OnlyOffice预览
            Map<String, Object> newAttachParam = ((IParameterReaderService) ServiceSvcFactory
                    .getService(IParameterReaderService.class)).loadPublicParameterFromCache("bos_fileserverconfig");
            param = newAttachParam.get("onlyofficedowndomain1");
        }
        if(null != param) return param.toString();

        return null;
    }
}
