/*
 * Deletes share-permission records by id for the workflow share module. One PermissionShareBean
 * carries the fixed module, permission and table names and the tenant key. execute sets each id on
 * that bean in turn and calls the permission service's delete once per id.
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteRequestSharePermissionByIdCmd extends AbstractCommand<Boolean> {

    private List<Long> shareIdList;

    @Autowired
    PermissionShareService permissionShareService;

    public DoDeleteRequestSharePermissionByIdCmd(List<Long> shareIdList,  WeaUser user) {
        if (shareIdList == null) {
            // A null list becomes empty, so execute then deletes nothing and still returns true.
            shareIdList = new ArrayList<>();
        }
        this.shareIdList = shareIdList;
        this.user = user;

    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // A single bean is reused for every delete; only its id changes between calls.
        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setModuleId("wfc_share");
        permissionShareBean.setPermissionId("wfc_share");
        permissionShareBean.setTableName("wfc_requestbase");
        permissionShareBean.setTenantKey(user.getTenantKey());
        for (Long shareId: shareIdList) {
            permissionShareBean.setId(shareId);
            permissionShareService.delete(permissionShareBean);
        }
        // Returns true regardless of what the individual deletes did.
        return true;
    }
}
