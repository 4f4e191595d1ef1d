/*
 * Reads back, for a list of share-record ids, whom each record is shared with and with which
 * levels and permission type. execute reuses one query bean with fixed table, permission and
 * module keys. On each pass it sets the record id and the user's tenant key, then queries the
 * shared permission service. Only the first returned record per id becomes a target entity, and
 * ids with no records add nothing, so the result can be shorter than the input.
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取人员共享权限列表
 */
public class DoGetRequestSharePermissionCmd extends AbstractCommand<List<RequestShareTargetEntity>> {
    // 共享数据id
    private List<Long> shareDataIds;
    // 共享接口
    @Autowired
    private PermissionShareService permissionShareService;

    public DoGetRequestSharePermissionCmd(List<Long> shareDataIds, WeaUser user) {
        this.shareDataIds = shareDataIds;
        this.user = user;
    }

    @Override
    public List<RequestShareTargetEntity> execute(CommandContext commandContext) {
        // Null or empty input returns an immutable empty list without touching the service or the
        // user.
        if (shareDataIds == null || shareDataIds.size() == 0) {
            return Collections.emptyList();
        }

        List<RequestShareTargetEntity> shareTargetList = new ArrayList<>();
        // 获取共享人员
        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setTableName("wfc_requestbase");
        permissionShareBean.setPermissionId("wfc_share");
        permissionShareBean.setModuleId("wfc_share");
        for (Long shareDataId : shareDataIds) {
            permissionShareBean.setId(shareDataId);
            permissionShareBean.setTenantKey(user.getTenantKey());
            List<PermissionShareBean> permissionList = permissionShareService.findPermission(permissionShareBean);
            if (permissionList == null || permissionList.size() <= 0) {
                continue;
            }
            RequestShareTargetEntity requestShareTargetEntity = new RequestShareTargetEntity();
            // Only the first match is used; any further records for the same id are ignored.
            PermissionShareBean permissionBean = permissionList.get(0);
            requestShareTargetEntity.setShareType(permissionBean.getTargetType());
            requestShareTargetEntity.setShareObjId(permissionBean.getTargetId());
            // Min and max security levels and the role level are copied as they are, with no range
            // check.
            requestShareTargetEntity.setMinSeclevel(permissionBean.getTargetMinSecLevel());
            requestShareTargetEntity.setMaxSeclevel(permissionBean.getTargetMaxSecLevel());
            // The record's permission type goes into ShareTragetType, a field separate from the
            // share type set from the target type above.
            requestShareTargetEntity.setShareTragetType(permissionBean.getPermissionType());
            requestShareTargetEntity.setTargetLevel(permissionBean.getTargetRoleLevel());

            shareTargetList.add(requestShareTargetEntity);
        }
        return shareTargetList;
    }
}
