/*
 * Updates one delegation template after three checks, in this order. The template's agent user
 * must belong to the caller's tenant, and a stored template with the same id must have been
 * created by the caller. No other template of the caller may carry the same name. On success it
 * stamps the update time and tenant key, saves through the batch update, and returns the entity in
 * a one-element list.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.entity.core.agent.AgentTemplateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑委托模板
 */
public class EditAgentTemplateCmd extends AbstractAgentCmd<WeaResult<Object>>{


    private AgentTemplateEntity agentTemplateEntity;

    public EditAgentTemplateCmd(AgentTemplateEntity agentTemplateEntity, WeaUser user) {
        this.agentTemplateEntity = agentTemplateEntity;
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {

        Map<String,Object> apiData = new HashMap<>();

        // The agent user is loaded to compare tenants, so a template pointing at a user of another
        // tenant is rejected with a parameter error.
        WeaUser weaUser = OrgUtil.getUser(DataTransUtil.getLongValue(agentTemplateEntity.getAgentUserId()));

        if(!user.getTenantKey().equalsIgnoreCase(weaUser.getTenantKey())){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(50478,I18nLanguageUtil.getLangId(user.getUserId().longValue()),tenantKey,"参数错误!"));
        }

        //只能编辑本人创建的委托模板
        AgentTemplateEntity savedAgentTemplateEntity = agentTemplateDao.getAgentTemplateById(agentTemplateEntity.getId(),tenantKey);
        // When no stored template exists for the id, this check passes and the update still runs.
        if(savedAgentTemplateEntity!=null && savedAgentTemplateEntity.getCreator()!=user.getUserId()){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(103414L,I18nLanguageUtil.getLangId(user.getUserId().longValue()),tenantKey,"无权限！"));
        }

        // The DAO receives the template id together with the creator and the name. Any entity it
        // returns blocks the save as a duplicate name.
        AgentTemplateEntity oldAgentTemplateEntity = agentTemplateDao.getRepeatAgentTemplate(agentTemplateEntity.getId(),user.getUserId(),agentTemplateEntity.getName(),tenantKey);

        if(oldAgentTemplateEntity!=null){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(101757,I18nLanguageUtil.getLangId(user.getUserId().longValue()),tenantKey,"该模板名称已存在!"));
        }


        List<AgentTemplateEntity> agentTemplateEntities = new ArrayList<>();
        // Update time and tenant come from the command rather than from the caller's entity,
        // overriding whatever it held.
        agentTemplateEntity.setUpdateTime(currentDateTime);
        agentTemplateEntity.setTenantKey(tenantKey);
        agentTemplateEntities.add(agentTemplateEntity);
        agentTemplateDao.updateAgentTemplateByBatch(agentTemplateEntities);
        apiData.put("agentTemplate",agentTemplateEntities);
        apiData.put("result",true);
        return WeaResult.success(apiData);
    }
}
