/*
 * Carries the settings for opening a platform form in a WebOffice browser window: which form, bill
 * and record to show, the bill status, custom parameters, and the window's size, position and
 * address-bar mode. Every constructor sets formId, and the setters return this so calls can be
 * chained. WebOfficeBrowserHelper.buildUrl reads the getters and starts its URL with getProtocol.
 */
package kd.bos.mvc.form.helper;

import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.sdk.annotation.SdkPublic;

/**
 * WebOffice功能中，打开WEB浏览器窗口，浏览平台页面的参数
 */
@SdkPublic
public class WebOfficeBrowserParam {

	/**
	 * 普通协议
	 */
	private static final String PROTOCOL_NORMAL = "WebOffice://|Officectrl|";
	
	/**
	 * 隐藏地址框的协议
	 */
	private static final String PROTOCOL_HIDE_ADDRESS_BAR = "WebOffice://|Officectrl.com|";
	
	/**
	 * Closes each bracketed size or position group that getProtocol appends.
	 */
	private static final String PROTOCOL_SEPARATOR = "|";
	
	/**
	 * 窗口大小
	 */
	private Integer width;
	private Integer height;
	
	/**
	 * 窗口位置
	 */
	private Integer topX;
	private Integer topY;
	
	/**
	 * 是否隐藏地址框
	 */
	private boolean hideAddressBar = false;

	/**
	 * 必填 要打开的表单Id
	 */
	private String formId;
	
	/**
	 * 可选 如果表单关联单据，需要指定单据Id
	 */
	private String billFormId;
	
	/**
	 * 可选 如果是单据表单，需要指定单据主键，单据详情页面
	 */
	private String pkId;
	
	/**
	 * 可选 如果是单据表单，需要指定单据状态，新增(ADDNEW)、详情(VIEW)、查看(VIEWDET)
	 */
	private BillOperationStatus status;
	
	/**
	 * 可选 自定义参数，会作为customParams参数传递到页面
	 */
	private Map<String, Object> params;
	
	/**
	 * 构造方法
	 * @param formId 要打开的表单Id
	 */
	public WebOfficeBrowserParam(String formId) {
		this.formId = formId;
	}
	/**
	 * Opens a bill form record: pkId and status become the pkId and Status entries of the URL
	 * fragment, while billFormId stays null.
	 */
	public WebOfficeBrowserParam(String formId, String pkId, BillOperationStatus status) {
		this.pkId = pkId;
		this.formId = formId;
		this.status = status;
	}
	/**
	 * 构造方法
	 * @param formId 要打开的表单Id
	 * @param params 自定义参数，会作为customParams参数传递到页面
	 */
	public WebOfficeBrowserParam(String formId, Map<String, Object> params) {
		this.formId = formId;
		this.params = params;
	}
	
	/**
	 * 构造方法
	 * @param formId 要打开的表单Id
	 * @param billFormId 表单关联单据，需要指定单据Id
	 */
	public WebOfficeBrowserParam(String formId, String billFormId) {
		this.formId = formId;
		this.billFormId = billFormId;
	}
	
	/**
	 * 构造方法
	 * @param formId 要打开的表单Id
	 * @param billFormId 表单关联单据，需要指定单据Id
	 * @param params 自定义参数，会作为customParams参数传递到页面
	 */
	public WebOfficeBrowserParam(String formId, String billFormId, Map<String, Object> params) {
		this.formId = formId;
		this.billFormId = billFormId;
		this.params = params;
	}
	
	/**
	 * 设置浏览器窗口大小
	 * @param width 宽
	 * @param height 高
	 * @return
	 */
	public WebOfficeBrowserParam setBrowserSize(Integer width, Integer height) {
		this.width = width;
		this.height = height;
		return this;
	}
	
	/**
	 * 设置浏览器窗口位置
	 * @param topX 左边距离
	 * @param topY 顶部距离
	 * @return
	 */
	public WebOfficeBrowserParam setBrowserPosition(Integer topX, Integer topY) {
		// getProtocol uses the position only when a size is also set, so calling this alone leaves
		// the URL unchanged.
		this.topX = topX;
		this.topY = topY;
		return this;
	}
	
	/**
	 * 是否隐藏浏览器窗口地址框
	 * @param hideAddressBar true隐藏，false显示(默认)
	 * @return
	 */
	public WebOfficeBrowserParam setHideAddressBar(boolean hideAddressBar) {
		this.hideAddressBar = hideAddressBar;
		return this;
	}
	
	/**
	 * 设置自定义参数，会作为customParams参数传递到页面
	 * @param params
	 * @return
	 */
	public WebOfficeBrowserParam setParams(Map<String, Object> params) {
		// The map is stored as given, so changes made to it before buildUrl runs appear in the
		// customParams value.
		this.params = params;
		return this;
	}
	
	/**
	 * 如果是单据表单，需要指定单据状态，新增(ADDNEW)、详情(VIEW)、查看(VIEWDET)
	 * @param status
	 * @return
	 */
	public WebOfficeBrowserParam setStatus(BillOperationStatus status) {
		this.status = status;
		return this;
	}
	
	public String getPkId() {
		return pkId;
	}
	public WebOfficeBrowserParam setPkId(String pkId) {
		this.pkId = pkId;
		return this;
	}
	public BillOperationStatus getStatus() {
		return status;
	}
	
	public Integer getWidth() {
		return width;
	}
	
	public Integer getHeight() {
		return height;
	}
	
	public Integer getTopX() {
		return topX;
	}
	
	public Integer getTopY() {
		return topY;
	}
	
	public boolean isHideAddressBar() {
		return hideAddressBar;
	}
	public String getFormId() {
		return formId;
	}
	public String getBillFormId() {
		return billFormId;
	}
	public Map<String, Object> getParams() {
		return params;
	}
	public String getProtocol() {
		
		StringBuilder protocol = new StringBuilder();
		if (hideAddressBar) {
			protocol.append(PROTOCOL_HIDE_ADDRESS_BAR);
		} else {
			protocol.append(PROTOCOL_NORMAL);
		}
		
		// A null width or height drops both the size and the position group, leaving only the
		// prefix; the position is added only inside this case and only when both coordinates are
		// set.
		if (null != width && null != height) {
			protocol.append('(').append(width).append(',').append(height).append(')').append(PROTOCOL_SEPARATOR);
			if (null != topX && null != topY) {
				protocol.append('(').append(topX).append(',').append(topY).append(')').append(PROTOCOL_SEPARATOR);
			}
		}
		
		return protocol.toString();
	}
	
}
