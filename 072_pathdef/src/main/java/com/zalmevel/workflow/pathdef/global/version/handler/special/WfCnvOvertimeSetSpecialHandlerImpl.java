/*
 * Rewrites the rows copied for the overtime, overtime detail, limit time, limit time detail and
 * remind content tables so that their stored references point at the IDs of the new copy. Each
 * call to handler carries the rows of one table. The table name picks which block runs. Each row
 * map is changed in place, and the same list is returned. Plain ID references are looked up in the
 * request's context, node or primary-key mappings. Condition rules are duplicated through
 * ConditionSetUtil, and field-mapping configs through CopyDataRuleIdUtil, with the path chosen by
 * save type. Limit-time detail and remind content rows read primary-key maps of other copied
 * tables, so their result depends on those maps already holding entries.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.special;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeFlowRemindCreatorType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.constant.version.NewVersionTableCfg;
import com.zalmevel.workflow.engine.version.entity.WfCnvFormEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmCopyConfigDto;
import com.zalmevel.workflow.pathdef.global.util.version.CopyDataRuleIdUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WfCnvSpecialImpl(tableNames = {"wfp_overtime","wfp_overtime_dt","wfp_limittime","wfp_limittime_dt","wfp_remind_content"},level = WfCnvSpecialLevelEnum.AFTER,desc ="超时设置特殊处理实现类" )
public class WfCnvOvertimeSetSpecialHandlerImpl implements WfCnvSpecialHandler {

    private static Logger logger = LoggerFactory.getLogger(WfCnvOvertimeSetSpecialHandlerImpl.class);

    @Autowired
    private CopyDataRuleIdUtil copyDataRuleIdUtil;
    @Autowired
    ConditionSetUtil conditionSetUtil;
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        String tableName = requestParams.getTableName();
        Map<Long,Long> contextIdMapping = requestParams.getContextIdMapping();
        List<Map<String,Object>> oldDatas = requestParams.getTableDatas();
        // A null or empty list is returned as received, so callers may get null back. None of the
        // table blocks below runs.
        if(oldDatas == null|| oldDatas.size() <= 0){
            logger.info("{}审批流复制,type:{},没有需要处理的数据",requestParams.getOldWorkflowId(),requestParams.getSaveType());
            return oldDatas;
        }
        // The table checks are separate ifs, not else-ifs. A table name that matches none of them
        // still reaches replaceLimitTime, which does its own matching.
        if(NewVersionTableCfg.WFP_OVERTIME.getTableName().equals(tableName)){
            for (Map<String, Object> data : oldDatas){
                long datefield = DataTransUtil.getLongValue(data.get("datefield"));
                long timefield = DataTransUtil.getLongValue(data.get("timefield"));
                long ruleid = DataTransUtil.getLongValue(data.get("ruleid"));
                logger.info("{}审批流(OVERTIME)复制,type:{},datefield:{},timefile:{}",requestParams.getOldWorkflowId(),requestParams.getSaveType(),datefield,timefield);
                // Only positive IDs are remapped; a zero or negative value stays as stored. An ID
                // missing from contextIdMapping becomes 0. For example, datefield 15 with no entry
                // for key 15 is written back as 0.
                if (datefield>0){
                    long newDatefield = contextIdMapping.get(datefield) == null ? 0L : contextIdMapping.get(datefield);
                    logger.info("{}审批流(OVERTIME)复制,type:{},newDatefield:{}",requestParams.getOldWorkflowId(),requestParams.getSaveType(),newDatefield);
                    // The stored value is the 0-defaulted copy that is logged.
                    data.put("datefield",newDatefield);
                }
                if (timefield>0){
                    long newTimefield = contextIdMapping.get(timefield) == null ? 0L : contextIdMapping.get(timefield);
                    logger.info("{}审批流(OVERTIME)复制,type:{},newTimefield:{}",requestParams.getOldWorkflowId(),requestParams.getSaveType(),newTimefield);
                    data.put("timefield",newTimefield);
                }
                // A positive ruleid is replaced by the key of a freshly copied condition set, so
                // the new row never shares a rule with the old one.
                if(ruleid>0){
                    long newConditionKey = 0;
                    // NEWVERSION copies the condition set by rule ID and user only. Any other save
                    // type passes a merged ID map, so the conditions can be rebound to the new
                    // form's fields and options.
                    if(requestParams.getSaveType() ==SaveTypeEnum.NEWVERSION){
                        newConditionKey =  conditionSetUtil.copyConditionSet(ConditionSource.OVERTIME.getType(), ruleid,requestParams.getUser());;
                    }else {
                        // The putAll order matters on duplicate keys. Form field IDs go in first,
                        // then context IDs, then option IDs, and each later source overwrites the
                        // earlier one. With no form entity the map stays empty, and even the
                        // context mapping is left out.
                        Map<Long, Long> fieldMap = new HashMap<>();
                        WfCnvFormEntity wfCnvFormEntity = requestParams.getWfCnvFormEntity();
                        if (wfCnvFormEntity != null) {
                            if (MapUtils.isNotEmpty(wfCnvFormEntity.getFieldIdMapping())) {
                                fieldMap.putAll(wfCnvFormEntity.getFieldIdMapping());
                            }
                            if (MapUtils.isNotEmpty(requestParams.getContextIdMapping())) {
                                fieldMap.putAll(requestParams.getContextIdMapping());
                            }
                            if (MapUtils.isNotEmpty(wfCnvFormEntity.getOptionRelateIds())) {
                                fieldMap.putAll(wfCnvFormEntity.getOptionRelateIds());
                            }
                        }
                        newConditionKey = conditionSetUtil.copyConditionSet(ConditionSource.OVERTIME.getType(), -1L, -1L, ruleid, true, fieldMap, requestParams.getUser(), new HashMap());
                    }
                    logger.info("{}审批流(OVERTIME)复制,type:{},newRuleld:{}",requestParams.getOldWorkflowId(),requestParams.getSaveType(),newConditionKey);
                    data.put("ruleid",newConditionKey);
                }
            }
        }
        if(NewVersionTableCfg.WFP_OVERTIME_DT.getTableName().equals(tableName)){
            for (Map<String, Object> data : oldDatas){
                // Each value goes through DataTransUtil.getLongValue so that the numeric checks
                // below work whatever type the column came back as.
                long customWorkflowCreatorType = DataTransUtil.getLongValue(data.get("custom_workflow_creator_type"));
                long customWorkflowCreatorObjid = DataTransUtil.getLongValue(data.get("custom_workflow_creator_objid"));
                long fieldMappingId = DataTransUtil.getLongValue(data.get("field_mapping_id"));
                logger.info("{}审批流(OVERTIME_DT)复制,type:{},customWorkflowCreatorType:{},customWorkflowCreatorObjid:{},fieldMappingId:{}",requestParams.getOldWorkflowId(),requestParams.getSaveType(),customWorkflowCreatorType,customWorkflowCreatorObjid,fieldMappingId);
                // Only the HRM_FIELD creator type stores a field ID in
                // custom_workflow_creator_objid, so only that type is remapped. An unmapped objid
                // becomes 0.
                if (customWorkflowCreatorType == WfpOverTimeFlowRemindCreatorType.HRM_FIELD.getType() && customWorkflowCreatorObjid > 0) {
                    long newCustomWorkflowCreatorObjid = contextIdMapping.get(customWorkflowCreatorObjid) == null ? 0L : contextIdMapping.get(customWorkflowCreatorObjid);
                    logger.info("{}审批流(OVERTIME_DT)复制,type:{},newCustomWorkflowCreatorObjid:{}",requestParams.getOldWorkflowId(),requestParams.getSaveType(),newCustomWorkflowCreatorObjid);
                    data.put("custom_workflow_creator_objid",newCustomWorkflowCreatorObjid);
                }
                if(fieldMappingId>0){
                    // The old field-mapping config is duplicated, not just looked up. The row gets
                    // -1 when the save type is neither COPY nor NEWVERSION.
                    long newFiledMappingId = copyFieldMappingId(fieldMappingId,requestParams);
                    data.put("field_mapping_id",newFiledMappingId);
                }
            }
        }
        //超时时限处理
        replaceLimitTime(oldDatas,tableName,requestParams);
        return oldDatas;
    }

    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {
    }

    // Returns the ID of a copied field-mapping config, or -1 when the save type is neither COPY
    // nor NEWVERSION. Overtime detail rows and limit-time detail rows both use this method.
    private long copyFieldMappingId(long oldFieldMappingId, WfCnvSpecialRequestEntity requestParams){
        long newFiledMappingId = -1;
        // COPY targets a new form, so the form's field and option mappings go into the config for
        // the copy to repoint its references.
        if (requestParams.getSaveType() == SaveTypeEnum.COPY) {
            WfCnvFormEntity wfCnvFormEntity = requestParams.getWfCnvFormEntity();
            Map<Long, Long> fieldIdMapping = wfCnvFormEntity.getFieldIdMapping();
            FmCopyConfigDto fmCopyConfigDto = new FmCopyConfigDto();
            fmCopyConfigDto.setOldFieldMappingId(oldFieldMappingId);
            fmCopyConfigDto.setUser(requestParams.getUser());
            fmCopyConfigDto.setRefFieldMap(fieldIdMapping);
            fmCopyConfigDto.setRefOptionMap(wfCnvFormEntity.getOptionRelateIds());
            fmCopyConfigDto.setOldWorkflowId(requestParams.getOldWorkflowId());
            // The whole config is serialized to JSON here so the mapping sent to the copy appears
            // in the log.
            logger.info("{}审批流(OVERTIME_DT)复制，获取newfieldmappindid,type:{},FmCopyConfigDto:{}",requestParams.getOldWorkflowId(),requestParams.getSaveType(), JSON.toJSONString(fmCopyConfigDto));
            newFiledMappingId = copyDataRuleIdUtil.copyDataRuleId(fmCopyConfigDto);
            logger.info("{}审批流(OVERTIME_DT)复制,type:{},newFiledMappingId:{}",requestParams.getOldWorkflowId(),requestParams.getSaveType(),newFiledMappingId);
        } else if (requestParams.getSaveType() == SaveTypeEnum.NEWVERSION) {
            // 复制配置
            FmCopyConfigDto fmCopyConfigDto = new FmCopyConfigDto();
            fmCopyConfigDto.setOldFieldMappingId(oldFieldMappingId);
            fmCopyConfigDto.setUser(requestParams.getUser());
            logger.info("{}审批流(OVERTIME_DT)复制，获取newfieldmappindid,type:{},FmCopyConfigDto:{}",requestParams.getOldWorkflowId(),requestParams.getSaveType(), JSON.toJSONString(fmCopyConfigDto));
            newFiledMappingId = copyDataRuleIdUtil.copyDataRuleId(fmCopyConfigDto);
            logger.info("{}审批流(OVERTIME_DT)复制,type:{},newFiledMappingId:{}",requestParams.getOldWorkflowId(),requestParams.getSaveType(),newFiledMappingId);
        }
        return newFiledMappingId;
    }

    // Relinks the limit-time tables and remind content rows. wfp_limittime_dt rows get new
    // field-mapping, main-row and reminder-group IDs. wfp_limittime rows get a new target node.
    // Remind content rows of the limit-time scene get a new ref_id.
    private void replaceLimitTime(List<Map<String, Object>> oldDatas, String tableName, WfCnvSpecialRequestEntity requestParams){
        if(NewVersionTableCfg.WFP_LIMIT_TIME_DT.getTableName().equals(tableName)){
            for(Map<String, Object> data : oldDatas){
                long fieldMappingId = DataTransUtil.getLongValue(data.get("field_mapping_id"));
                // Field-mapping IDs are copied exactly as for overtime detail rows, so a non-COPY,
                // non-NEWVERSION save writes -1.
                if(fieldMappingId>0){
                    long newFiledMappingId = copyFieldMappingId(fieldMappingId,requestParams);
                    data.put("field_mapping_id",newFiledMappingId);
                }
                //关联wfp_limittime主键
                Map<Long, Long> mainIdMap = (Map) requestParams.getPrimaryKeyMap().get("wfp_limittime.id");
                if(mainIdMap == null){
                    mainIdMap = new HashMap<>();
                }
                Map<Long, Long> groupIdMap = (Map) requestParams.getPrimaryKeyMap().get("wfp_opt_group.id");
                if(groupIdMap == null){
                    groupIdMap = new HashMap<>();
                }
                // mainid is rewritten even when it is zero, unlike the guarded fields. For
                // example, old mainid 7 with an entry 7 → 42 in the wfp_limittime.id map becomes
                // 42; with no entry, the null lookup result is passed to getLongValue.
                long mainid = DataTransUtil.getLongValue(mainIdMap.get(DataTransUtil.getLongValue(data.get("mainid"))));
                data.put("mainid",mainid);
                // reminder_mapping_id is resolved through the copied wfp_opt_group keys in the
                // same way as mainid.
                long reminderMappingId = DataTransUtil.getLongValue(groupIdMap.get(DataTransUtil.getLongValue(data.get("reminder_mapping_id"))));
                data.put("reminder_mapping_id",reminderMappingId);
            }
        }
        if(NewVersionTableCfg.WFP_LIMIT_TIME.getTableName().equals(tableName)){
            for(Map<String,Object> map : oldDatas){
                long flowToNodeId = DataTransUtil.getLongValue(map.get("flowtonodeid"));
                // Only a positive target node is remapped through the node ID mapping; 0 means no
                // target node and is kept.
                if(flowToNodeId > 0){
                   long newValue = DataTransUtil.getLongValue(requestParams.getNodeIdMapping().get(flowToNodeId));
                   map.put("flowtonodeid",newValue);
                }
            }
        }
        if(NewVersionTableCfg.WFP_REMIND_CONTENT.getTableName().equals(tableName)){
            //超时时限提醒场景下，ref_id 关联 wfp_limittime_dt.id
            Map<Long, Long> refIdMap = (Map) requestParams.getPrimaryKeyMap().get("wfp_limittime_dt.id");
            if(refIdMap == null){
                refIdMap = new HashMap<>();
            }
            for(Map<String,Object> map : oldDatas){
                long scence = DataTransUtil.getIntValue(map.get("scence"));
                // ref_id points at a wfp_limittime_dt row only in the limit-time remind scene.
                // Rows of other scenes keep their ref_id unchanged.
                if(scence == WfpRemindSetSceneEnum.WF_LIMIT_TIME_REMIND.getId()){
                    long refId = DataTransUtil.getLongValue(map.get("ref_id"));
                    if(refId > 0){
                        long newValue = DataTransUtil.getLongValue(refIdMap.get(refId));
                        map.put("ref_id",newValue);
                    }
                }
            }
        }
    }
}
