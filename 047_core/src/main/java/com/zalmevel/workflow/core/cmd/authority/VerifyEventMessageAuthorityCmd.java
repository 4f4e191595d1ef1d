/*
 * Grants view access to a request when the messaging service confirms the user's permission for an
 * authorisation string passed in the extra parameters. execute reads weappAuthStr and asks
 * MsgPermissionRest. Only a permission value of 1 marks the data viewable with the EVENT_MESSAGE
 * auth type; a missing string, failed status or empty payload returns the data unchanged with a
 * note in the log. An encrypted share record for the user additionally requires identity
 * verification. Exceptions are logged rather than propagated, and the finally block stamps the log
 * end time on every path.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.em.msg.api.dto.MsgPermissionInfo;
import com.zalmevel.em.msg.api.rest.MsgPermissionRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.EncryptShareDao;
import com.zalmevel.workflow.core.entity.flow.encryptShare.EncryptShareEntity;

import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 事项消息鉴权
 */
public class VerifyEventMessageAuthorityCmd extends AbstractCommand<RequestUserAuthorityDataEntity>{

    private static final Logger logger = LoggerFactory.getLogger(VerifyEventMessageAuthorityCmd.class);

	private RequestVerifyAuthorityParamEntity verifyAuthParam;
	private RequestUserAuthorityDataEntity    userAuthorityData;
	@RpcReference
	private MsgPermissionRest msgPermissionRest;
	@Resource
	private EncryptShareDao encryptShareDao;

	public VerifyEventMessageAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam, RequestUserAuthorityDataEntity userAuthorityData) {
		this.verifyAuthParam = verifyAuthParam;
		this.userAuthorityData = userAuthorityData;
		this.user = verifyAuthParam.getCurrentUser();
        this.cmdExecuteLog     = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        this.userAuthorityData.getVerifyAuthLog().add(cmdExecuteLog);
	}

	@Override
	public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
		// The id is read before the try so the error log in the catch can still name the request.
		long requestId = verifyAuthParam.getRequestId();
		try {
			String weappAuthStr = null;
			verifyAuthParam = Optional.ofNullable(verifyAuthParam).orElse(new RequestVerifyAuthorityParamEntity());
			if (!CollectionUtils.isEmpty(verifyAuthParam.getOtherParam())) {
				weappAuthStr = DataTransUtil.null2String(verifyAuthParam.getOtherParam().get("weappAuthStr"));
			}

			// isEmpty treats both null and "" as missing, so a request without the parameter never
			// reaches the messaging service.
			if (StringUtils.isEmpty(weappAuthStr)) {
				cmdExecuteLog.addExeCmdMsg("未传递参数 weappAuthStr");
				return userAuthorityData;
			}
			// A null response is replaced by a failed WeaResult, so it takes the same status-false
			// exit instead of throwing.
			WeaResult<MsgPermissionInfo> result =  Optional.ofNullable( msgPermissionRest.getMsgPermission(OrgUtil.transWeaUser2Employee(user), DataTransUtil.null2String(verifyAuthParam.getRequestId()), weappAuthStr)).orElse(WeaResult.fail(""));
			if (!result.isStatus()) {
				cmdExecuteLog.addExeCmdMsg("status is false ");
				return userAuthorityData;
			}
			MsgPermissionInfo permissionInfo = result.getData();
			if (permissionInfo == null) {
				cmdExecuteLog.addExeCmdMsg("data is null");
				return userAuthorityData;
			}
			cmdExecuteLog.addExeCmdMsg("permission = " + permissionInfo.getPermission());

			// A null permission counts as 0, and any value other than 1 leaves the data unchanged;
			// for example, permission 2 grants nothing.
			if (Optional.ofNullable(permissionInfo.getPermission()).orElse(0) == 1) {
				EncryptShareEntity encryptShare = encryptShareDao.findByRequestIdAndUserId(verifyAuthParam.getRequestId(), user.getUserId(), user.getTenantKey());
				// A share record only adds the identity-check flag and its serial id; it does not
				// stop the grant that follows.
				if(encryptShare != null){
					userAuthorityData.setNeedVerifyIdentity(true);
					userAuthorityData.setSerialId(encryptShare.getSerialId());
					cmdExecuteLog.addExeCmdMsg("serialId = " + encryptShare.getSerialId());
				}

				userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.EVENT_MESSAGE);
				userAuthorityData.setUser(user);
				userAuthorityData.setCanView(true);
				userAuthorityData.setRequestId(verifyAuthParam.getRequestId());
				Map<String, String> authParamMap = userAuthorityData.getAuthParamMap();
				authParamMap.put("weappAuthStr", weappAuthStr);
			}
		} catch (Throwable e) {
			logger.error("-----> 事项消息鉴权异常：requestId = {}", requestId, e);
			cmdExecuteLog.addExeCmdMsg("事项消息鉴权异常" + e.getMessage());
		} finally {
			cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
		}

		return userAuthorityData;
	}

}
