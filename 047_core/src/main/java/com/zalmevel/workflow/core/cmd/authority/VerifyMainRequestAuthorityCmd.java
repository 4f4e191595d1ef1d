/*
 * Decides whether a user of a sub-request may view its main request. It reads the main request id
 * from the "relatedRequestId" entry of the parameters' otherParam map and looks up the
 * sub-workflow view settings for that id and the user's tenant. It writes the outcome into the
 * authority data passed in and returns that same object.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 子流程查看主流程权限检查
 */
public class VerifyMainRequestAuthorityCmd extends
		AbstractCommand<RequestUserAuthorityDataEntity> {

	/**
	 * 验证参数数据
	 */
	private RequestVerifyAuthorityParamEntity verifyAuthParam;
	private RequestUserAuthorityDataEntity userAuthorityData;

	/**
	 * Injected by Spring, not by the constructor, so execute depends on the command being created
	 * through the container.
	 */
	@Autowired
	SubRequestUtil subRequestUtil;

	public VerifyMainRequestAuthorityCmd(
			RequestVerifyAuthorityParamEntity verifyAuthParam,
			RequestUserAuthorityDataEntity userAuthorityData) {

		this.verifyAuthParam = verifyAuthParam;
		this.userAuthorityData = userAuthorityData;
		this.user = verifyAuthParam.getCurrentUser();

	}

	/**
	 * 方法描述：执行命令
	 */
	@Override
	public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
		// otherParam must not be null, since it is read without a check.
		Map<String, Object> otherParam = verifyAuthParam.getOtherParam();
		// 主流程请求
		Long requestId = DataTransUtil.getLongValue(otherParam.get("relatedRequestId"));
		//查询主流程默认权限
		SubWfDetailSetEntity detailSet = subRequestUtil.getSubRequestViewSet(requestId, user.getTenantKey());
		//是否可以读取主流程
		boolean canView = detailSet==null?false:detailSet.isReadMain();

		// canView is always overwritten here, so a true left by an earlier check becomes false
		// when the settings deny reading the main request.
		userAuthorityData.setCanView(canView);
		if (canView) {
			userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.MAIN_REQUEST);
			Map<String, String> authParamMap = userAuthorityData.getAuthParamMap();
			// The main request id is stored as text for later use, for example 1024 becomes
			// "1024". getAuthParamMap must return a non-null, writable map.
			authParamMap.put("relatedRequestId", String.valueOf(requestId));
		}

		return userAuthorityData;
	}

}
