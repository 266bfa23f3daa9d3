/*
 * Builds the address the WebOffice control opens to show a platform form in a separate browser
 * window. It joins the protocol prefix from WebOfficeBrowserParam, the domain context URL and a
 * formId query, then passes that string through EncreptSessionUtils.encryptTokenLoinSession. The
 * result is placed in front of a "#/dform" fragment that carries the form, bill, record, status
 * and custom parameters.
 */
package kd.bos.mvc.form.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.session.EncreptSessionUtils;
import kd.bos.url.UrlService;
import kd.bos.util.RevProxyUtil;
import kd.sdk.annotation.SdkPublic;

/**
 * WebOffice功能中，打开WEB浏览器窗口，浏览平台页面的辅助类
 */
@SdkPublic
public class WebOfficeBrowserHelper {

	private static final Log log = LogFactory.getLog(WebOfficeBrowserHelper.class);

	public static String buildUrl(WebOfficeBrowserParam param) {
		StringBuilder formUrl = new StringBuilder();
		formUrl.append("?formId=").append(param.getFormId());
		if (StringUtils.isNotBlank(param.getBillFormId())) {
			formUrl.append("&billFormId=").append(param.getBillFormId());
		}
		
		
		StringBuilder dFormUrl = new StringBuilder();
		dFormUrl.append("#/dform?formId=").append(param.getFormId());
		if (StringUtils.isNotBlank(param.getBillFormId())) {
			dFormUrl.append("&billFormId=").append(param.getBillFormId());
		}
		if (StringUtils.isNotBlank(param.getPkId())) {
			dFormUrl.append("&pkId=").append(param.getPkId());
		}
		if (null != param.getStatus()) {
			dFormUrl.append("&Status=").append(param.getStatus().getValue());
		}
		Map<String, Object> params = param.getParams();
		if (null != params && !params.isEmpty()) {
			String customParams = "";
			try {
				// Custom parameters travel as one UTF-8 URL-encoded JSON string; if encoding fails
				// the value stays empty and customParams is left out.
				customParams = URLEncoder.encode(SerializationUtils.toJsonString(params), "utf-8");
			} catch (UnsupportedEncodingException e) {
				log.error(e);
			}
			if (StringUtils.isNotBlank(customParams)) {
				dFormUrl.append("&customParams=").append(customParams);
			}
		}
		String protocol = param.getProtocol();
		String domainUrl = UrlService.getDomainContextUrl();
		domainUrl = RevProxyUtil.addSlash(domainUrl);
		StringBuilder url = new StringBuilder();
		url.append(protocol).append(domainUrl).append(formUrl);

		try {
			// The fragment is built first and the session-processed prefix is inserted at its
			// start; an encoding failure yields an empty string instead of a URL.
			return dFormUrl.insert(0, EncreptSessionUtils.encryptTokenLoinSession(url.toString())).toString();
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

}
