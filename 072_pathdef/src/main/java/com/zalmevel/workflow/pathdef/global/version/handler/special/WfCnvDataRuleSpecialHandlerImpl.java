/*
 * Replaces data rule ids in sub-workflow detail, sub-workflow summary and add-operation detail
 * rows with ids of freshly copied rules, and runs at the AFTER level rather than DEFAULT. A copy
 * walks the cached table configs and copies each rule whose entry in the request's rule-id map
 * still maps to itself. It then records the old-to-new id in that shared map, so a repeated id is
 * copied once. A new version handles only the two sub-workflow tables and copies each row's rule
 * independently. Rows are edited in place and the same list is returned; any other save type
 * leaves them untouched.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.special;

import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.constant.version.NewVersionTableCfg;
import com.zalmevel.workflow.engine.version.constant.version.TransdataRuleIdTableCFG;
import com.zalmevel.workflow.engine.version.entity.WfCnvFormEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmCopyConfigDto;
import com.zalmevel.workflow.pathdef.global.util.version.CopyDataRuleIdUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

@Component
@WfCnvSpecialImpl(
        tableNames = { "wfp_subsetdetail", "wfp_nodesub_sum","wfp_addoperatedetail" },
        level = WfCnvSpecialLevelEnum.AFTER,
        desc = "数据规则特殊处理实现类"
)
public class WfCnvDataRuleSpecialHandlerImpl implements WfCnvSpecialHandler {

    private static Logger logger = LoggerFactory.getLogger(WfCnvDataRuleSpecialHandlerImpl.class);

    // Loaded once when the class is initialized and shared by every call; each entry pairs a table
    // with the column holding its rule id.
    private static List<TransdataRuleIdTableCFG> dataRuleTables = TransdataRuleIdTableCFG.getAllNeedTables();

    @Autowired
    private CopyDataRuleIdUtil copyDataRuleIdUtil;
    @Autowired
    private WfpSubWfSetUtil wfpSubWfSetUtil;

    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        // 源数据
        List<Map<String, Object>> oldDatas = requestParams.getTableDatas();
        if(requestParams.getSaveType()==SaveTypeEnum.COPY){
            List<Long> oldFormIds = requestParams.getOldRelateKeyList();
            // Only the first old relate key is used, so the list must hold at least one element;
            // the newRelateKey found from it feeds only a log line.
            Long oldRelateKey = oldFormIds.get(0);
            Long newRelateKey = requestParams.getWfCnvFormEntity().getFormIdMapping().get(oldRelateKey);
            WfCnvFormEntity wfCnvFormEntity = requestParams.getWfCnvFormEntity();
            Map<Long,Long> formIdMapping  = wfCnvFormEntity.getFormIdMapping();
            Map<Long,Long> fieldIdMapping = wfCnvFormEntity.getFieldIdMapping();
            Map<Long,Long> dataRuleIdParamMaping = requestParams.getDataRuleIdParamMaping();
            String tableName = requestParams.getTableName();
            for (TransdataRuleIdTableCFG table: dataRuleTables) {
                for (Map<String, Object> data : oldDatas) {
                    if(table.getTableCfg().getTableName().equals(tableName)){
                        Long oldRuleId = DataTransUtil.getLongValue(data.get(table.getColumnName()));
                        // Negative ids are skipped, but zero goes on to the mapping check.
                        if(oldRuleId<0){
                            continue;
                        }
                        // Ids with no entry in the map are left in the row unchanged.
                        if(dataRuleIdParamMaping.containsKey(oldRuleId)){
                            // An entry that maps an id to itself triggers a copy, and after a
                            // successful copy the entry maps to the new id. Example: two rows
                            // carry rule 5 and the map holds 5→5; the first row copies it to, say,
                            // 12 and stores 5→12, and the second row takes 12 from the else branch
                            // without a second copy.
                            if(dataRuleIdParamMaping.get(oldRuleId).equals(oldRuleId)){
                                StopWatch stopWatch4sub = new StopWatch();
                                stopWatch4sub.start();
                                // The form-based copy receives a separate copy of the field
                                // mapping, while the sub-workflow branch hands the DTO the
                                // original map.
                                Map<Long,Long> allFieldIdMap = new HashMap<>();
                                allFieldIdMap.putAll(fieldIdMapping);

                                long newDataRuleId = -1;
                                // The two sub-workflow tables copy through a field-mapping config
                                // that carries the field and option mappings and the old workflow
                                // id; the remaining table copies by form and field mapping
                                // instead.
                                if(tableName.equals(NewVersionTableCfg.WFP_SUBSETDETAIL.getTableName()) || tableName.equals(NewVersionTableCfg.WFP_NODESUB_SUM.getTableName()))
                                {
                                    FmCopyConfigDto fmCopyConfigDto = new FmCopyConfigDto();
                                    fmCopyConfigDto.setOldFieldMappingId(oldRuleId);
                                    fmCopyConfigDto.setUser(requestParams.getUser());
                                    fmCopyConfigDto.setRefFieldMap(fieldIdMapping);
                                    fmCopyConfigDto.setRefOptionMap(wfCnvFormEntity.getOptionRelateIds());
                                    fmCopyConfigDto.setOldWorkflowId(requestParams.getOldWorkflowId());
                                    logger.info("WfCnvDataRuleSpecialHandlerImpl,另存为，子流程规则替换开始，入参oldRuleId: "+oldRuleId+"===fieldIdMapping:"+fieldIdMapping+"===optionMapping:"+wfCnvFormEntity.getOptionRelateIds());
                                    newDataRuleId = copyDataRuleIdUtil.copyDataRuleId(fmCopyConfigDto);
                                }
                                else
                                {
                                    logger.info("WfCnvDataRuleSpecialHandlerImpl,另存为，规则替换开始，入参oldRuleId: "+oldRuleId+"===oldRelateKey:"+oldRelateKey+"===newRelateKey:"+newRelateKey+"===formIdMapping:"+formIdMapping+"===fieldIdMapping:"+fieldIdMapping);
                                    newDataRuleId = copyDataRuleIdUtil.copyDataRuleId(oldRuleId,formIdMapping,allFieldIdMap, requestParams.getUser());
                                }
                                // On failure the row keeps its old id and the map entry still maps
                                // to itself, so a later row with the same id tries the copy again.
                                if(newDataRuleId<0){
                                    logger.info("当前规则替换id失败，已跳过,oldRuleId =" +oldRuleId);
                                    continue;
                                }
                                data.put(table.getColumnName(),newDataRuleId);
                                dataRuleIdParamMaping.put(oldRuleId,newDataRuleId);
                                stopWatch4sub.stop();
                                logger.info("WfCnvDataRuleSpecialHandlerImpl规则替换结束，耗时："+ stopWatch4sub.getTotalTimeSeconds()+"本次插入表："+table.getTableCfg().getTableName()+",oldRuleId: "+oldRuleId+",新dataRuleId :"+newDataRuleId);
                            }else{
                                //从已映射关系取出新dataid
                                long newDataRuleId = dataRuleIdParamMaping.get(oldRuleId);
                                data.put(table.getColumnName(),newDataRuleId);
                            }
                        }
                    }

                }
            }
        }else if(requestParams.getSaveType()==SaveTypeEnum.NEWVERSION){
            String tableName = requestParams.getTableName();
            // For a new version only the two sub-workflow tables are processed, always through the
            // fixed dataruleid column and without field or option mappings.
            if(tableName.equals(NewVersionTableCfg.WFP_SUBSETDETAIL.getTableName()) || tableName.equals(NewVersionTableCfg.WFP_NODESUB_SUM.getTableName())) {
                // No id map is consulted here, so rows that share a rule id each get their own
                // copy.
                for (Map<String, Object> data : oldDatas) {
                    long oldRuleId = DataTransUtil.getLongValue(data.get("dataruleid"));
                    if(oldRuleId<0){
                        continue;
                    }
                    StopWatch stopWatch4sub = new StopWatch();
                    stopWatch4sub.start();
                    FmCopyConfigDto fmCopyConfigDto = new FmCopyConfigDto();
                    fmCopyConfigDto.setOldFieldMappingId(oldRuleId);
                    fmCopyConfigDto.setUser(requestParams.getUser());
                    logger.info("WfCnvDataRuleSpecialHandlerImpl,存为新版，子流程规则替换开始，入参oldRuleId: "+oldRuleId+"===userid:"+requestParams.getUser().getUserId());
                    long newDataRuleId = copyDataRuleIdUtil.copyDataRuleId(fmCopyConfigDto);
                    // A negative result leaves that row's rule id unchanged and moves on to the
                    // next row.
                    if(newDataRuleId<0){
                        logger.info("存为新版，当前规则替换id失败，已跳过,oldRuleId =" +oldRuleId);
                        continue;
                    }
                    data.put("dataruleid",newDataRuleId);
                    stopWatch4sub.stop();
                    logger.info("存为新版，WfCnvDataRuleSpecialHandlerImpl规则替换结束，耗时："+ stopWatch4sub.getTotalTimeSeconds()+"本次插入表："+tableName+",oldRuleId: "+oldRuleId+",新dataRuleId :"+newDataRuleId);
                }
            }
        }
        return oldDatas;
    }

    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {

    }


}
