/*
 * Rewrites sign-group column log details so each row shows a name in an oldFieldName column.
 * Deletions show the raw dataid under an ID title, while other operations show the name
 * SignGroupColUtil resolves from the row's key. The operation type is read once from the main info
 * and applies to every detail block.
 */
package com.zalmevel.workflow.pathdef.handler.log;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.applyset.util.signgroup.SignGroupColUtil;
import com.zalmevel.workflow.engine.log.annotation.WfpLogDetailTransAnno;
import com.zalmevel.workflow.engine.log.handler.WfpLogDetailTransHandler;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
@WfpLogDetailTransAnno(wfpLogSmallType = WfpLogSmallType.APPLY_SIGNGROUP_GROUP)
public class WfpLogDetailSignGroupColHandler implements WfpLogDetailTransHandler {
    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        if(detail != null && detail.size() > 0) {
            // maininfo is dereferenced directly here, so it must be non-null whenever detail has
            // entries.
            String operatetype = DataTransUtil.null2String(maininfo.get("operatetype"));
            WfLogOperateType logOperateType = WfLogOperateType.getWfpLogOperateType(operatetype);
            // An operatetype string that getWfpLogOperateType cannot resolve yields null, which
            // counts as not a delete, so those rows fall through to the name lookup.
            boolean isDelete = null != logOperateType && WfLogOperateType.DELETE == logOperateType;
            for (Map<String, Object> logMap : detail) {
                WeaTable table = (WeaTable) logMap.get("column");
                List columns = table.getColumns();
                WeaTableColumn tableColumn = new WeaTableColumn();
                tableColumn.setWidth("5%");
                tableColumn.setTitle(isDelete ? "ID" : SystemEnv.getHtmlLabelName(124623L, "原名称"));
                tableColumn.setDataIndex("oldFieldName");
                tableColumn.setAlign("left");
                tableColumn.setTextAlign("left");
                // The column at index 1 is replaced without checking what it holds, so the column
                // list needs at least two entries.
                columns.set(1, tableColumn);
                List<Map<String, Object>> detailmap = (List<Map<String, Object>>) logMap.get("detailmap");
                for (Map<String, Object> dataMap : detailmap) {
                    if(isDelete) {
                        String dataid = DataTransUtil.null2String(dataMap.get("dataid"));
                        // put overwrites any oldFieldName the row already had, in both branches.
                        dataMap.put("oldFieldName", dataid);
                    } else {
                        String fieldKey = DataTransUtil.null2String(dataMap.get("dataid"));
                        String name = SignGroupColUtil.getNameWithKey(fieldKey);
                        dataMap.put("oldFieldName", name);
                    }
                }
            }
        }
    }
}
