/*
 * Wraps the request authentication service for view, operate and compensating checks, and builds
 * verify-authority parameters from a signed attribute string. Both verifyRequest overloads get
 * view authority and, outside the WORKFLOW module, let an available RequestFlowService override
 * it. initVerifyAuthParam copies identity and form data, then verifies the signature if both
 * strings are present. The signed attributes fill authType, otherParam, a user-specified node, and
 * module with modeDataId, in that order. decryptionSignature4VerifyCreateAuth accepts a create
 * only with a matching three-part faceVerification attribute less than ten seconds old.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.RequestFlowService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.signature.AttrSignatureUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * requestBase权限工具类
 */
@Component
public class RequestAuthUtil {

	private static Logger logger = LoggerFactory.getLogger(RequestAuthUtil.class);


	/**
	 * 用户权限校验
	 * @param viewParam requestViewParam
	 * @return 用户权限实体类
	 */
	public RequestUserAuthorityDataEntity verifyRequest(RequestViewParamEntity viewParam, WeaUser user) {
		// The authentication service is fetched for this user on every call.
		RequestAuthenticationService authService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class,
				user);
		RequestUserAuthorityDataEntity authorityDataEntity = authService.verifyRequestViewAuthority(viewParam);
		//消费rpc覆盖权限
		if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
			// The override applies only outside the WORKFLOW module and only when a flow service
			// is found. Otherwise the service's result is returned unchanged.
			RequestFlowService requestFlowService = RequestFlowServiceUtil.getRequestFlowService();
			if(requestFlowService!=null){
				authorityDataEntity = requestFlowService.OverrideRequestAuthority(authorityDataEntity);
			}
		}
		return authorityDataEntity;
	}

	/**
	 * 用户权限校验
	 * @param requestId requestId
	 * @param user      当前登录用户
	 * @return 用户权限实体类
	 */
	public RequestUserAuthorityDataEntity verifyRequest(long requestId, WeaUser user) {
		// Only the request id is set; every other view parameter keeps its default.
		RequestViewParamEntity viewParam = new RequestViewParamEntity();
		viewParam.setRequestId(requestId);
		RequestAuthenticationService authService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class,
				user);
		RequestUserAuthorityDataEntity authorityDataEntity = authService.verifyRequestViewAuthority(viewParam);
		//消费rpc覆盖权限
		if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
			RequestFlowService requestFlowService = RequestFlowServiceUtil.getRequestFlowService();
			if(requestFlowService!=null){
				authorityDataEntity = requestFlowService.OverrideRequestAuthority(authorityDataEntity);
			}
		}
		return authorityDataEntity;
	}

	/**
	 * 用户操作权限校验
	 * @param requestId requestId
	 * @param user      当前登录用户
	 * @return 用户权限实体类
	 */
	public RequestUserAuthorityDataEntity verifyRequestOperateAuthority(long requestId, WeaUser user) {
		RequestAuthenticationService authService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class,
				user);
		// Unlike verifyRequest, no RPC override is applied to operate authority.
		return authService.verifyRequestOperateAuthority(requestId);
	}

	public static RequestVerifyAuthorityParamEntity initVerifyAuthParam(RequestViewParamEntity requestViewParam,
                                                                        WeaUser user) {
		RequestVerifyAuthorityParamEntity verifyAuthParam = RequestVerifyAuthorityParamEntity.init(requestViewParam);
		verifyAuthParam.setIdentityType(requestViewParam.getIdentityType());//外部身份类型
		verifyAuthParam.setIdentityId(requestViewParam.getIdentityId());//外部身份Id（代理人id、编辑人Id...）
		verifyAuthParam.setEditFormData(requestViewParam.getEditFormData());
		verifyAuthParam.setCurrentUser(user);

		// Null values become empty strings so the checks below can treat "missing" and "empty"
		// alike. Only the signature's presence is logged, never its value.
		String authStr = DataTransUtil.null2String(requestViewParam.getAuthStr());
		String authSignatureStr = DataTransUtil.null2String(requestViewParam.getAuthSignatureStr());
		logger.info("~~~verifyRequestViewAuthority requsetId:{},authStr:{},authSignatureStr present:{}",
				requestViewParam.getRequestId(), authStr, !authSignatureStr.isEmpty());
		// Order matters: signed attributes must fill otherParam before initModuleType reads module
		// from it.
		decryptionSignature(user, verifyAuthParam, authStr, authSignatureStr);
		initModuleType(verifyAuthParam);
		return verifyAuthParam;
	}

	private static void decryptionSignature(WeaUser user, RequestVerifyAuthorityParamEntity verifyAuthParam,
                                            String authStr, String authSignatureStr) {
		AttrSignatureUtil attrSignatureUtil = new AttrSignatureUtil(user);
		attrSignatureUtil.setValueEncoder(false);
		// Both the attribute string and the signature must be non-empty; otherwise the parameter
		// is left as initialized.
		if (!"".equals(authStr) && !"".equals(authSignatureStr)) {
			attrSignatureUtil.verifySignature(authStr, authSignatureStr);
			Map<String, String> attributes = attrSignatureUtil.getAttributes();
			// With null attributes, nothing from the signature is applied.
			if (attributes != null) {
				signatureAttrToAuthParam(verifyAuthParam, attributes);
				logger.info("~~~~~ init signateure attribute requestId:{},attributes:{}",
						verifyAuthParam.getRequestId(), attributes);
			}
		}
	}

	/**
	 * 鉴权加签参数赋值校验逻辑
	 *
	 * @param verifyAuthParam
	 * @param attributes
	 */
	private static void signatureAttrToAuthParam(RequestVerifyAuthorityParamEntity verifyAuthParam,
                                                 Map<String, String> attributes) {
		if (attributes == null || attributes.size() == 0) {
			return;
		}
		RequestViewAuthorityTypeEnum tempAuthType = null;
		for (Iterator<String> it = attributes.keySet().iterator(); it.hasNext();) {
			String paramKey = it.next();
			// Entries with an empty key or value are skipped.
			if (StringUtils.isEmpty(paramKey)) {
				continue;
			}
			String value = attributes.get(paramKey);
			if (StringUtils.isEmpty(value)) {
				continue;
			}
			switch (paramKey) {
				case "authType":
					// authType is parsed as an int and mapped to the enum. An unknown code leaves
					// the param's authType untouched but still sets tempAuthType to null.
					int authType = DataTransUtil.getIntValue(value);
					tempAuthType = RequestViewAuthorityTypeEnum.getAuthType(authType);
					if (tempAuthType != null) {
						verifyAuthParam.setAuthType(tempAuthType);
					}
					break;
				default:
					// Any key other than authType goes into otherParam, which is created here if
					// absent.
					Map<String, Object> otherParams = verifyAuthParam.getOtherParam();
					if (otherParams == null) {
						otherParams = new HashMap<String, Object>();
						verifyAuthParam.setOtherParam(otherParams);
					}
					otherParams.put(paramKey, value);
			}
		}

		Map<String, Object> otherParam = verifyAuthParam.getOtherParam();
		if (otherParam == null || otherParam.size() == 0) {
			return;
		}
		// The signed nodeId is used only when the signed authType is OPERATOR and the id is
		// positive or NodeUtil.isFree accepts it. With authType OPERATOR and nodeId 42, the
		// user-specified node becomes 42. Without a signed authType it is never set.
		long userSpecifiedNodeId = DataTransUtil.getLongValue(otherParam.get("nodeId"));
		if (tempAuthType == RequestViewAuthorityTypeEnum.OPERATOR
				&& (userSpecifiedNodeId > 0 || NodeUtil.isFree(userSpecifiedNodeId))) {
			verifyAuthParam.setUserSpecifiedNodeId(userSpecifiedNodeId);
		}
	}

	/**
	 * 根据加签参数中的module初始化模块类型及模块数据id
	 */
	private static void initModuleType(RequestVerifyAuthorityParamEntity verifyAuthParam) {
		Map<String, Object> otherParams = verifyAuthParam.getOtherParam();
		if (otherParams == null || otherParams.size() == 0) {
			return;
		}
		String module = DataTransUtil.null2String(otherParams.get("module"));
		if (StringUtils.isEmpty(module)) {
			return;
		}
		// An unknown module name leaves module and modeDataId unset. modeDataId is read only once
		// a module is recognized.
		ModuleType moduleType = ModuleType.getModuleType(module);
		if (moduleType == null) {
			return;
		}
		verifyAuthParam.setModule(moduleType);
		verifyAuthParam.setModeDataId(DataTransUtil.getLongValue(otherParams.get("modeDataId")));
	}


	/**
	 * 功能描述：补偿计算流程查看权限。
	 * 此方法需要在请求先校验后才能调用
	 *
	 * @param currentAuthData 当前请求权限信息
	 * @param viewParam       viewParam
	 * @return com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity
	 */
	public RequestUserAuthorityDataEntity compensateVerifyViewAuth(RequestUserAuthorityDataEntity currentAuthData, RequestViewParamEntity viewParam, WeaUser user) {
		RequestAuthenticationService authService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class,
				user);
		// Delegates to the service. The method's doc requires the request to have been verified
		// before this is called.
		return authService.compensateVerifyViewAuth(currentAuthData, viewParam);
	}


	/**
	 * 解析createParam中传递过来authStr参数
	 * 加签参数例子：workflowId_userId_时间戳
	 */
	public static boolean decryptionSignature4VerifyCreateAuth(WeaUser user, RequestCreateParamEntity createParam) {
		AttrSignatureUtil attrSignatureUtil = new AttrSignatureUtil(user);
		// 设置参与加签的值不做编码
		attrSignatureUtil.setValueEncoder(false);
		String authStr = createParam.getAuthStr();
		String authSignatureStr = createParam.getAuthSignatureStr();
		// Without both the attribute string and the signature, the method falls through to return
		// false.
		if (StringUtils.isNotEmpty(authStr) && StringUtils.isNotEmpty(authSignatureStr)) {
			attrSignatureUtil.verifySignature(authStr, authSignatureStr);
			Map<String, String> attributes = attrSignatureUtil.getAttributes();
			if (attributes == null) {
				return false;
			}
			String faceVerification = DataTransUtil.null2String(attributes.get("faceVerification"));
			if (StringUtils.isNotEmpty(faceVerification)) {
				// faceVerification must split on underscores into exactly three parts: workflow
				// id, user id and millisecond timestamp.
				String[] arr = StringUtils.split(faceVerification, "_");
				if (arr == null || arr.length != 3) {
					return false;
				}
				long workflowId = DataTransUtil.getLongValue(arr[0]);
				long userId = DataTransUtil.getLongValue(arr[1]);
				long timeStamp = DataTransUtil.getLongValue(arr[2]);
				// 有效时间10秒
				if (workflowId == createParam.getWorkflowId()
						&& userId == user.getUserId()) {
					// Valid only if both ids match and fewer than 10,000 ms have passed. A
					// timestamp T passes while currentTimeMillis minus T is below 10000.
					return System.currentTimeMillis() - timeStamp < 10 * 1000;
				}
			}
		}
		// A missing attribute or a mismatched workflow or user id ends here as false.
		return false;
	}
}
