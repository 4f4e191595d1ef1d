/*
 * Remaps the ids that subflow settings rows hold when a workflow is saved, editing the rows in
 * place and never dropping one. For wfp_subset under a COPY save, trisource becomes a new form id
 * or field id, and the comma-separated mergerfield list is mapped to new field ids. For
 * wfp_nodesub, the scope list of subflow-setting detail ids is remapped through subSetDetailMap.
 * For wfp_node_trisubwfmenu, subwfsetid is remapped through subIdMap.
 */
package com.zalmevel.workflow.engine.version.handler.impl.special;

import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTrSourceTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.constant.version.NewVersionTableCfg;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @description: 处理子流程triSource字段实现类
 */
@Component
@WfCnvSpecialImpl(tableNames = {"wfp_subset", "wfp_nodesub", "wfp_node_trisubwfmenu"}, level = WfCnvSpecialLevelEnum.DEFAULT, desc = "处理子流程triSource字段实现类")
public class WfCnvSubSetCopyHandlerImpl implements WfCnvSpecialHandler {

    private static final Logger logger = LoggerFactory.getLogger(WfCnvSubSetCopyHandlerImpl.class);

    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        List<Map<String, Object>> tableDatas = requestParams.getTableDatas();
        String insertTable = requestParams.getTableName();
        // Fetched once here and used for the mergerfield mapping inside the loop.
        Map<Long, Long> fieldIdMapping = requestParams.getWfCnvFormEntity().getFieldIdMapping();
        // Logs the incoming rows only for a COPY of wfp_subset, the one case in which trisource
        // and mergerfield are rewritten.
        if (SaveTypeEnum.COPY == requestParams.getSaveType() && insertTable.equals(NewVersionTableCfg.WFP_SUBSET.getTableName())) {
            logger.info("==WfCnvSubSetCopyHandlerImpl===workflowid:" + requestParams.getOldWorkflowId() + "==tableDatas:" + tableDatas);
        }
        List<Long> oldFormIds = requestParams.getOldRelateKeyList();
        for (Map<String, Object> data : tableDatas) {
            if (SaveTypeEnum.COPY == requestParams.getSaveType() && insertTable.equals(NewVersionTableCfg.WFP_SUBSET.getTableName())) {
                //子流程设置--另存为--获取triSource，替换formId或者替换字段id
                int triSourceType = DataTransUtil.getIntValue(data.get("trisourcetype"));
                Map<Long, Long> formIdMapping = requestParams.getWfCnvFormEntity().getFormIdMapping();
                // A main-form source points trisource at the new form id of the first old relate
                // key. If there is no old key, trisource is left unchanged.
                if (triSourceType == WfpSubWfTrSourceTypeEnum.MAIN.getCode()) {
                    if (oldFormIds.size() > 0) {
                        Long oldFormId = oldFormIds.get(0);
                        data.put("trisource", formIdMapping.get(oldFormId));
                    }
                } else {
                    // Any other source type is taken as a field id and mapped to the new field id.
                    // An id with no mapping stores null.
                    Long oldTriSource = DataTransUtil.getLongValue(data.get("trisource"));
                    data.put("trisource", requestParams.getWfCnvFormEntity().getFieldIdMapping().get(oldTriSource));
                }
                String mergerField = DataTransUtil.null2String(data.get("mergerfield"));
                // Skips blank values and the literal text "null" in any case, so these keep their
                // stored value.
                if (StringUtils.isNotBlank(mergerField) && !"null".equals(mergerField.toLowerCase())) {
                    String[] mergerFields = mergerField.split(",");
                    String newMergerFields = "";
                    // Field ids that are not positive or have no mapping are dropped. For example
                    // "11,0,12" with only 11→21 mapped gives "21".
                    for (String oldFieldId : mergerFields) {
                        long oldValue = DataTransUtil.getLongValue(oldFieldId);
                        if (oldValue > 0 && fieldIdMapping.get(oldValue) != null) {
                            newMergerFields += fieldIdMapping.get(oldValue) + ",";
                        }
                    }
                    // Removes the trailing comma. If nothing was mapped, mergerfield is set to an
                    // empty string.
                    if (StringUtils.isNotBlank(newMergerFields)) {
                        newMergerFields = newMergerFields.substring(0, newMergerFields.length() - 1);
                    }
                    data.put("mergerfield", newMergerFields);
                }
            }
            // 子流程设置的时机要查看子流程设置的子流程数据映射关系
            if (insertTable.equals(NewVersionTableCfg.WFP_NODESUB.getTableName())) {
                // Scope is read as a String. A blank scope is left untouched.
                String scope = (String) data.get("scope");
                String scopeResult = "";
                if (StringUtils.isNotBlank(scope)) {
                    String[] scopes = scope.split(",");
                    for (String scopeColumn : scopes) {
                        // Empty entries and "null" are skipped. Any other entry must parse as a
                        // number, or Long.valueOf throws.
                        if ( StringUtils.isNotBlank(scopeColumn) && !scopeColumn.equals("null")) {
                            Long newScope = requestParams.getSubSetDetailMap().get(Long.valueOf(scopeColumn));
                            // Ids with no mapping, or mapped to -1, are left out of the new scope.
                            if (null == newScope || -1 == newScope) {
                                continue;
                            }
                            scopeResult += newScope + ",";
                        }
                    }
                    // If no id survives, scope keeps its old value. For example "5,6" with 5→-1
                    // and 6 unmapped stays "5,6".
                    if (StringUtils.isNotBlank(scopeResult)) {
                        data.put("scope", scopeResult.substring(0, scopeResult.length() - 1));
                    }
                }
            } else if (insertTable.equals(NewVersionTableCfg.WFP_NODE_TRISUBWFMENU.getTableName())) {
                long subwfsetid = DataTransUtil.getLongValue(data.get("subwfsetid"));
                // Points the menu at the new subflow setting. An id missing from subIdMap stores
                // null.
                data.put("subwfsetid", requestParams.getSubIdMap().get(subwfsetid));
            }
        }
        return tableDatas;
    }

    // Has no rollback steps.
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {

    }
}
