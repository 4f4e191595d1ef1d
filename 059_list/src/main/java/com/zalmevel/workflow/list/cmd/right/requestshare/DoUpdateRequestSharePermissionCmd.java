/*
 * Rewrites the permission type of one existing request share record. execute fills a bean with the
 * fixed module, permission and table keys, the tenant key and the record id, then always grants
 * view-request and allow-share. View-sign is added only when the share asks for it and the current
 * user may pass it on, as judged through the engine's request auth service and the share service.
 * The chosen types are merged into one permission type value and written back with the shared
 * permission service's update.
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.list.sharetab.ShareTabEntity;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestAuthRest;
import com.zalmevel.workflow.list.services.impl.RequestListShareServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoUpdateRequestSharePermissionCmd extends AbstractCommand<Boolean> {

    private ShareTabEntity shareTabEntity;

    @Autowired
    PermissionShareService permissionShareService;

    @RpcReference(group = "workflow_engine")
    private WfcRequestAuthRest wfcRequestAuthRest;

    public DoUpdateRequestSharePermissionCmd(ShareTabEntity shareTabEntity, WeaUser user) {
        this.shareTabEntity = shareTabEntity;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setModuleId("wfc_share");
        permissionShareBean.setPermissionId("wfc_share");
        permissionShareBean.setTableName("wfc_requestbase");
        permissionShareBean.setTenantKey(user.getTenantKey());
        // The share record id selects which record update changes.
        permissionShareBean.setId(shareTabEntity.getId());

        List<RequestSharePermissionTypeEnum> permissionTypeList = new ArrayList<>();
        permissionTypeList.add(RequestSharePermissionTypeEnum.VIEW_REQUEST);
        permissionTypeList.add(RequestSharePermissionTypeEnum.ALLOW_SHARE);
        //当前用户的权限不是来自共享，或其共享本身带有查看图形权限时，才授予查看图形权限
        RequestViewParamEntity viewParamEntity = new RequestViewParamEntity();
        viewParamEntity.setRequestId(shareTabEntity.getSourceId());
        // Asks the engine how the current user reaches the source request; the answer decides
        // whether view-sign can be granted.
        RequestUserAuthorityDataEntity requestUserAuthorityDataEntity = wfcRequestAuthRest.verifyRequest(viewParamEntity, user.getUserId());
        // View-sign is added when canViewSign is 1 and any of these holds: there is no authority
        // data, the access type is not SHARED, or the user's own share already includes VIEW_SIGN
        // for that request. Example: canViewSign 1 with SHARED access lacking VIEW_SIGN leaves
        // only view and allow-share. Because the or-chain stops early, the share service is
        // queried only for SHARED access.
        if (shareTabEntity.getCanViewSign() == 1 &&
                (requestUserAuthorityDataEntity == null ||
                        RequestViewAuthorityTypeEnum.SHARED != requestUserAuthorityDataEntity.getAuthType() ||
                        ServiceUtil.<RequestListShareServiceImpl>getService(RequestListShareServiceImpl.class, user)
                                .hasSharePermissionByPermissionType(RequestSharePermissionTypeEnum.VIEW_SIGN, shareTabEntity.getSourceId(), new HashMap<>()))
        ) {
            permissionTypeList.add(RequestSharePermissionTypeEnum.VIEW_SIGN);
        }
        // All chosen types are merged into one value by the enum helper before saving.
        permissionShareBean.setPermissionType(RequestSharePermissionTypeEnum.getRequestSharePermissionType(permissionTypeList));
        permissionShareService.update(permissionShareBean);
        return true;
    }
}
