/*
 * Prepares sign-group template log entries for display along one of two paths. When detail blocks
 * are present, it puts an ID column holding each row's dataid at index 1 and turns each row's
 * authLog JSON list into readable share ranges joined by " ; ". When there are no detail blocks,
 * it scans the field-level change contexts for shareOrgRangeOperateLog entries and rebuilds
 * valueschanges as one readable line per add or delete of a group's object settings. Failures are
 * logged per row or entry and do not stop the loop.
 */
package com.zalmevel.workflow.pathdef.handler.log;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.log.annotation.WfpLogDetailTransAnno;
import com.zalmevel.workflow.engine.log.handler.WfpLogDetailTransHandler;
import com.zalmevel.workflow.pathdef.global.util.ShareOrgRangeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 会签组日志
 **/
@Component
@WfpLogDetailTransAnno(wfpLogSmallType = WfpLogSmallType.APPLY_SIGNGROUP_MOULD)
public class WfpLogDetailSignGrouplHandler implements WfpLogDetailTransHandler {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Renders parsed share entries as display strings on both paths.
     */
    @Autowired
    private ShareOrgRangeUtil shareOrgRangeUtil;

    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        if(detail != null && detail.size() > 0) {
            for (Map<String, Object> logMap : detail) {
                WeaTable table = (WeaTable) logMap.get("column");
                List columns = table.getColumns();
                WeaTableColumn tableColumn = new WeaTableColumn();
                tableColumn.setWidth("5%");
                tableColumn.setTitle("ID");
                tableColumn.setDataIndex("fieldName");
                tableColumn.setAlign("left");
                tableColumn.setTextAlign("left");
                // The column at index 1 is replaced, so the column list needs at least two
                // entries.
                columns.set(1, tableColumn);
                List<Map<String, Object>> detailmap = (List<Map<String, Object>>) logMap.get("detailmap");
                for (Map<String, Object> dataMap : detailmap) {
                    String dataid = DataTransUtil.null2String(dataMap.get("dataid"));
                    // fieldName is set before the authLog check, so rows with an empty authLog
                    // still show their id.
                    dataMap.put("fieldName", dataid);
                    try {
                        String authLog = DataTransUtil.null2String(dataMap.get("authLog"));
                        if("".equals(authLog)) {
                            continue;
                        }
                        // On a parse or render failure, the catch below logs it and the row keeps
                        // its raw authLog string.
                        List<Map<String, Object>> shares = JSON.parseObject(authLog, List.class);
                        List<String> shareList = shareOrgRangeUtil.getShareOrgRangeShowData(shares);
                        dataMap.put("authLog", shareList.stream().collect(Collectors.joining(" ; ")));
                    } catch (Exception e){
                        logger.error("Exception", e);
                    }
                }
            }
        } else {
            // This path runs when detail is null or empty, and in that case detailcontexts must be
            // non-null.
            boolean isFirst = true;
            // authLog shareOrgRangeOperateLog 处理
            for (int i = 0; i < detailcontexts.size(); i++) {
                Object detailcontext = detailcontexts.get(i);
                String fieldname = DataTransUtil.null2String(((Map<String, Object>)detailcontext).get("fieldname"));
                String newvalue = DataTransUtil.null2String(((Map<String, Object>)detailcontext).get("newvalue"));
                try {
                    if(fieldname.startsWith("shareOrgRangeOperateLog")) {
                        Map<String, Object> newValueObj = JSON.parseObject(newvalue, Map.class);
                        String groupName = DataTransUtil.null2String(newValueObj.get("groupName"));
                        String operateType = DataTransUtil.null2String(newValueObj.get("operateType"));
                        // A missing authLog key gives an empty list, so the line ends with nothing
                        // after the colon.
                        List<Map<String,Object>> shareDatas = (List<Map<String, Object>>) newValueObj.getOrDefault("authLog", new ArrayList<>());
                        List<String> shareList = shareOrgRangeUtil.getShareOrgRangeShowData(shareDatas);
                        String authLog = shareList.stream().collect(Collectors.joining(" ; "));

                        StringBuffer content = new StringBuffer();
                        content.append("【").append(groupName).append("】").append(SystemEnv.getHtmlLabelName(125997L, "对象设置"));
                        if("delete".equals(operateType)) {
                            content.append("【").append(SystemEnv.getHtmlLabelName(53465L, "删除")).append("】");
                        } else if("add".equals(operateType)) {
                            content.append("【").append(SystemEnv.getHtmlLabelName(1070L, "新增")).append("】");
                        } else {
                            // Operate types other than delete and add produce no line and leave
                            // valueschanges untouched.
                            continue;
                        }
                        content.append(":").append(authLog);
                        // valueschanges is cleared only just before the first built line is added,
                        // so earlier change texts survive when no entry yields a line and are
                        // replaced when any entry does. For groupName "A", operateType "add" and
                        // two shares rendered as "x" and "y", the added line is 【A】, then label
                        // 125997, then 【label 1070】, then ":x ; y".
                        if(isFirst) {
                            valueschanges.clear();
                            isFirst = false;
                        }
                        valueschanges.add(content.toString());
                    }
                } catch (Exception e) {
                    // A failure on one entry, such as a newvalue that is not a JSON object, is
                    // logged, and later entries are still processed.
                    logger.error("Exception", e);
                }
            }
        }
    }
}
