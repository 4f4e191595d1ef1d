package com.zalmevel.workflow.engine.version.handler.impl.special;

import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.constant.version.NewVersionTableCfg;
import com.zalmevel.workflow.engine.version.constant.version.ReplaceCustomTableEnum;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 处理上下文id和fieldId的特殊处理类
 */
@Component
@WfCnvSpecialImpl(tableNames = {"wfp_title_config", "wfp_context", "wfp_subsetdetail", "wfp_opt_groupdt",
        "wfp_opt_matrixrule", "wfp_subset", "wfp_todoc_config", "wfp_todoc_docprop", "wfp_node_robotset",
        "wfp_remind_content", "wfp_water_mark_config", "wfp_variables_mapping", "wfp_limittime_dt"}, level = WfCnvSpecialLevelEnum.DEFAULT, desc = "特殊处理上下文id和fieldId")
public class WfCnvContextIdAndFieldIdHandlerImpl implements WfCnvSpecialHandler {
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {


        String tableName = requestParams.getTableName();//表名
        List<Map<String, Object>> tableDatas = requestParams.getTableDatas();//数据
        SaveTypeEnum saveType = requestParams.getSaveType();//类型 复制、升版
        // Single old-to-new lookup for every branch below; entries added later overwrite earlier
        // ones, so a node id equal to a context id wins, and on copy a field id wins over both.
        Map<Long, Long> multiDataMap = new HashMap<>();
        Map<Long, Long> contextIdMapping = requestParams.getContextIdMapping();
        multiDataMap.putAll(contextIdMapping);
        Map<Long, Long> nodeIdMapping = requestParams.getNodeIdMapping();
        multiDataMap.putAll(nodeIdMapping);
        // On a new-version save no field mapping is merged, so a field column changes only if its
        // value happens to be a context or node id key.
        if (SaveTypeEnum.COPY == requestParams.getSaveType()) {
            Map<Long, Long> fieldIdMapping = requestParams.getWfCnvFormEntity().getFieldIdMapping();
            multiDataMap.putAll(fieldIdMapping);
        }
        // Several enum entries can name the same table, each with its own columns and save type,
        // so one row can be rewritten by more than one entry in a single call.
        for (ReplaceCustomTableEnum tableCfg : ReplaceCustomTableEnum.values()) {    //获取自定义的表
            if ((tableCfg.getTableName().getTableName()).equals(tableName)) {  //匹配到自定义的表
                //根据类型获取表配置
                switch (tableCfg.getSavaType()) {
                    // Save type 0: the column value is read as one id and replaced as a whole.
                    case 0:    // 替换字段
                        for (Map<String, Object> map : tableDatas) {
                            for (Map.Entry<String, Object> entry : map.entrySet()) {
                                String column;
                                // When an entry sets both names, this branch handles only the
                                // context column; the field column is used only when the context
                                // name is null.
                                if (null != tableCfg.getContextColumnName()) {
                                    column = tableCfg.getContextColumnName();   //获取字段名
                                } else {
                                    column = tableCfg.getFieldColumnName();   //获取字段名
                                }
                                // Only the entry whose key matches is acted on; since that key is
                                // already in the row, put replaces its value and adds no key.
                                if ((entry.getKey()).equals(column)) {   //匹配字段名
                                    Object tempColumn = map.get(column);
                                    // Values with no mapping keep their old value, e.g. 205 with
                                    // no key 205 in the map stays 205.
                                    if (null != multiDataMap.get(DataTransUtil.getLongValue(tempColumn))) {  //判断id在流程中存在
                                        if ((NewVersionTableCfg.WFP_OPT_GROUPDT == tableCfg.getTableName())) {
                                            if (SaveTypeEnum.NEWVERSION == saveType) {//升版
                                                // On a new version, group rows flagged isoldobjid =
                                                // 1 keep their old id in this column.
                                                int isOldObjId = DataTransUtil.getIntValue(map.get("isoldobjid"));
                                                if (isOldObjId == 1) {//历史字段开关打开
                                                    continue;
                                                }
                                            }
                                        } else if (NewVersionTableCfg.WFP_SUBSETDETAIL == tableCfg.getTableName()) {
                                            // For subset detail on a new version, columns named by
                                            // CRAETORVALUE, VALUE_SET or SPLIT_SET keep their old
                                            // value; other columns are still mapped.
                                            if (SaveTypeEnum.NEWVERSION == saveType) {//升版
                                                // 这些字段不做转换，保留原值
                                                if (column.equals(ReplaceCustomTableEnum.CRAETORVALUE.getFieldColumnName())
                                                        || column.equals(ReplaceCustomTableEnum.VALUE_SET.getFieldColumnName())
                                                        || column.equals(ReplaceCustomTableEnum.SPLIT_SET.getFieldColumnName())) {
                                                    continue;
                                                }
                                            }
                                        }
                                        //超时催办特殊处理
                                        if (NewVersionTableCfg.WFP_LIMIT_TIME_DT.getTableName().equals(tableName)) {
                                            // For limit-time rows the matched column itself is
                                            // never replaced; when the creator type is 1 and the
                                            // creator objid is positive, objid is set to the
                                            // mapped value of the matched column. Example: column
                                            // 10, objid 7, map {10→30} gives objid 30 and column
                                            // still 10.
                                            int type = DataTransUtil.getIntValue(map.get("custom_workflow_creator_type"));
                                            long oldKey = DataTransUtil.getLongValue(map.get("custom_workflow_creator_objid"));
                                            if (type == 1 && oldKey > 0) {
                                                long newKey = DataTransUtil.getLongValue(multiDataMap.get(DataTransUtil.getLongValue(tempColumn)));
                                                map.put("custom_workflow_creator_objid", newKey);
                                            }
                                            continue;
                                        }
                                        Long newValue = multiDataMap.get(DataTransUtil.getLongValue(tempColumn)); //根据旧值 获取新值
                                        // A mapped value of -1 marks a field deleted in the old
                                        // version, so the column keeps its old id; e.g. map
                                        // {12→-1} leaves 12 in place.
                                        if (newValue == -1) {//处理老版本字段被删除的 的数据 老版本字段被删除了 不做处理
                                            continue;
                                        }
                                        map.put(column, newValue);
                                    }
                                }
                            }
                        }
                        break;
                    // Save type 1: both the context and field columns are text containing ids, and
                    // each is rewritten through replaceStr; null or empty values are left as they
                    // are.
                    case 1:   //替换字符串
                        for (Map<String, Object> map : tableDatas) {
                            for (Map.Entry<String, Object> entry : map.entrySet()) {
                                String contextColumnName = tableCfg.getContextColumnName();   //获取上下文Id字段名
                                String fieldIdColumnName = tableCfg.getFieldColumnName();   //获取fieldId字段名
                                if ((entry.getKey()).equals(contextColumnName)) {   //匹配字段名
                                    Object oldValue = map.get(contextColumnName);
                                    if (null != oldValue && StringUtils.isNotEmpty(oldValue.toString())) {
                                        String value = oldValue.toString();
                                        value = replaceStr(value, multiDataMap);
                                        map.put(contextColumnName, value); //转换成新字段
                                    }
                                } else if ((entry.getKey()).equals(fieldIdColumnName)) {   //匹配字段名
                                    Object oldValue = map.get(fieldIdColumnName);
                                    if (null != oldValue && StringUtils.isNotEmpty(oldValue.toString())) {
                                        String value = oldValue.toString();
                                        value = replaceStr(value, multiDataMap);
                                        map.put(fieldIdColumnName, value); //转换成新字段
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        if (SaveTypeEnum.COPY == requestParams.getSaveType()) {
            if (NewVersionTableCfg.WFP_TODOC_CONFIG.getTableName().equals(tableName)) {
                for (Map<String, Object> map : tableDatas) {
                    //更新重复办结人员
                    long hrmResourceValue = DataTransUtil.getLongValue(map.get("hrm_resource_value"));
                    if (hrmResourceValue > 0) {
                        // Only positive ids are looked up; a positive id with no key in the map is
                        // written back as null, because get returns null. Example: 88 with no
                        // mapping becomes null.
                        Long newValue = multiDataMap.get(hrmResourceValue);
                        map.put("hrm_resource_value", newValue);
                    }
                    //更新表单显示字段
                    long displayInFormValue = DataTransUtil.getLongValue(map.get("display_in_form_value"));
                    if (displayInFormValue > 0) {
                        Long newValue = multiDataMap.get(displayInFormValue);
                        map.put("display_in_form_value", newValue);
                    }
                    //更新附件覆盖字段
                    long fileCoverFieldValue = DataTransUtil.getLongValue(map.get("file_cover_field_value"));
                    if (fileCoverFieldValue > 0) {
                        Long newValue = multiDataMap.get(fileCoverFieldValue);
                        map.put("file_cover_field_value", newValue);
                    }
                    //更新保存目录
                    long saveDirectoryValue = DataTransUtil.getLongValue(map.get("save_directory_value"));
                    if (saveDirectoryValue > 0) {
                        Long newValue = multiDataMap.get(saveDirectoryValue);
                        map.put("save_directory_value", newValue);
                    }
                }
            } else if (NewVersionTableCfg.WFP_TODOC_DOCPROP.getTableName().equals(tableName)) {
                for (Map<String, Object> map : tableDatas) {
                    //更新值域设置
                    long optionId = DataTransUtil.getLongValue(map.get("option_id"));
                    if (optionId > 0) {
                        Long newValue = multiDataMap.get(optionId);
                        map.put("option_id", newValue);
                    }
                    //更新关联字段
                    long releateFieldId = DataTransUtil.getLongValue(map.get("releate_field_id"));
                    if (releateFieldId > 0) {
                        Long newValue = multiDataMap.get(releateFieldId);
                        map.put("releate_field_id", newValue);
                    }
                    //字段ID
                    long fieldId = DataTransUtil.getLongValue(map.get("field_id"));
                    if (fieldId > 0) {
                        Long newValue = multiDataMap.get(fieldId);
                        map.put("field_id", newValue);
                    }
                }
            }
        }

        // The same list instance that came in, with its maps edited in place.
        return tableDatas; //返回修改后的数据
    }


    //用正则匹配字符串中的数字，并替换为映射后的新id
    private String replaceStr(String column, Map<Long, Long> multiDataMap) {
        // Matches each run of digits together with any minus signs just before it.
        String strRegex = "(-*[0-9]+)";
        Pattern replacePattern = Pattern.compile(strRegex);
        Matcher replaceMatcher = replacePattern.matcher(column);
        // Matches come from the original string, while replacements accumulate in sb.
        StringBuffer sb = new StringBuffer();
        while (replaceMatcher.find()) {
            String group = replaceMatcher.group(1);
            if ("".equals(group)) {
                continue;
            }
            long oldValue = DataTransUtil.getLongValue(group);
            // Only positive values that have a mapping are substituted; a skipped match is not
            // appended here, and the next appendReplacement or appendTail copies it unchanged.
            // Example: "12,34" with {12→56} gives "56,34".
            if (oldValue > 0) {
                Long newValue = multiDataMap.get(oldValue);
                if (null == newValue) {
                    continue;
                }
                // Only the matched number itself is substituted, at its own position.
                replaceMatcher.appendReplacement(sb, newValue + "");
            }
        }
        // Copies the text after the last replacement, including any skipped numbers; with no
        // replacement at all, the whole input is returned.
        replaceMatcher.appendTail(sb);
        return sb.toString();
    }


    // Does nothing; handler changes rows only in memory.
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {

    }
}
