/*
 * Turns a stored condition field id into display data for that field. A plain id produces a map
 * with the field id, its label (with a deleted suffix when the field is deleted), its field type
 * and its detail flag. Ids ending in a security-level max or min suffix instead produce a
 * ConditionFieldEntity whose name carries a localized level remark. For the PUBLIC_OPERATOR source
 * the id is already the form field id; for other sources it is a context field id that is resolved
 * to a field key first. Exceptions in execute are logged, and the map is returned with whatever
 * entries were filled in.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfpGetOriginData extends AbstractCommonCommand<Object>
{
    private static Logger log = LoggerFactory.getLogger(WfpGetOriginData.class);
    private String dataId;
    private Map<String, Object> params;
    private WeaUser user;

    @Autowired
    WfpContextUtil wfpContextUtil;

    @Autowired
    WfpConditionFormUtil wfpFormUtil;

    public WfpGetOriginData(String dataId,Map<String,Object> params, WeaUser user) {
        this.dataId = dataId;
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext()
    {
        return null;
    }

    /**
     * Removes the "_levelMax" or "_levelMin" suffix and records it as the context remark, then
     * builds the name as the field label plus a localized level remark. For example, "88_levelMax"
     * resolves field 88, and its name ends with the max-level remark.
     */
    private Object getLevelEntity(String dataId, ConditionSource source){
        String fieldId = "";
        String fieldName = "";
        String remark = "";
        ConditionFieldEntity conditionField = new ConditionFieldEntity(fieldId,fieldName,"");
        if(dataId.contains("_levelMax")){
            dataId = dataId.replace("_levelMax","");
            remark = "("+SystemEnv.getHtmlLabelName(105535,"安全级别-最大值")+")";
            conditionField.setContextRemark("_levelMax");
        }else if(dataId.contains("_levelMin")){
            dataId = dataId.replace("_levelMin","");
            remark = "("+SystemEnv.getHtmlLabelName(105536,"安全级别-最小值")+")";
            conditionField.setContextRemark("_levelMin");
        }else if(dataId.contains("_")){
            dataId = dataId.split("_")[0];
            conditionField.setContextRemark(dataId.split("_")[1]);
        }
        // For the public operator source the id already is the form field id, so no context lookup
        // is made.
        if(source == ConditionSource.PUBLIC_OPERATOR){
            fieldId =  dataId;
        }else {
            WfpContextFieldEntity contextField = wfpContextUtil.getContextField(DataTransUtil.getLongValue(dataId), user);
            fieldId = contextField.getFieldKey();
        }
        // The name is the label, then the level remark, then the deleted suffix for deleted
        // fields.
        WfFormFieldEntity field = wfpFormUtil.getField(DataTransUtil.getLongValue(fieldId), user.getUserId(), params);
        if (field.isDelete()) {
            fieldName = field.getFieldLabel()+remark + SystemEnv.getHtmlLabelName(73528, "(已删除)");
        } else {
            fieldName = field.getFieldLabel()+remark;
        }
        conditionField.setId(fieldId);
        conditionField.setName(fieldName);
        return conditionField;
    }

    @Override
    public Object execute(CommandContext commandContext){
        Map<String,Object> dataMap = new HashMap<String,Object>();
        try {
            // The source comes from an integer code in params and decides how the id is resolved
            // below.
            ConditionSource source = ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source")));
            String fieldId = "";
            // Security-level ids return a ConditionFieldEntity instead of the map that every other
            // id gets.
            if(dataId.contains("_levelMax") || dataId.contains("_levelMin")){
                return getLevelEntity(dataId,source);
            }
            // Only the part before the first underscore is kept, so "123_9" becomes "123".
            if(dataId.contains("_")){
                dataId = dataId.split("_")[0];
            }

            if(source == ConditionSource.PUBLIC_OPERATOR){
                fieldId =  dataId;
            }else {
                WfpContextFieldEntity contextField = wfpContextUtil.getContextField(DataTransUtil.getLongValue(dataId), user);
                fieldId = contextField.getFieldKey();
            }
            WfFormFieldEntity field = wfpFormUtil.getField(DataTransUtil.getLongValue(fieldId), user.getUserId(),params);
            // The id is put in the map before the field's own data is read, so a failure after
            // this point returns a map holding only the id.
            dataMap.put("id", fieldId);
            if (field.isDelete()) {
                dataMap.put("name",field.getFieldLabel() + SystemEnv.getHtmlLabelName(73528, "(已删除)"));
            } else {
                dataMap.put("name",field.getFieldLabel());
            }
            dataMap.put("fieldType",field.getFieldType());
            dataMap.put("detail",field.isDetail());
        }catch (Exception e) {
            // Execution continues to return the map, which is empty or partly filled if a lookup
            // failed.
            log.error("Failed to load origin data for data id " + dataId, e);
        }
        return dataMap;
    }
}
