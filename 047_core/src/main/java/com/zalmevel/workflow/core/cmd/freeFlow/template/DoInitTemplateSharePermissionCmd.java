/*
 * Registers the share-permission module "wfc_frf" for free-flow templates once, when Spring
 * creates this configuration bean. It initialises the permission config, then adds one source-type
 * row for every RequestSharePermissionSourceTypeEnum value. It adds a target-type row only for the
 * supported target types. Finally it maps the permission id to the template table in two static
 * containers, which the share lookups in DeleteFlowTemplateCmd rely on through the same
 * "wfc_freeflow_tp" and "wfc_frf" keys.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.template;

import com.zalmevel.common.component.permission.container.FrontDataContainer;
import com.zalmevel.common.mybatis.database.service.DatabaseService;
import com.zalmevel.common.mybatis.permission.config.PermissionConfig;
import com.zalmevel.common.mybatis.permission.container.PermissionDataContainer;
import com.zalmevel.common.mybatis.permission.model.PermissionModuleSourceBean;
import com.zalmevel.common.mybatis.permission.model.PermissionModuleTargetBean;
import com.zalmevel.common.mybatis.permission.service.PermissionModuleSourceService;
import com.zalmevel.common.mybatis.permission.service.PermissionModuleTargetService;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionSourceTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTargetTypeEnum;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

/**
 * 初始化模板权限
 */
@Configuration
public class DoInitTemplateSharePermissionCmd {

	@Autowired
	private PermissionConfig permissionConfig;
	

	
	@Autowired
	private PermissionModuleSourceService permissionModuleSourceService;
	@Autowired
	private PermissionModuleTargetService permissionModuleTargetService;
	@Autowired
	private DatabaseService databaseService;

	
	@PostConstruct
	public void init() {
		// The config is initialised before any module rows are written, so this order is kept.
		this.permissionConfig.initPermissionData();
		String permissionId = "wfc_frf";
		// Every source type is registered, while the loop below covers only the
		// supportSharePermissionTargetType subset of target types.
		for(RequestSharePermissionSourceTypeEnum shareSrouceType : RequestSharePermissionSourceTypeEnum.values()) {
			PermissionModuleSourceBean permissionModuleSourceBean = new PermissionModuleSourceBean();
			permissionModuleSourceBean.setPermissionId(permissionId);
			permissionModuleSourceBean.setSourceType(shareSrouceType.getTypeid());
			permissionModuleSourceService.addBySql(permissionModuleSourceBean);
		}
		for(RequestSharePermissionTargetTypeEnum shareTargetType : RequestSharePermissionTargetTypeEnum.supportSharePermissionTargetType) {
			PermissionModuleTargetBean permissionModuleTargetBean = new PermissionModuleTargetBean();
			permissionModuleTargetBean.setPermissionId(permissionId);
			permissionModuleTargetBean.setTargetType(shareTargetType.getTypeid());
			permissionModuleTargetService.addBySql(permissionModuleTargetBean);
		}
		
		
		String tableName = "wfc_freeflow_tp";
		// The front-data key becomes "wfc_freeflow_tp_ph_wfc_frf", which is the table name,
		// "_ph_", and then the permission id.
		FrontDataContainer.permissionFrontDataMap.put(permissionId, tableName+"_ph_"+permissionId);
		// This maps the permission id to the plain table name, so permission data for "wfc_frf"
		// resolves to wfc_freeflow_tp.
		PermissionDataContainer.permissionDataContainer.put(permissionId, tableName);
	}
	
}
