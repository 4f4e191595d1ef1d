/*
 * Registers the request-share permission "wfc_share" with the shared permission framework when the
 * Spring bean starts. It initialises permission metadata first. Then it adds a source row for
 * every RequestSharePermissionSourceTypeEnum constant and a target row for each entry of the
 * supportSharePermissionTargetType collection. Because it runs as a @PostConstruct hook,
 * registration needs no caller.
 */
package com.zalmevel.workflow.list.cmd.right;

import com.zalmevel.common.mybatis.permission.config.PermissionConfig;
import com.zalmevel.common.mybatis.permission.model.PermissionModuleSourceBean;
import com.zalmevel.common.mybatis.permission.model.PermissionModuleTargetBean;
import com.zalmevel.common.mybatis.permission.service.PermissionModuleSourceService;
import com.zalmevel.common.mybatis.permission.service.PermissionModuleTargetService;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionSourceTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTargetTypeEnum;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DoInitRequestSharePermissionCmd {

    @Autowired
    PermissionModuleSourceService permissionSourceService;

    @Autowired
    PermissionModuleTargetService permissionTargetService;

    @Autowired
    PermissionConfig permissionConfig;

    /**
     * Called once per bean instance after its three services are injected; addBySql is invoked
     * without any prior lookup for existing rows.
     */
    @PostConstruct
    public void initRequestSharePermission() {
        // init metadata
        permissionConfig.initPermissionData();

        // init request share source type
        for (RequestSharePermissionSourceTypeEnum shareSrouceType : RequestSharePermissionSourceTypeEnum.values()) {
            PermissionModuleSourceBean permissionSourceBean = new PermissionModuleSourceBean();
            permissionSourceBean.setSourceType(shareSrouceType.getTypeid());
            // Every source row is keyed by "wfc_share", so all of them attach to the same
            // permission definition.
            permissionSourceBean.setPermissionId("wfc_share");
            permissionSourceService.addBySql(permissionSourceBean);
        }

        // init request share target type
        for (RequestSharePermissionTargetTypeEnum shareTargetType : RequestSharePermissionTargetTypeEnum.supportSharePermissionTargetType) {
            PermissionModuleTargetBean permissionTargetBean = new PermissionModuleTargetBean();
            permissionTargetBean.setTargetType(shareTargetType.getTypeid());
            permissionTargetBean.setPermissionId("wfc_share");
            permissionTargetService.addBySql(permissionTargetBean);
        }
        
    }

}
