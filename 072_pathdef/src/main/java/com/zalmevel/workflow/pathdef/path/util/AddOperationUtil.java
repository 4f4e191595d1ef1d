/*
 * Reads, converts, logs and deletes the add-operation records attached to a workflow, using two
 * DAOs that always filter by tenant key. Condition keys come from the operation table: the
 * positive ones are collected per workflow, and a single key can be traced back to its workflow's
 * name, type and version data. Rows with dataSrc 1 and a key of 0 are given a key looked up in the
 * core schema, or -1 when none is found. getOldObj builds a snapshot of one operation with display
 * names for its target nodes and data rules, and writeAddOperationLog records an old/new pair as
 * an add, update or delete entry. Deletion by workflow id is skipped for empty input and for
 * private deployments.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.datarule.core.entity.DataRuleEntity;
import com.zalmevel.teams.datarule.core.remote.DataRuleCommonService;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperateDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDao;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDetailDao;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.type.services.impl.TypeSetServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 字段新增操作工具类
 */
@Component
public class AddOperationUtil {

    private static Logger log = LoggerFactory.getLogger(AddOperationUtil.class);

    @Autowired
    AddOperationDao addOperationDao;

    @Autowired
    AddOperationDetailDao addOperationDetailDao;

    /**
     * Remote data rule service in RPC group "datarule"; getOldObj uses it to turn perform ids into
     * rule names.
     */
    @RpcReference(group = "datarule")
    DataRuleCommonService dataRuleCommonService;

    /**
     * Decides whether deleteAddOperationByWfId deletes anything.
     */
    @Autowired
    WfDeployUtil wfDeployUtil;



    /**
     * 根据流程ID获取已保存的conditionKey
     * @param workflowId
     * @return
     */
    public List<Long> getConditionKeyByWorkflowId(long workflowId, WeaUser user){
        // Null is passed for the other two filters, so every operation of the workflow for the
        // user's tenant is returned.
        List<WfpAddOperationEntity> addOperation = addOperationDao.getAddOperation(workflowId, null, null,user.getTenantKey());
        List<Long> list = new ArrayList<>();
        // Only positive keys are kept, which drops both 0 (not converted yet) and -1 (no key
        // found). For example, keys 5, 0, -1 and 9 give [5, 9].
        addOperation.stream().filter(v-> v.getConditionKey()>0L).forEach(v-> list.add(v.getConditionKey()) );
        return list;
    }

    /**
     * 根据条件设置id获取对应信息
     * @param conditionKey
     * @return
     */
    public Map<String, Object> getConditionInfo(long conditionKey, WeaUser user) {
        // When no operation holds the key, the map stays empty and has no isSuccess entry.
        Map<String, Object> map = new HashMap<>();
        WfpAddOperationEntity addOperationEntity = addOperationDao.getAddOperationIdByConditionKey(conditionKey,user.getTenantKey());
        if(addOperationEntity!=null){

            BaseSetServiceImpl baseSetService = ServiceUtil.getService(BaseSetServiceImpl.class, user);
            TypeSetServiceImpl baseTypeService = ServiceUtil.getService(TypeSetServiceImpl.class, user);
            // The base info is read by the operation's workflow id, and that workflow's type is
            // then used to get the type name.
            WfpBaseInfoEntity wfpBaseInfoEntity = baseSetService.getBaseInfo(addOperationEntity.getWorkflowId());
            String typeName = baseTypeService.getTypeName(wfpBaseInfoEntity.getWorkflowType());
            map.put("workflowName", wfpBaseInfoEntity.getWorkflowName());
            // The workflow id is returned as a string, while the other ids are stored as they
            // come.
            map.put("workflowId", addOperationEntity.getWorkflowId() + "");
            map.put("workflowType", wfpBaseInfoEntity.getWorkflowType());
            map.put("workflowTypeName", typeName);
            map.put("sourceName", addOperationEntity.getAddOperationName());
            map.put("isSuccess", 1);
            map.put("versionId", wfpBaseInfoEntity.getVersionId());
            map.put("activeWfId", wfpBaseInfoEntity.getActiveWfId());
            map.put("deleteType", wfpBaseInfoEntity.getDeleteType());
        }
        return map;
    }

