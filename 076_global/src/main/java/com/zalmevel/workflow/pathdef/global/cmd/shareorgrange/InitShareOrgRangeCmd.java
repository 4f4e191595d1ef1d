/*
 * Registers the path-sharing permission module once at application startup, as a Spring
 * command-line runner. It first initializes permission data. It then inserts one source row for
 * each source type and one target row for each supported target type, all under the module id
 * wfp_share. Finally it maps that id to the wfp_orgrange table in two static containers. Every
 * step runs inside one try block, so a failure in any step skips the steps after it but is only
 * logged and does not stop startup.
 */
package com.zalmevel.workflow.pathdef.global.cmd.shareorgrange;

import com.zalmevel.common.component.permission.container.FrontDataContainer;
import com.zalmevel.common.mybatis.database.service.DatabaseService;
import com.zalmevel.common.mybatis.permission.config.PermissionConfig;
import com.zalmevel.common.mybatis.permission.container.PermissionDataContainer;
import com.zalmevel.common.mybatis.permission.model.PermissionModuleSourceBean;
import com.zalmevel.common.mybatis.permission.model.PermissionModuleTargetBean;
import com.zalmevel.common.mybatis.permission.service.PermissionModuleSourceService;
import com.zalmevel.common.mybatis.permission.service.PermissionModuleTargetService;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeSourceTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTargetTypeEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

/**
 * @Description 关于自定义组织范围共享配置的启动任务：包含权限模块初始化，新增共享源，新增目标
 **/
@Component
public class InitShareOrgRangeCmd implements CommandLineRunner {
	private static Logger logger = LoggerFactory.getLogger(InitShareOrgRangeCmd.class);

	@Autowired
	private PermissionConfig permissionConfig;

	@Autowired
	private PermissionModuleSourceService permissionModuleSourceService;

	@Autowired
	private PermissionModuleTargetService permissionModuleTargetService;

	@Autowired
	private DatabaseService databaseService;

	@Override
	public void run(String... args) throws Exception {
		logger.info("-------InitShareOrgRangeCmd start---------");
		try {
			//初始化权限模块
			permissionConfig.initPermissionData();
			// Module id shared by the source rows, the target rows and both container entries
			// below; the update and verify commands use the same literal.
			String permissionId = "wfp_share";
			//新增共享源
			for (WfpShareOrgRangeSourceTypeEnum srouceType : WfpShareOrgRangeSourceTypeEnum.values()) {
				PermissionModuleSourceBean permissionModuleSourceBean = new PermissionModuleSourceBean();
				permissionModuleSourceBean.setPermissionId(permissionId);
				permissionModuleSourceBean.setSourceType(srouceType.getTypeid());
				permissionModuleSourceService.addBySql(permissionModuleSourceBean);
			}
			//新增目标
			for (WfpShareOrgRangeTargetTypeEnum targetType : WfpShareOrgRangeTargetTypeEnum.supportPermissionTargetType) {
				PermissionModuleTargetBean permissionModuleTargetBean = new PermissionModuleTargetBean();
				permissionModuleTargetBean.setPermissionId(permissionId);
				permissionModuleTargetBean.setTargetType(targetType.getTypeid());
				permissionModuleTargetService.addBySql(permissionModuleTargetBean);
			}
			//融合权限视图
			String tableName = "wfp_orgrange";
			// The front key joins the table name and the module id, so wfp_orgrange + _ph_ +
			// wfp_share gives wfp_orgrange_ph_wfp_share.
			FrontDataContainer.permissionFrontDataMap.put(permissionId, tableName+ "_ph_" + permissionId);
			PermissionDataContainer.permissionDataContainer.put(permissionId, tableName);
		} catch (Exception e) {
			// The exception is logged and not rethrown, so the runner returns normally even when
			// initialization stopped partway.
			logger.error("err", e);
		}
		logger.info("-------InitShareOrgRangeCmd end---------");
	}
}
