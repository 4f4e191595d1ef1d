/*
 * Grants view access to a request shared into a group chat. execute takes the group id from the
 * extra parameters and applies three checks in order: the id must be positive, the current user
 * must belong to that group, and a share record must link the request to the group. Each failed
 * check writes a reason into the log data, stamps the end time and returns the data unchanged. On
 * success the data is marked viewable with the SHARED auth type and the group id is recorded. An
 * encrypted share record adds the identity-check requirement.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.service.channel.ChannelUserLinkService;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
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

import org.springframework.util.CollectionUtils;

/**
 * 群共享流程查看
 */
public class VerifyGroupSharedRequestAuthorityCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {

    @Resource
    private PermissionShareService permissionShareService;
    @Resource
    private ChannelUserLinkService channelUserLinkService;

    private RequestVerifyAuthorityParamEntity verifyAuthParam;
    private RequestUserAuthorityDataEntity    userAuthorityData;
    @Resource
    private EncryptShareDao encryptShareDao;

    public VerifyGroupSharedRequestAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam, RequestUserAuthorityDataEntity userAuthorityData){
        this.verifyAuthParam   = verifyAuthParam;
        this.userAuthorityData = userAuthorityData;
        this.user = verifyAuthParam.getCurrentUser();
        this.cmdExecuteLog     = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        this.userAuthorityData.getVerifyAuthLog().add(cmdExecuteLog);
    }

    @Override
    public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
        // The default of 0 sends a missing parameter map into the same exit as a missing group id.
        Long fromWeappMsgGroupId = 0L;
        verifyAuthParam = Optional.ofNullable(verifyAuthParam).orElse(new RequestVerifyAuthorityParamEntity());
        if (!CollectionUtils.isEmpty(verifyAuthParam.getOtherParam())) {
            // The raw value is turned into a string and parsed with 0 passed as the fallback
            // value.
            fromWeappMsgGroupId = DataTransUtil.getLongValue(DataTransUtil.null2String(verifyAuthParam.getOtherParam().get("fromWeappMsgGroupId")), 0L);
        }

        if (fromWeappMsgGroupId <= 0) {
            cmdExecuteLog.setExeCmdData("fromWeappMsgGroupId", "未传递群ID！");
            cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
            return userAuthorityData;
        }
        // Membership is checked with the employee id derived from the user, not the user id,
        // within the user's tenant.
        boolean simpleContains = channelUserLinkService.isContains(fromWeappMsgGroupId, OrgUtil.transWeaUser2Employee(user).getEmployeeId(), user.getTenantKey());
        if (!simpleContains) {
            cmdExecuteLog.setExeCmdData("isGroupMember", "不是群成员！");
            cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
            return userAuthorityData;
        }

        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setSourceId(verifyAuthParam.getRequestId());
        permissionShareBean.setTargetId(fromWeappMsgGroupId);
        permissionShareBean.setTableName("wfc_requestbase");
        permissionShareBean.setPermissionId("wfc_share");
        // The first page of up to 10000 rows is requested, but only the total count is read, so
        // the check reduces to whether at least one matching share exists.
        Page<PermissionShareBean> page = new Page<>(1L, 10000L);
        String targetTypes = "14,1411";
        Page<PermissionShareBean> permissions = permissionShareService.findPermissionByPageTargetTypes(page, permissionShareBean, targetTypes);
        // A user who belongs to the group exits here when the request was never shared to it,
        // which shows as a total of 0.
        if (permissions.getTotal() <= 0) {
            cmdExecuteLog.setExeCmdData("groupNotShare", "群不是共享群聊！");
            cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
            return userAuthorityData;
        }

        // The share record is looked up only after all checks pass. A found record flags identity
        // verification and carries its serial id without blocking the grant.
        EncryptShareEntity encryptShare = encryptShareDao.findByRequestIdAndUserId(verifyAuthParam.getRequestId(), user.getUserId(), user.getTenantKey());
        if(encryptShare != null){
            userAuthorityData.setNeedVerifyIdentity(true);
            userAuthorityData.setSerialId(encryptShare.getSerialId());
            cmdExecuteLog.addExeCmdMsg("serialId = " + encryptShare.getSerialId());
        }

        userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.SHARED);
        userAuthorityData.setUser(user);
        userAuthorityData.setCanView(true);
        userAuthorityData.setRequestId(verifyAuthParam.getRequestId());
        Map<String, String> authParamMap = userAuthorityData.getAuthParamMap();
        authParamMap.put("fromWeappMsgGroupId", String.valueOf(fromWeappMsgGroupId));
        cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        // resultFlag is written only on this success path, so its absence from the log data marks
        // an exit at one of the earlier checks.
        cmdExecuteLog.getExeCmdData().put("resultFlag", true);
        return userAuthorityData;
    }

}
