/*
 * Runs when authority separation is switched on for a module. It refreshes the tenant's workflow
 * sub-company ids for the module type through the DAO, passing the message's department id. It
 * then reads back every sub-company id in use for that tenant and module, asks the HRM department
 * service which ones are invalid, and has the DAO correct those records using the same department
 * id. It returns true whenever it completes.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.common.authority.entity.DetachMessage;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DetachOpenInitDataCmd extends AbstractCommonCommand<Boolean> {

    private final Logger log = LoggerFactory.getLogger(DetachOpenInitDataCmd.class);

    private DetachMessage detachMessage;
    @Autowired
    private BaseInfoDao baseInfoDao;
    /**
     * Supplies the module type code that scopes both updates and the id query.
     */
    private ModuleType moduleType;

    @Autowired
    private HrmCommonDepartmentService hrmCommonDepartmentService;

    public DetachOpenInitDataCmd(DetachMessage detachMessage, ModuleType moduleType) {
        this.detachMessage = detachMessage;
        this.moduleType = moduleType;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        log.info("trace=====DetachOpenInitDataCmd分权开启监听：detachMessage.getModuleCode()：" + detachMessage.getModuleCode());
        long departmentId = detachMessage.getDepartmentId();
        String tenantKey = detachMessage.getTenantKey();
        log.info("trace=====DetachOpenInitDataCmd====doInit方法执行：departmentId：" + departmentId + "===tenantKey:" + tenantKey + "==moduleType:" + moduleType);
        // 分权开启后刷新审批流的分部Id
        baseInfoDao.updateSubCompanyId(departmentId, tenantKey, moduleType.getType(), DateTimeUtil.getCurrentDate());

        // 筛选已失效的分部Id并修正
        List<Long> allSubCompanyIds = baseInfoDao.selectSubCompanyIds(tenantKey, moduleType.getType());
        // The check runs after the first update, so it sees ids that update may already have
        // changed.
        List<Long> invalidIds = hrmCommonDepartmentService.getInvalidIds(allSubCompanyIds, tenantKey);

        log.info("trace=====DetachOpenInitDataCmd====doInit方法执行：departmentId：" + departmentId + "===tenantKey:" + tenantKey + "==invalidIds:" + invalidIds);
        // An empty invalid list skips the second update entirely, so no DAO call is made for it.
        if (invalidIds.size() > 0) {
            baseInfoDao.updateDirtySubCompanyId(departmentId, tenantKey, invalidIds, moduleType.getType(), DateTimeUtil.getCurrentDate());
        }

        return true;
    }

}
