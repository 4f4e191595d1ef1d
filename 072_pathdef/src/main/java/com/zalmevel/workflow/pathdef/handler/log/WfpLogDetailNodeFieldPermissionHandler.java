/*
 * Shows field names in node field permission log tables. handleDetailLog treats maininfo's
 * "targetid" as a node id and resolves the workflow that owns that node. It passes that workflow
 * and the current user to processingFieldPermissionLog. That method replaces each table's second
 * column with a "fieldName" column and collects the row field ids. It fetches their field entities
 * in one batch through WfpFormUtil and writes each matching name into its row.
 */
package com.zalmevel.workflow.pathdef.handler.log;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.log.annotation.WfpLogDetailTransAnno;
import com.zalmevel.workflow.engine.log.handler.WfpLogDetailTransHandler;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 审批日志 - 节点配置 - 节点权限 - 字段权限
 */
@Component
@WfpLogDetailTransAnno(wfpLogSmallType = WfpLogSmallType.NODE_FIELD_PERMISSION)
public class WfpLogDetailNodeFieldPermissionHandler implements WfpLogDetailTransHandler {
    @Autowired
    WfpFormUtil wfpFormUtil;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * 解析日志的details，对一些指定的字段转换成对应的标签
     *
     * @param maininfo       主日志map
     * @param detailcontexts 日志源数据对象
     * @param valueschanges  字段变更描述
     * @param detail         主日志中详细日志
     * @param languageId     语言id
     */
    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        // -1 remains when maininfo is null, lacks "targetid", or the node is not found, and it is
        // still passed on to the batch lookup.
        long workflowId = -1;
        WeaUser currentUser = OrgUtil.getCurrentUser();
        if (maininfo != null && maininfo.containsKey("targetid")) {
            //通过targetid获取节点的ID
            long nodeId = DataTransUtil.getLongValue(maininfo.get("targetid"));
            //通过节点ID获取所属流程ID
            WfpNodeBaseEntity wfpNodeBaseComInfo = comInfoUtil.getWfpNodeBaseComInfo(nodeId, currentUser);
            // Without a node entity the workflow id stays at its initial value.
            if (wfpNodeBaseComInfo != null) {
                workflowId = wfpNodeBaseComInfo.getWorkflowId();
            }
        }
        //日志数据处理
        processingFieldPermissionLog(detail, workflowId,currentUser);
    }

    /**
     * Each detail entry must hold a WeaTable under "column" and a row list under "detailmap" whose
     * "dataid" values are numeric strings; null or empty detail does nothing.
     */
    public void processingFieldPermissionLog(List<Map<String, Object>> detail,long workflowId,WeaUser user) {
        if (detail != null && detail.size() > 0) {
            for (Map<String, Object> logMap : detail) {
                WeaTable table = (WeaTable) logMap.get("column");
                List columns = table.getColumns();
                WeaTableColumn tableColumn = new WeaTableColumn();
                tableColumn.setWidth("5%");
                tableColumn.setTitle(SystemEnv.getHtmlLabelName(65682L,"字段名称"));
                tableColumn.setDataIndex("fieldName");
                tableColumn.setAlign("left");
                tableColumn.setTextAlign("left");
                // Overwrites the existing second column, so the table needs at least two columns.
                columns.set(1, tableColumn);
                // Ids are gathered first so that one batch call serves the whole table instead of
                // one lookup per row.
                ArrayList<Long> fieldIds = new ArrayList<>();
                List<Map<String, Object>> detailmap = (List<Map<String, Object>>) logMap.get("detailmap");
                for (Map<String, Object> dataMap : detailmap) {
                    //获取字段ID
                   long fieldId = Long.parseLong((String) dataMap.get("dataid"));
                   fieldIds.add(fieldId);
                }
                //通过工作流ID和字段ID集合批量获取字段属性集合
                List<WfFormFieldEntity> fieldList = wfpFormUtil.getWfFieldList(fieldIds, workflowId,user);
                for (Map<String, Object> dataMap : detailmap) {
                    // The id is parsed again here to match rows against the fetched fields.
                    long fieldId = Long.parseLong((String) dataMap.get("dataid"));
                    for (WfFormFieldEntity field : fieldList) {
                        // Each row scans the whole field list with no break, so a later match
                        // overwrites an earlier one; a row with no match gets no "fieldName".
                        if(field.getId().longValue() == fieldId){
                            dataMap.put("fieldName", field.getName());
                        }
                    }
                }
            }
        }
    }
}
