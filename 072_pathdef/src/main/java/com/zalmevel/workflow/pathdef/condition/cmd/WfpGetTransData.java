/*
 * Converts a stored condition value into the form used by conditions. System variables and values
 * that are not field references pass through unchanged. A field value becomes either the
 * comma-joined option contents of a combo-select field or a context id from the condition service
 * manager. The manager is chosen on each call from the "source" parameter, and the workflow id is
 * also read from params.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class WfpGetTransData extends AbstractCommonCommand<String> {
    private ValueBaseEntity valueBaseEntity;
    private Map<String, Object> params;
    private WeaUser user;


    /**
     * Set in execute from the factory for the current source, not injected, so it holds a usable
     * manager only once execute has run.
     */
    ConditionServiceManager conditionSetService;


    public WfpGetTransData( ValueBaseEntity valueBaseEntity, Map<String, Object> params, WeaUser user ) {
        this.valueBaseEntity = valueBaseEntity;
        this.params = params;
        this.user = user;
    }

    /**
     * 初始化日志上下文信息.不需要记录日志传null.<br/>
     *
     * @return
     */
    public BizLogContext getLogContext() {
        // No business log context is supplied for this command.
        return null;
    }


    /**
     * 转换条件值：表单字段转换为上下文Id或下拉框选项内容，其他情况原样返回
     *
     * @param commandContext the command context
     * @return result
     */
    @Override
    public String execute( CommandContext commandContext ) {
        ConditionValueOption valueOption = valueBaseEntity.getValueOption();
        String value = valueBaseEntity.getValue();
        ConditionSource source = ConditionSource.getRuleSource( DataTransUtil.getIntValue( params.get( "source" ) ) );
        conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager( source );
        ConditionBrowserType browserType = valueBaseEntity.getBrowserType();//浏览框类型
        // Workflow id that scopes the combo-select and context id lookups.
        long workflowId = DataTransUtil.getLongValue( params.get( "workflowId" ) );
        // The variable check comes first, so a variable is returned unchanged even when its value
        // option marks it as a field.
        if( ConditionSetUtil.isVar( value ) ) {//系统常量，直接返回
            return value;
        } else if( valueOption == ConditionValueOption.FORM_FIELD || valueOption == ConditionValueOption.VARIABLE || valueOption == ConditionValueOption.FIELD ) {// 表单字段
            // Public-operator sources and negative numeric values keep the raw field value. A
            // combo select still expands to its option contents, but with false as the third
            // argument instead of true.
            if( source == ConditionSource.PUBLIC_OPERATOR || DataTransUtil.getLongValue( value ) < 0 ) {
                if( browserType == ConditionBrowserType.COMBOSELECT )
                    return StringUtils.join( conditionSetService.getComboselectFieldChildContentList( workflowId, value, false, user ), "," );
                return value;
            } else {
                if( browserType == ConditionBrowserType.COMBOSELECT )
                    return StringUtils.join( conditionSetService.getComboselectFieldChildContentList( workflowId, value, true, user ), "," );
                // Mobile-action values append the chosen node when a NodeSelect parameter is
                // present; for example, context id 12 with node 5 gives "12_5".
                if( valueBaseEntity.getValueType() == ConditionValueType.MOBILEACTION ) {
                    String contextId = conditionSetService.getContextId( value, workflowId, user );
                    if( params.containsKey( "NodeSelect" ) )
                        return contextId + "_" + params.get( "NodeSelect" );
                    else
                        return contextId;
                }
                return conditionSetService.getContextId( value, workflowId, user );
            }
        }

        // Any other value option returns the value untouched.
        return value;
    }

}
