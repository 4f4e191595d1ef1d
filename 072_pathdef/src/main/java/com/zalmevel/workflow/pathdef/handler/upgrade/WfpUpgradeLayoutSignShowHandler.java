/*
 * Gives each layout sign-show config row that getUpgradeList loads its own receiver range. execute
 * groups the rows by tenant key, builds a main range entity and one detail entity for each row,
 * and stores the main id on the config. For each tenant the configs are updated first, and then
 * mains and details are inserted in batches of 100. If a tenant fails, the error is logged and the
 * loop goes on to the next tenant.
 */
package com.zalmevel.workflow.pathdef.handler.upgrade;

import org.springframework.stereotype.Component;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeObjTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.task.WfUpgradeTaskEnum;
import com.zalmevel.workflow.common.entity.pathdef.global.WfpUpgradeResultEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeDtEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeEntity;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpLayoutSignShowConfigEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.signshow.dao.LayoutSignShowDao;
import com.zalmevel.workflow.pathdef.global.annotation.WfUpgradeTask;
import com.zalmevel.workflow.pathdef.global.handler.WfpUpgradeTaskBaseHandler;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDtDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *  @Description: 意见放入模板-意见范围设置，升级任务
 */
@Component
@WfUpgradeTask(task = WfUpgradeTaskEnum.WFP_LAYOUT_SIGN_SHOW, desc = "意见放入模板-意见范围设置，升级任务")
public class WfpUpgradeLayoutSignShowHandler extends WfpUpgradeTaskBaseHandler {
    private static final Logger logger = LoggerFactory.getLogger(WfpUpgradeLayoutSignShowHandler.class);

    @Autowired
    private LayoutSignShowDao layoutSignShowDao;

    @Autowired
    private ReceiverRangeDao receiverRangeDao;

    @Autowired
    private ReceiverRangeDtDao receiverRangeDtDao;

    @Override
    public WfpUpgradeResultEntity execute(Map<String, Object> params) {
        WfpUpgradeResultEntity result = new WfpUpgradeResultEntity();
        List<WfpLayoutSignShowConfigEntity> allUpgradeList = getUpgradeList();
        if(allUpgradeList.size() == 0){
            result.setSuccess(true);
            result.setLogInfo("升级完成：" + allUpgradeList.size());
            return result;
        }
        // Collectors.groupingBy throws NullPointerException on a null key, so one row without a
        // tenant key makes execute throw before any tenant is processed; keys are used as stored,
        // without lowercasing.
        Map<String, List<WfpLayoutSignShowConfigEntity>> mapList = allUpgradeList.stream().collect(Collectors.groupingBy(WfpLayoutSignShowConfigEntity::getTenantKey));
        for (String tenantKey : mapList.keySet()) {
            try {
                // Both lists are rebuilt for each tenant, so a tenant that throws leaves no
                // entities behind for the next one.
                List<WfpReceiverRangeEntity> mainAddList = new ArrayList<>();
                List<WfpReceiverRangeDtEntity> dtAddList = new ArrayList<>();
                List<WfpLayoutSignShowConfigEntity> signList = mapList.get(tenantKey);
                for (WfpLayoutSignShowConfigEntity signShowConfigEntity : signList) {
                    WfpReceiverRangeEntity mainEntity = new WfpReceiverRangeEntity();
                    // The id is generated in code so the detail and the config can reference the
                    // main row before anything is inserted.
                    mainEntity.setId(IdGenerator.generate());
                    mainEntity.setDeleteType(0);
                    mainEntity.setTenantKey(tenantKey);
                    mainEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    mainEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    mainEntity.setCreator(signShowConfigEntity.getCreator());
                    mainEntity.setWorkflowId(signShowConfigEntity.getWorkflowId());
                    // Every migrated range gets node id 99999 and scene LAYOUT_SIGN_SHOW.
                    mainEntity.setNodeId(99999L);
                    mainEntity.setScene(ReceiverRangeSceneEnum.LAYOUT_SIGN_SHOW);
                    mainEntity.setIsopen(1);
                    mainAddList.add(mainEntity);

                    WfpReceiverRangeDtEntity dtEntity = new WfpReceiverRangeDtEntity();
                    dtEntity.setId(IdGenerator.generate());
                    dtEntity.setDeleteType(0);
                    dtEntity.setTenantKey(tenantKey);
                    dtEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    dtEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    dtEntity.setCreator(signShowConfigEntity.getCreator());
                    dtEntity.setMainId(mainEntity.getId());
                    // The object type is ALL, and the config's levels become the detail's bounds:
                    // a config with minlevel 10 and maxlevel 50 yields a detail covering 10 to 50.
                    dtEntity.setObjtype(ReceiverRangeObjTypeEnum.ALL.getCode());
                    dtEntity.setMinSeclevel(signShowConfigEntity.getMinlevel());
                    dtEntity.setMaxSeclevel(signShowConfigEntity.getMaxlevel());
                    dtAddList.add(dtEntity);

                    // The key is set on the in-memory config so that the batch update below writes
                    // it.
                    signShowConfigEntity.setReceiverRangeKey(mainEntity.getId());
                }
                if (signList.size() > 0) {
                    // Configs are updated before the range rows are inserted, so if an insert
                    // throws, the configs already hold keys whose rows may be missing.
                    layoutSignShowDao.batchUpdateReceiverRangeKey(signList,tenantKey, DateTimeUtil.getCurrentDate());
                }
                if (mainAddList.size() > 0) {
                    // Mains are inserted before details, each through wrapperInsertPageExecute
                    // with 100 as its last argument.
                    WorkflowPageUtil.wrapperInsertPageExecute(mainAddList, tempList-> receiverRangeDao.batchInsert(tempList), 100);
                }
                if (dtAddList.size() > 0) {
                    WorkflowPageUtil.wrapperInsertPageExecute(dtAddList, tempList-> receiverRangeDtDao.batchInsert(tempList), 100);
                }
            } catch (Exception e) {
                // The exception is only logged; whatever was already written for this tenant stays
                // in place.
                logger.error("Exception", e);
            }
        }
        // The result reports success and the number of rows loaded, whether or not any tenant's
        // work threw.
        result.setSuccess(true);
        result.setLogInfo("升级完成：" + allUpgradeList.size());
        return result;
    }

    private List<WfpLayoutSignShowConfigEntity> getUpgradeList() {
        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");// 查询租户对应的所有数据源
        return layoutSignShowDao.selectAllSecLevelData();
    }
}
