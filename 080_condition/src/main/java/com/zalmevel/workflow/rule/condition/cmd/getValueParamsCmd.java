/*
 * Flattens a list of condition forms into one map of field values for rule evaluation, plus lists
 * that describe the form layout. Main-form fields are stored under their key, or under key_total
 * for total fields. Detail-form fields are stored under key_row, and row 0 is also stored under
 * the bare key. Each form's distinct keys go under "main" or "detailN", and detail row counts go
 * under "detailRowNumN". The map also carries the list of detail numbers and every detail field
 * key.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionFormFieldEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class getValueParamsCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * The initial empty list is replaced by the constructor argument; execute only reads it.
     */
    private List<ConditionFormEntity> formList = new ArrayList<ConditionFormEntity>();//传入参数，主明细表对应的参数Map
    @Autowired
    ConditionDao dao;

    public getValueParamsCmd(List<ConditionFormEntity> formList) {
        this.formList = formList;
    }

    /**
     * No business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> valueParams = new HashMap<String, Object>();//存放参数值和明细表对应的字段列表
        // Counts only detail forms that have rows, since empty forms hit continue before the
        // increment; e.g. detail forms with rows, empty, rows become detail1 and detail2.
        int detailIndex = 1;
        List<Integer> details = new ArrayList<Integer>();//明细对应的序号
        List<String> allDetailField = new ArrayList<String>();//存放所有明细字段
        for (ConditionFormEntity form : formList) {
            // Distinct keys for this form in first-seen order, shared across all of the form's
            // rows.
            List<String> fields = new ArrayList<String>();
            List<List<ConditionFormFieldEntity>> fieldLists = form.getFieldLists();
            if (fieldLists == null || fieldLists.size() == 0) {
                continue;
            }
            for (int i = 0; i < fieldLists.size(); i++) {
                List<ConditionFormFieldEntity> fieldList = fieldLists.get(i);
                for (ConditionFormFieldEntity field : fieldList) {
                    String fieldId = DataTransUtil.null2String(field.getKey());
                    if (!fields.contains(fieldId)) {
                        fields.add(fieldId);
                    }
                    if (form.isDetail()) {
                        // Keys "f1" in rows 0 and 1 give f1_0, f1_1, and f1 holding the row 0
                        // value; a later form using the same key overwrites these entries.
                        valueParams.put(fieldId + "_" + i, field.getValue());//存储字段id和_序号
                        if (i == 0) {
                            valueParams.put(fieldId, field.getValue());
                        }
                    } else {
                        // Storing totals under key_total keeps them from overwriting the plain
                        // value of the same field.
                        if (field.isTotal()) {
                            valueParams.put(fieldId + "_total", field.getValue());
                        } else {
                            valueParams.put(fieldId, field.getValue());
                        }
                    }
                }
            }
            if (form.isDetail()) {//明细序号从1开始
                valueParams.put("detail" + detailIndex, fields);
                // The row count is the number of inner row lists for this form.
                valueParams.put("detailRowNum" + detailIndex, fieldLists.size());
                details.add(detailIndex);
                // addAll does not deduplicate, so a key used by two detail forms appears twice.
                allDetailField.addAll(fields);
                detailIndex++;
            } else {//主表则存入main字段
                // A later main form replaces the "main" list of an earlier one.
                valueParams.put("main", fields);
            }
        }
        // Empty when no detail form has rows; "main" is absent when no main form has rows.
        valueParams.put("details", details);//添加所有明细的序号
        valueParams.put("allDetailField", allDetailField);
        return valueParams;
    }

}
