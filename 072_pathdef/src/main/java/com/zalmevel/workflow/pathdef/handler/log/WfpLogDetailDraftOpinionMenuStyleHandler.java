/*
 * Rewrites the detail tables of sign-comment menu logs so that each row shows a localized button
 * name instead of a raw id. For every detail entry the method replaces the table's second column
 * with a "fieldName" column. It then fills that key in each row by matching the row's "dataid"
 * against the ids of WfpDraftOpinionMenuStyleEnum.
 */
package com.zalmevel.workflow.pathdef.handler.log;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.draftopinion.WfpDraftOpinionMenuStyleEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.engine.log.annotation.WfpLogDetailTransAnno;
import com.zalmevel.workflow.engine.log.handler.WfpLogDetailTransHandler;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 签字意见按钮名称 的日志显示
 */
@Component
@WfpLogDetailTransAnno(wfpLogSmallType = WfpLogSmallType.APPLY_SIGNCOMMENTSET)
public class WfpLogDetailDraftOpinionMenuStyleHandler implements WfpLogDetailTransHandler {

    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        // A null or empty detail list leaves everything unchanged.
        if (detail != null && detail.size() > 0) {
            for (Map<String, Object> logMap : detail) {
                // Each entry must hold a WeaTable under "column"; a missing one throws a
                // NullPointerException here, and nothing in this method catches it.
                WeaTable table = (WeaTable) logMap.get("column");
                List columns = table.getColumns();
                WeaTableColumn tableColumn = new WeaTableColumn();
                tableColumn.setWidth("5%");
                tableColumn.setTitle(SystemEnv.getHtmlLabelName(64912L,"按钮名称"));
                tableColumn.setDataIndex("fieldName");
                tableColumn.setAlign("left");
                tableColumn.setTextAlign("left");
                // set(1, ...) overwrites the existing second column rather than inserting one, so
                // the column list needs at least two entries.
                columns.set(1, tableColumn);
                List<Map<String, Object>> detailmap = (List<Map<String, Object>>) logMap.get("detailmap");
                for (Map<String, Object> dataMap : detailmap) {
                    // "dataid" must be a numeric String; any other type fails the cast, and
                    // non-digits throw NumberFormatException.
                    long menuInfoId = Long.parseLong((String) dataMap.get("dataid"));
                    for (WfpDraftOpinionMenuStyleEnum value : WfpDraftOpinionMenuStyleEnum.values()) {
                        // Every enum constant is checked without a break, so if two shared an id
                        // the last one wins; a row with no matching id gets no "fieldName".
                        if(value.getId() == menuInfoId){
                            dataMap.put("fieldName", SystemEnv.getHtmlLabelName(value.getLabelId(), value.getMenuName()));
                        }
                    }
                }
            }
        }
    }

}
