/*
 * Works out the text shown for the value side of a workflow condition, starting from the value's
 * stored text and replacing it with a looked-up name where one can be found. If the condition
 * belongs to a public condition set, the stored text is kept. A system variable shows its
 * localized label. A variable shows either the form field it is mapped to, when the params flag
 * asks for that, or a variable prefix plus the variable's name. Any other value is resolved
 * through its context field to a form field, whose name gets total, deleted and node marks added.
 * Any exception is logged and the stored text is returned.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.applyset.service.impl.VariableServiceImpl;
import com.zalmevel.workflow.engine.pathset.service.impl.VariableMappingServiceImpl;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.rule.common.constant.Condition;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfpGetFieldNameCmd extends AbstractCommonCommand<String> {
    private static Logger log = LoggerFactory.getLogger(WfpGetFieldNameCmd.class);

    /**
     * Passed on to wfpFormUtil.getField for each lookup, and always holds "conditionId" after
     * construction. With the three-argument constructor this is the caller's own map, so the
     * caller also sees "conditionId" and any "workflowId" added in execute.
     */
    private Map<String, Object> params = new HashMap<>();
    private WeaUser user;
    private ValueBaseEntity valueEntity;

    @Autowired
    WfpConditionFormUtil wfpFormUtil;

    @Autowired
    ConditionDao dao;

    @Autowired
    WfpContextUtil wfpContextUtil;

    @Autowired
    ConditionSetUtil conditionSetUtil;

    @Autowired
    NodeBaseDao nodeBaseDao;

    /**
     * Has the same type as wfpFormUtil; this one is used only to find the workflow id for a
     * condition.
     */
    @Autowired
    WfpConditionFormUtil wfpConditionFormUtil;

    public WfpGetFieldNameCmd(ValueBaseEntity valueEntity, WeaUser user) {
        this.valueEntity = valueEntity;
        this.user = user;
        // Adds the condition id so that lookups receiving params can see which condition the value
        // belongs to.
        params.put("conditionId", valueEntity.getConditionId());
    }

    public WfpGetFieldNameCmd(ValueBaseEntity valueEntity, WeaUser user, Map<String, Object> params) {
        this.valueEntity = valueEntity;
        this.user = user;
        this.params = params;
        // This writes into the map the caller passed in, not into a copy.
        this.params.put("conditionId", valueEntity.getConditionId());
    }

    public BizLogContext getLogContext()
    {
        return null;
    }

    @Override
    public String execute(CommandContext commandContext) {
        // The stored text is the fallback for every early return, every failed lookup and every
        // caught exception.
        String fieldName = valueEntity.getValueText();
        try {
            // Depending on valueOption, this is a system variable code, a variable id or a field
            // reference.
            long value = DataTransUtil.getLongValue(valueEntity.getValue());
            ConditionBrowserType browserType = valueEntity.getBrowserType();
            ConditionValueOption valueOption = valueEntity.getValueOption();
            boolean isTotal = valueEntity.isTotal();
            long conditionId = valueEntity.getConditionId();
            //公共条件集不显示名字
            QueryWrapper<ConditionBaseEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("id", conditionId);
            queryWrapper.eq("tenant_key",user.getTenantKey());
            // The query filters on both id and tenant; a null or empty result skips the public-set
            // check and goes on to the value type branches.
            List<ConditionBaseEntity> conditionbases = dao.getConditionBaseByWrapper(queryWrapper);
            if(conditionbases != null && conditionbases.size()>0 && conditionbases.get(0).getSource().isPublicSource()) {
                return fieldName;
            }else if((value < 0 && valueOption == ConditionValueOption.SYSTEM_VARIABLE) || (ConditionSystemVariable.getConditionSystemVariable((int)value) != null && valueOption == ConditionValueOption.VARIABLE)) {
                ConditionSystemVariable sysVariable = ConditionSystemVariable.getConditionSystemVariable((int)value);
                // The label id and default name come from the matched system variable enum entry.
                return SystemEnv.getHtmlLabelName(sysVariable.getLabelId(), sysVariable.getLabelName());
            }else if(ConditionSetUtil.isVar(value) && (valueOption == ConditionValueOption.FORM_FIELD || valueOption == ConditionValueOption.VARIABLE)) {
                try {
                    // Reaches the mapped-field lookup only when the flag text parses as "true",
                    // ignoring case; a missing flag gives false.
                    if(Boolean.parseBoolean(DataTransUtil.null2String(params.get(Condition.SHOWMAPPINGFIELDNAME)))) {
                        //需要显示映射字段名称
                        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
                        // When no workflow id is passed in, it is looked up from the condition and
                        // stored in params, so that getField and later calls can use it.
                        if(workflowId < 0) {
                            workflowId = wfpConditionFormUtil.getWfidByConditionId(conditionId, user);
                            params.put("workflowId", workflowId);
                        }
                        // Follows the chain variable, then mapping, then context field, then form
                        // field. A null at any step throws, and the catch below lets the code fall
                        // through to the plain variable name.
                        VariableMappingEntity variableMappingEntity = ServiceUtil.getService(VariableMappingServiceImpl.class).getVarMappingByVarId(value, workflowId, user);
                        long contextId = variableMappingEntity.getContextId();
                        WfpContextFieldEntity contextField = wfpContextUtil.getContextField(DataTransUtil.getLongValue(contextId), user);
                        long fieldId = DataTransUtil.getLongValue(contextField.getFieldKey());
                        WfFormFieldEntity field = wfpFormUtil.getField(fieldId, user.getUserId(), params);
                        return field.getName();
                    }
                } catch (Exception e) {
                    // A failed mapping lookup is only logged, so the variable-name branch below
                    // still produces a result.
                    log.error("err",e);
                }
                //变量
                 VariableEntity variableInfo = ServiceUtil.getService(VariableServiceImpl.class).getVariableInfo(value, user);
                 if(variableInfo == null){
                     return SystemEnv.getHtmlLabelName(58851,"变量")+"."+fieldName;
                 }else {
                     return SystemEnv.getHtmlLabelName(58851,"变量")+"."+variableInfo.getVarName();
                 }
            }else {
                // The map object id holds the context field id; when it is empty, the id is looked
                // up from the value's own id.
                String contextId = DataTransUtil.null2String(valueEntity.getMapObjectId());
                if ("".equals(contextId)) {
                    contextId = conditionSetUtil.getContextId(valueEntity.getId(), user);
                }
                if (browserType != ConditionBrowserType.COMBOSELECT){
                    String mark = "";
                    // Mobile action values carry the context id as "contextId_nodeId". For
                    // example, "123_456" looks up node 456 to build a node-name mark, and then
                    // uses context id "123".
                    if(valueEntity.getValueType() == ConditionValueType.MOBILEACTION && contextId.contains("_")){
                        WfpNodeBaseEntity nodeBase = nodeBaseDao.getNodeBaseInfoById(DataTransUtil.getLongValue(contextId.split("_")[1]),
                                user.getTenantKey(), user.getLanguageId());
                        if(nodeBase != null){
                            mark = "['"+nodeBase.getNodeName()+"'"+SystemEnv.getHtmlLabelName(59833,"节点")+"]";
                        }
                        contextId = contextId.split("_")[0];
                    }
                    WfpContextFieldEntity contextField = wfpContextUtil.getContextField(DataTransUtil.getLongValue(contextId), user);
                    // A missing context field keeps the stored text with no suffix, whereas a
                    // missing form field below adds the deleted suffix.
                    if (contextField == null) {
                        return fieldName;
                    }
                    long fieldId = DataTransUtil.getLongValue(contextField.getFieldKey());
                    WfFormFieldEntity field = wfpFormUtil.getField(fieldId, user.getUserId(), params);
                    if (field == null) {
                        return fieldName + SystemEnv.getHtmlLabelName(73528, "(已删除)");
                    }
                    fieldName = field.getName();
                    // Suffixes are appended in a fixed order: name, then total label, then deleted
                    // label, then node mark.
                    if(isTotal){
                        fieldName = fieldName+"(" + SystemEnv.getHtmlLabelName(56737,"合计") + ")";
                    }
                    if (field.isDelete()) {
                        fieldName = fieldName + SystemEnv.getHtmlLabelName(73528, "(已删除)");
                    }
                    if(!"".equals(mark)){
                        fieldName = fieldName+mark;
                    }
                    return fieldName;
                } else {
                    try {
                        // For combo-select values the context id may be a comma-separated list.
                        // Only the first id is used, and the name comes from that field's parent
                        // field rather than the field itself.
                        WfpContextFieldEntity contextField = wfpContextUtil.getContextField(DataTransUtil.getLongValue(contextId.split(",")[0]), user);
                        long fieldId = DataTransUtil.getLongValue(contextField.getFieldKey());
                        WfFormFieldEntity field = wfpFormUtil.getParentField(fieldId, user);
                        if (field != null) {
                            return field.getName();
                        } else {
                            return fieldName + SystemEnv.getHtmlLabelName(73528, "(已删除)");
                        }
                    } catch (Exception e) {
                        // Errors here are logged and the method falls through to return the stored
                        // text.
                        log.error("err", e);
                    }
                }
            }
        }catch (Exception e) {
            log.error("err",e);
        }
        return fieldName;
    }
}