    /**
     * 获取字段新增操作条件Key 条件数据转换
     * @param addOperationEntity
     */
    public void  etConditionKeyTrans(WfpAddOperationEntity addOperationEntity){
        // Conversion runs only for rows with dataSrc 1 whose key is still 0. Once the key is set
        // to a positive value or to -1, later calls skip the row.
        if(addOperationEntity.getDataSrc()==1&&addOperationEntity.getConditionKey()==0){
            //数据来源于ET，辅助转换后的条件key
            Long etConditionKey = addOperationDao.getEtConditionKey(addOperationEntity.getId(),addOperationEntity.getTenantKey(),
                    ModuleUtil.getCoreSchema());
            if (etConditionKey != null && etConditionKey > 0) {
                addOperationEntity.setConditionKey(etConditionKey);
            } else {
                // -1 means the lookup found nothing; it stops the row from being converted again
                // and keeps it out of getConditionKeyByWorkflowId.
                addOperationEntity.setConditionKey(-1L);
            }
            // The key is written back to the database and also left set on the passed entity, so
            // the caller sees the converted value.
            addOperationDao.updateAddOperationConditionKey(addOperationEntity);
        }
    }

    /**
     * 获取字段新增操作条件Key 批量条件数据转换
     *
     */
    public void etConditionKeyBatchTrans(long workflowId, WeaUser user) {
        // Every operation of the workflow is passed on; etConditionKeyTrans itself skips the rows
        // that need no conversion.
        List<WfpAddOperationEntity> addOperationList = addOperationDao.getAddOperation(workflowId, null, null,user.getTenantKey());
        for(WfpAddOperationEntity addOperationEntity : addOperationList){
            etConditionKeyTrans(addOperationEntity);
        }
    }

    /**
     * 根据来源id获取conditionKey
     * @param sourceId
     * @return
     */
    public Long getConditionKeyBySourceId(long sourceId) {
        // -1 is returned when no operation matches the source id.
        Long conditionKey = -1L;
        String tenantKey = "";
        if(OrgUtil.getCurrentUser()!=null){
            tenantKey = OrgUtil.getCurrentUser().getTenantKey();
        }
        // When no current user gave a tenant key, the tenant is taken from TenantUtil instead.
        if("".equals(tenantKey)){
            tenantKey = TenantUtil.getCurrentTenantKey();
        }
        List<WfpAddOperationEntity> list = addOperationDao.getAddOperation(null, sourceId, null,tenantKey);
        if(list.size()>0){
            // If several rows share the source id, only the first row's key is used.
            conditionKey = list.get(0).getConditionKey();
        }
        return conditionKey;
    }

