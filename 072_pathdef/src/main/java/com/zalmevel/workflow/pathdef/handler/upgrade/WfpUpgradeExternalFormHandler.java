/*
 * Moves the external form rows that need upgrading onto a per-tenant external system record.
 * getUpgradeList routes the query to all data sources and loads the rows; execute groups them by
 * lowercased tenant key, inserts a system row for each tenant, and then updates that tenant's
 * forms to the new id. Tenants are handled independently, and all of them share one timestamp and
 * one system name.
 */
package com.zalmevel.workflow.pathdef.handler.upgrade;

import org.springframework.stereotype.Component;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.task.WfUpgradeTaskEnum;
import com.zalmevel.workflow.common.entity.pathdef.global.WfpUpgradeResultEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDao;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalSystemDao;
import com.zalmevel.workflow.pathdef.externalform.entity.WfpExternalSystemEntity;
import com.zalmevel.workflow.pathdef.global.annotation.WfUpgradeTask;
import com.zalmevel.workflow.pathdef.global.handler.WfpUpgradeTaskBaseHandler;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *  @Description: 外部表单-flowtype历史数据升级任务
 */
@Component
@WfUpgradeTask(task = WfUpgradeTaskEnum.WFP_EXTERNAL_FORM_TASK, desc = "外部表单升级任务")
public class WfpUpgradeExternalFormHandler extends WfpUpgradeTaskBaseHandler {
    private static final Logger logger = LoggerFactory.getLogger(WfpUpgradeExternalFormHandler.class);

    @Autowired
    private ExternalFormDao externalFormDao;
    @Autowired
    private ExternalSystemDao externalSystemDao;

    /**
     * Each tenant gets one new external system row named by label 55634, and all of that tenant's
     * upgrade rows are pointed at it. The result is success only if every tenant is upgraded,
     * with the count of rows upgraded.
     */
    @Override
    public WfpUpgradeResultEntity execute(Map<String, Object> params) {
        WfpUpgradeResultEntity result = new WfpUpgradeResultEntity();
        List<Map<String,Object>> allUpgradeList = getUpgradeList();
        // An empty list ends early as a success with a count of 0, so no system rows are created.
        if(allUpgradeList.size() == 0){
            result.setSuccess(true);
            result.setLogInfo("升级完成：" + 0);
            return result;
        }
        // Keys are lowercased before grouping, so rows whose tenant_key differs only in case, such
        // as "T1" and "t1", land in one group, and the lowercased key is the one written.
        Map<String, List<Map<String,Object>>> mapList = allUpgradeList.stream().collect(Collectors.groupingBy(item -> DataTransUtil.null2String(item.get("tenant_key")).toLowerCase()));
        String otherTypeName = SystemEnv.getHtmlLabelName(55634L, "其它");
        // One timestamp is taken before the loop and reused for every insert and update in this
        // run.
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        boolean allSuccess = true;
        int upgradedCount = 0;
        for (String tenantKey : mapList.keySet()) {
            try {
                WfpExternalSystemEntity systemEntity = new WfpExternalSystemEntity();
                // The id is generated up front so the same value can be inserted here and then
                // written into each form row below.
                long typeId = IdGenerator.generate();
                systemEntity.setId(typeId);
                systemEntity.setDeleteType(0);
                systemEntity.setTenantKey(tenantKey);
                systemEntity.setCreateTime(currentDate);
                systemEntity.setUpdateTime(currentDate);
                systemEntity.setSystemName(otherTypeName);
                externalSystemDao.insert(systemEntity);

                List<Map<String,Object>> formList = mapList.get(tenantKey);
                List<Long> formIds = formList.stream().map(item -> DataTransUtil.getLongValue(item.get("id"))).collect(Collectors.toList());
                // The lambda captures typeId, tenantKey and currentDate, and updates each tempList
                // of form ids that wrapperPageExecute passes to it.
                WorkflowPageUtil.wrapperPageExecute(formIds,tempList -> externalFormDao.batchUpdateTypeId(typeId, tempList, tenantKey, currentDate));
                // The count grows only after both the insert and the update have returned; if the
                // update throws, the system row inserted above stays and this tenant adds nothing
                // to the count.
                upgradedCount += formList.size();
            }catch (Exception e){
                // A failure is logged and the loop moves on to the next tenant. It marks the
                // overall result as failed.
                allSuccess = false;
                logger.error("Exception", e);
            }
        }
        result.setSuccess(allSuccess);
        result.setLogInfo("升级完成：" + upgradedCount);
        return result;
    }

    private List<Map<String, Object>> getUpgradeList() {
        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");// 查询租户对应的所有数据源
        return externalFormDao.selectAllUpgradeData();
    }
}
