/*
 * Rewrites the rows of the wfp_marktrigger table so their stored ids point at newly created
 * records when a path is saved as a copy or as a new version. The rows come from the request, are
 * changed in place and are returned. COPY remaps both the form id and the trigger node list.
 * NEWVERSION remaps only the trigger node list. Any other save type returns the rows untouched.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.special;

import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The annotation names wfp_marktrigger as the table this handler serves, at the default level.
 */
@Component
@WfCnvSpecialImpl(tableNames = { "wfp_marktrigger" }, level = WfCnvSpecialLevelEnum.DEFAULT, desc = "另存为需要特殊处理参数信息")
public class WfCnvMarkTriggerHandlerImpl implements WfCnvSpecialHandler {

    private static Logger logger = LoggerFactory.getLogger(WfCnvMarkTriggerHandlerImpl.class);

    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        List<Map<String, Object>> tableDatas = requestParams.getTableDatas();
        SaveTypeEnum saveType = requestParams.getSaveType();
        if (saveType == SaveTypeEnum.COPY) {
            // Old-to-new lookups: form ids come from the form entity, and node ids come from the
            // request's link id mapping.
            Map<Long, Long> formIdMapping = requestParams.getWfCnvFormEntity().getFormIdMapping();
            Map<Long, Long> nodeIdMapping = requestParams.getLinkIdMapping();
            for (Map<String, Object> tableData : tableDatas) {
                // 转化formId
                Long formId = Long.parseLong(DataTransUtil.null2String(tableData.get("formid")));
                tableData.put("formid", formIdMapping.get(formId));
                // 转化键值
                String triggerObjIds = (String) tableData.get("triggerobjids");
                // A null or empty trigger list is left as it is. Otherwise the list is split on
                // commas and each old node id is looked up in order, so "11,12" with 11->21 and
                // 12->22 becomes "21,22".
                if (!StringUtils.isEmpty(triggerObjIds)) {
                    List<String> triggerObjIdList = Arrays.asList(triggerObjIds.split(","));
                    List<Long> newTriggerObjIdList = new ArrayList<Long>();
                    for(String oldNodeId : triggerObjIdList) {
                        Long newNodeId = nodeIdMapping.get(Long.parseLong(oldNodeId));
                        newTriggerObjIdList.add(newNodeId);
                    }
                    // A value holding only commas splits into no elements, so nothing is written
                    // and the original text stays.
                    if (newTriggerObjIdList.size() > 0) {
                        String newTriggerObjIds = String.join(",", newTriggerObjIdList.stream().map(String::valueOf).collect(Collectors.toList()));
                        tableData.put("triggerobjids", newTriggerObjIds);
                    }
                }
            }
        }

        // A new version keeps its form ids, so only the trigger node list is remapped, by the same
        // steps as in the copy branch.
        if (saveType == SaveTypeEnum.NEWVERSION) {
            Map<Long, Long> nodeIdMapping = requestParams.getLinkIdMapping();
            for (Map<String, Object> tableData : tableDatas) {
                String triggerObjIds = (String) tableData.get("triggerobjids");
                if (!StringUtils.isEmpty(triggerObjIds)) {
                    List<String> triggerObjIdList = Arrays.asList(triggerObjIds.split(","));
                    List<Long> newTriggerObjIdList = new ArrayList<Long>();
                    for(String oldNodeId : triggerObjIdList) {
                        Long newNodeId = nodeIdMapping.get(Long.parseLong(oldNodeId));
                        newTriggerObjIdList.add(newNodeId);
                    }
                    if (newTriggerObjIdList.size() > 0) {
                        String newTriggerObjIds = String.join(",", newTriggerObjIdList.stream().map(String::valueOf).collect(Collectors.toList()));
                        tableData.put("triggerobjids", newTriggerObjIds);
                    }
                }
            }
        }
        // This is the same list object that came in, now holding the rewritten values.
        return tableDatas;
    }

    // Does nothing, since this handler keeps no state of its own to undo.
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {
        return;
    }
}