    /**
     * 记录流程设置-高级设置-字段新增操作触发日志
     * @param newValue
     * @param oldValue
     */
    public void writeAddOperationLog(WfpAddOperationEntity oldValue, WfpAddOperationEntity newValue, WeaUser user) {
        // There is nothing to log when both sides are null.
        if (null == oldValue && null == newValue) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setLogType(WfpLogType.PATH);
        logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_DATARULE);
        // For a delete, newValue is replaced by an empty entity so the log gets a non-null new
        // value, and the target and description come from the old record.
        if (null == newValue) {
            newValue = new WfpAddOperationEntity();
            logEntity.setTargetId(oldValue.getWorkflowId()+ "");
            logEntity.setTargetName(oldValue.getAddOperationName());
            logEntity.setOperateType(WfLogOperateType.DELETE);
            logEntity.setOperatedesc(oldValue.getAddOperationName());
        } else {
            logEntity.setTargetId(newValue.getWorkflowId()+ "");
            logEntity.setTargetName(newValue.getAddOperationName());
            // A missing old value marks the change as an add; otherwise it is an update.
            logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
            logEntity.setOperatedesc(newValue.getAddOperationName());
        }
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity, user);
    }

    /**
     * Builds the before-image for writeAddOperationLog from the first row matched by id through
     * the DAO's second filter. objList gets node display names and performList gets data rule
     * names. Returns null when no row matches. If any error occurs while the lists are built, it
     * is logged and the entity is returned with the lists not set.
     */
    public  WfpAddOperationEntity getOldObj(long id, long workflowId, WeaUser user) {
        NodeBaseService baseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);
        List<WfpAddOperationEntity> list = addOperationDao.getAddOperation(null, id, null,user.getTenantKey());
        WfpAddOperationEntity addOperationEntity = null;
        if(list.size()>0){
            addOperationEntity = list.get(0);
            try {
                List<WfpAddOperateDetailEntity> operateDetailSet = addOperationDetailDao.getAddOperateDetail(id,user.getTenantKey());
                ArrayList<Map<String, Object>> objList = new ArrayList<>();
                ArrayList<Map<String, Object>> performList = new ArrayList<>();
                ArrayList<Long> dataRuleIdList = new ArrayList<>();
                for (WfpAddOperateDetailEntity wfpAddOperateDetailEntity : operateDetailSet) {
                    // A performId of -1 marks a detail row that targets a node through objId. Any
                    // other value is a data rule id, collected for one batch RPC call.
                    if (wfpAddOperateDetailEntity.getPerformId() == -1) {
                        Map<String, Object> nodeMap = new HashMap<>();
                        // objId 2 is shown with a fixed label instead of a node lookup.
                        if(wfpAddOperateDetailEntity.getObjId()==2){
                            nodeMap.put("name", SystemEnv.getHtmlLabelName(20043,"审批结束"));
                        }else {
                            WfpNodeBaseEntity wfpNodeBase = baseService.getWfpNodeBase(workflowId, wfpAddOperateDetailEntity.getObjId());
                            // A node that is missing or has a deleteType other than 0 is shown
                            // with the bracketed "node deleted" label.
                            if (wfpNodeBase != null && wfpNodeBase.getDeleteType() == 0) {
                                nodeMap.put("name", wfpNodeBase.getNodeName());
                            } else {
                                nodeMap.put("name", "(" + SystemEnv.getHtmlLabelName(83430, "节点已删除") + ")");
                            }
                        }
                        objList.add(nodeMap);
                    } else {
                        dataRuleIdList.add(wfpAddOperateDetailEntity.getPerformId());
                    }
                }
                try {
                    WeaverSentinelContext.setDowngradeType(false);
                    // All collected rule ids go out in one batch call. The list may be empty when
                    // every detail row targets a node.
                    List<DataRuleEntity> dataRuleEntities = dataRuleCommonService.showRuleBatch(dataRuleIdList);
                    for (DataRuleEntity dataRuleInfo : dataRuleEntities) {
                        try {
                            // A failure on one rule is logged, and the loop goes on with the
                            // remaining rules.
                            HashMap<String, Object> performMap = new HashMap<>();
                            performMap.put("name",dataRuleInfo.getName());
                            performList.add(performMap);
                        } catch (Exception e) {
                            log.error("err", e);
                        }
                    }
                } catch (RpcException e) {
                    // No-provider and network failures get an extra log line. For any
                    // RpcException, performList stays empty while objList is still kept.
                    if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                        log.error("dataRuleCommonService.showRuleBatch WeaverDubboSentinel Trigger");
                    }
                    log.error("获取触发规则oldObj报错",e);
                }
                // Both lists are set after the RPC block, so node names survive a failed rule
                // lookup.
                addOperationEntity.setObjList(objList);
                addOperationEntity.setPerformList(performList);
            } catch (Exception e) {
                log.error("err", e);
            }
        }
        return addOperationEntity;
    }



    /**
     * 根据流程id 删除对应的字段新增操作
     *
     * @param workflowIds
     * @param user
     * @return
     */
    public boolean deleteAddOperationByWfId(List<Long> workflowIds, WeaUser user) {
        // A null or empty list is a no-op that still returns true.
        if(CollectionUtils.isEmpty(workflowIds)){
            return true;
        }
        // For private-deployment tenants nothing is deleted, and the method still returns true.
        if(wfDeployUtil.isPrivateDeploy(user.getTenantKey())){
            return true;
        }
        // Operation rows are deleted first and then their detail rows, each with the current
        // timestamp and the user's tenant key. Every path that completes returns true.
        addOperationDao.deleteAddOperationByWfIds(workflowIds, TimeUtil.getCurrentTimeStamp(), user.getTenantKey());
        addOperationDetailDao.deleteAddOperateDetailByWfIds(workflowIds, TimeUtil.getCurrentTimeStamp(), user.getTenantKey());
        return true;
    }

}
