/*
 * Resets organization ids in request monitor settings that the HRM department service reports as
 * invalid. It reads the stored detach org ids for the tenant, the current module and the bridge
 * service enum, asks getInvalidIds which of them are invalid, and overwrites those with
 * defDetachOrgId and the current time. It returns true when the check ran, whether or not anything
 * was updated, and false when any step threw.
 */
package com.zalmevel.workflow.list.cmd.detach;

import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class InitMonitorSetDetachCmd extends AbstractCommand<Boolean> {

	@Autowired
	private RequestMonitorSettingDao monitorSettingDao;
	@Autowired
	private HrmCommonDepartmentService hrmCommonDepartmentService;
	private final Logger logger = LoggerFactory.getLogger(InitMonitorSetDetachCmd.class);
	/**
	 * Replacement id written over each invalid org id.
	 */
	private Long defDetachOrgId;
	private String tenantKey;

	public InitMonitorSetDetachCmd(Long defDetachOrgId, String tenantKey){
		this.defDetachOrgId = defDetachOrgId;
		this.tenantKey = tenantKey;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		logger.info("审批列表监听审批分权开启事件-----tenantKey:{}, defDetachOrgId: {}",tenantKey, defDetachOrgId);
		try {
			//检查审批列表是否是监控自定义查询的时候，自定义查询是否有失效分权人员组织机构
			List<Long> allDetachOrgIds = monitorSettingDao.getDetachOrgIds(tenantKey, ModuleUtil.getModule(), BridgeServiceUtil.getBridgeServiceEnum());
			//检查哪些组织机构是已经不存在（组织机构已被删除、组织机构被更新）
			List<Long> invalidDetachOrgIds = hrmCommonDepartmentService.getInvalidIds(allDetachOrgIds, tenantKey);
			logger.info("审批列表监控设置审批分权开启事件-----：allDetachOrgIds：{}, invalidDetachOrgIds: {}",allDetachOrgIds, invalidDetachOrgIds);
			// Only a non-empty invalid list triggers the update, which passes the same module and
			// bridge service enum as the read.
			if (!CollectionUtils.isEmpty(invalidDetachOrgIds)) {
				//将对应数据更新成初始数据
				monitorSettingDao.updateDefDetachOrgId(defDetachOrgId, invalidDetachOrgIds, tenantKey, LocalDateTime.now(), ModuleUtil.getModule(), BridgeServiceUtil.getBridgeServiceEnum());
			}
		}catch (Exception e){
			logger.error("审批列表监控设置分权初始化失败", e);
			// Failures are logged and turned into false, so callers see no exception.
			return false;
		}
		return true;
	}
}
