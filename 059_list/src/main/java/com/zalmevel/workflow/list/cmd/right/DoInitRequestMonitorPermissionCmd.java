/*
 * Registers the request-monitor permission "wfc_monitor" with the shared permission framework when
 * the Spring bean starts. It first asks PermissionConfig to initialise permission metadata. Then
 * it adds one source row for each RequestMonitorPermissionSourceTypeEnum constant and one target
 * row for each RequestMonitorPermissionTargetTypeEnum constant. Because it runs as a
 * @PostConstruct hook, no caller is needed.
 */
package com.zalmevel.workflow.list.cmd.right;

import com.zalmevel.common.mybatis.permission.config.PermissionConfig;
import com.zalmevel.common.mybatis.permission.model.PermissionModuleSourceBean;
import com.zalmevel.common.mybatis.permission.model.PermissionModuleTargetBean;
import com.zalmevel.common.mybatis.permission.service.PermissionModuleSourceService;
import com.zalmevel.common.mybatis.permission.service.PermissionModuleTargetService;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionSourceTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTargetTypeEnum;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DoInitRequestMonitorPermissionCmd {

    @Autowired
    private PermissionModuleSourceService moduleSourceService;

    @Autowired
    private PermissionModuleTargetService moduleTargetService;

    @Autowired
    private PermissionConfig permissionConfig;

    /**
     * Runs after injection on every startup. The method itself does not check for existing rows
     * before calling addBySql.
     */
    @PostConstruct
    public void init(){
        // 初始化元数据
        permissionConfig.initPermissionData();

        // 初始化来源表
        for (RequestMonitorPermissionSourceTypeEnum sourceTypeEnum : RequestMonitorPermissionSourceTypeEnum.values()) {
            PermissionModuleSourceBean moduleSourceBean = new PermissionModuleSourceBean();
            // This permission id matches the one that AbstractReqMonitorPermissionCmd puts on
            // monitor share beans, which ties those shares to these source types.
            moduleSourceBean.setPermissionId("wfc_monitor");
            moduleSourceBean.setSourceType(sourceTypeEnum.getTypeid());
            moduleSourceService.addBySql(moduleSourceBean);
        }

        // 初始化目标表
        for (RequestMonitorPermissionTargetTypeEnum targetTypeEnum : RequestMonitorPermissionTargetTypeEnum.values()) {
            PermissionModuleTargetBean moduleTargetBean = new PermissionModuleTargetBean();
            moduleTargetBean.setPermissionId("wfc_monitor");
            // Each target row records the enum's type id under the same "wfc_monitor" permission.
            moduleTargetBean.setTargetType(targetTypeEnum.getTypeId());
            moduleTargetService.addBySql(moduleTargetBean);
        }

    }

}
