/*
 * Rewrites the condition key columns of rows from several path tables by copying each referenced
 * condition set and storing the new key in the row. It first merges id mappings into one lookup
 * map, then walks every condition-table config entry whose table name matches the request. For
 * each row it maps the row's new source id back to its old one, calls the copy and writes the
 * result into the same row map. Rows are edited in place and the same list is returned.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.special;

import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.constant.version.SpecialReplaceCfg;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

/**
 * 条件特殊处理实现类
 * */
@Component
@WfCnvSpecialImpl(
        tableNames = {"wfp_link", "wfp_opt_groupdt", "wfp_addoperation", "wfp_subset", "wfp_cpt_set","wfp_overtime"},
        level = WfCnvSpecialLevelEnum.DEFAULT,
        desc = "条件特殊处理实现类"
)
public class WfCnvConditionSpecialHandlerImpl implements WfCnvSpecialHandler {
    private static Logger log = LoggerFactory.getLogger(WfCnvConditionSpecialHandlerImpl.class);

    @Autowired
    private ConditionSetUtil conditionSetUtil;

    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        // key = 新sourceid , value = 旧sourceid
        Map<Long, Long> sourceIdMap = requestParams.getSourceIdMapping();

        // 源数据
        List<Map<String, Object>> oldDatas = requestParams.getTableDatas();

        // 上下文、字段、选项id映射汇总
        Map<Long, Long> multiDataMap = new HashMap<>();
        // 表单上下文rel映射
        Map<Long, Long> contextIdMapping = requestParams.getContextIdMapping();
        // Context mappings go in first, so in copy mode a field or option mapping with the same
        // key overwrites them; option mappings are added last and win over both.
        multiDataMap.putAll(contextIdMapping);

        // Only a copy brings field and option id mappings; any other save type resolves conditions
        // with context mappings alone.
        if (SaveTypeEnum.COPY == requestParams.getSaveType()) {
            Map<Long, Long> fieldIdMapping = requestParams.getWfCnvFormEntity().getFieldIdMapping();
            multiDataMap.putAll(fieldIdMapping);
            Map<Long, Long> optionRelateIds = requestParams.getWfCnvFormEntity().getOptionRelateIds();
            multiDataMap.putAll(optionRelateIds);
        }

        WeaUser user = requestParams.getUser();
        SaveTypeEnum saveType = requestParams.getSaveType();
        // Several config entries can name the same table; each one then runs over all rows in
        // turn, rewriting the column it configures.
        for (SpecialReplaceCfg specialReplace : SpecialReplaceCfg.getAllConditionsTable()) {
            if(!specialReplace.getTableName().getTableName().equals(requestParams.getTableName())){
                continue;
            }
            // 循环要插入的数据
            for (Map<String, Object> data : oldDatas) {
                // 新的sourceid
                long sourceId = DataTransUtil.getLongValue(data.get(specialReplace.getSourceIdColumn()));
                StopWatch stopWatch4Condition = new StopWatch();
                stopWatch4Condition.start();
                long oldConditionKey = DataTransUtil.getLongValue(data.get(specialReplace.getColumn()));
                // Keys of zero or below are not copied and stay in the row unchanged.
                if (oldConditionKey <= 0) {
                    continue;
                }
                // The mapping is keyed by new source id. If the row's source id has no entry,
                // unboxing the null result throws NullPointerException and the handler fails.
                long oldSourceId = sourceIdMap.get(sourceId);
                log.info("WfCnvConditionSpecialHandlerImpl条件替换入参：" +
                        "ConditionType：" + specialReplace.getCondition() +
                        " ,oldSourceId ：" + oldSourceId +
                        ",newSourceId = " + sourceId +
                        ",oldConditionKey =" + oldConditionKey +
                        ",multiDataMap.key = " + multiDataMap.keySet() +
                        ",multiDataMap.value = " + multiDataMap.values());
                long newConditionKey;
                // The boolean argument is false only for a new version; a copy or any other save
                // type passes true. Both calls share the request's condition key mapping.
                if(SaveTypeEnum.NEWVERSION == saveType){
                    newConditionKey = conditionSetUtil.copyConditionSet(specialReplace.getCondition(),
                            oldSourceId, sourceId, oldConditionKey, false, multiDataMap, user, requestParams.getConditionKeyMapping());
                }else{
                    newConditionKey = conditionSetUtil.copyConditionSet(specialReplace.getCondition(),
                            oldSourceId, sourceId, oldConditionKey, true, multiDataMap, user, requestParams.getConditionKeyMapping());
                }
                stopWatch4Condition.stop();
                log.info("WfCnvConditionSpecialHandlerImpl调用copyConditionSet 方法耗时：" + stopWatch4Condition.getTotalTimeSeconds() + " ,newConditionKey ：" + newConditionKey + "，oldConditionKey ：" + oldConditionKey);

                // The new key is written only when the row already has the condition column, so no
                // column is added to a row that lacked it.
                if (data.containsKey(specialReplace.getColumn())) {
                    data.put(specialReplace.getColumn(), newConditionKey);
                }
            }
        }

        return oldDatas;
    }

    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {

    }

}
