/*
 * Groups the constants of request authentication: two integer resource type codes, and string keys
 * for values such as main id, view chain, authority strings, node, module, object and target ids,
 * and entrance flags.
 */
package com.zalmevel.workflow.common.constant.core.view;

public class RequestAuthenticationConstant {

	/**
	 * 0 and 1 tell the two authority resource types apart, request and document, so each code must
	 * stay distinct.
	 */
	public static final int AUTHORITY_RESOURCE_TYPE_REQUEST = 0;
	public static final int AUTHORITY_RESOURCE_TYPE_DOC = 1;

	/**
	 * Keys are plain string literals, so a misspelt copy on either side silently misses the entry;
	 * referring to these constants keeps both sides in step.
	 */
	public static final String KEY_MAINID = "mainid";
	public static final String KEY_VIEWCHAIN = "viewChain";
	public static final String KEY_RELATEID = "relateid";
	public static final String KEY_AUTHORITYTYPE = "authType";
	public static final String KEY_TOMANAGERPAGE = "tomana";

	public static final String AUTHORITY_STRING = "authStr";
	public static final String AUTHORITY_SIGNATURESTRING = "authSignatureStr";
	public static final String KEY_NODE_ID = "nodeId";

	public static final String KEY_MODULE = "module";
	public static final String KEY_MODULE_ID = "moduleId";

	public static final String KEY_OBJECT_ID = "objectId";
	public static final String KEY_OBJECT_MODULE = "objectModule";
	public static final String KEY_TARGET_ID = "targetId";
	public static final String KEY_TARGET_MODULE = "targetModule";

	/**
	 * 入口
	 */
	public static final String ENTRANCE = "entrance";

	/**
	 * 人脸识别
	 */
	public static final String FACE_VERIFICATION = "faceVerification";

	/**
	 * 获取分享到群id
	 */
	public static final String FROM_WEAPP_MSG_GROUP_ID = "fromWeappMsgGroupId";

	/**
	 * 获取关联请求
	 */
	public static final String RELATED_REQUESTID = "relatedRequestId";

	/**
	 * Weapp权限校验
	 */
	public static final String WEAPP_AUTH_STR = "weappAuthStr";

}
