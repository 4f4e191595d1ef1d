/*
 * Creates an agent template for the current user and saves it. The user named as the template's
 * agent must belong to the caller's tenant, and no clashing template may already exist under that
 * name, as found by `getRepeatAgentTemplate`. Each failed check returns `WeaResult.fail` with a
 * localized label and writes nothing. On success the entity gets a new id, creator, creation time,
 * tenant and module. It is inserted, and the result map holds the inserted list under
 * "agentTemplate" and true under "result".
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.entity.core.agent.AgentTemplateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <b>新建委托模板</b>
 *
 */
public class NewAgentTemplateCmd extends AbstractAgentCmd<WeaResult<Object>> {

    private AgentTemplateEntity agentTemplateEntity;

    public NewAgentTemplateCmd(AgentTemplateEntity agentTemplateEntity, WeaUser user) {
        this.agentTemplateEntity = agentTemplateEntity;
        this.user = user;
    }

    @Override
    public WeaResult<Object>  execute(CommandContext commandContext) {
        Map<String, Object> apiData = new HashMap<>();
        WeaUser weaUser = OrgUtil.getUser(DataTransUtil.getLongValue(agentTemplateEntity.getAgentUserId()));
        // Tenant keys are compared ignoring case. A mismatch ends the command before the repeat
        // lookup or any insert.
        if (!user.getTenantKey().equalsIgnoreCase(weaUser.getTenantKey())) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(50478,
                I18nLanguageUtil.getLangId(user.getUserId()), tenantKey, "参数错误!"));
        }
        // The lookup gets the id as the caller supplied it, because a new id is only generated
        // further down.
        AgentTemplateEntity oldAgentTemplateEntity = agentTemplateDao.getRepeatAgentTemplate(
            agentTemplateEntity.getId(), user.getUserId(), agentTemplateEntity.getName(), tenantKey);
        if (oldAgentTemplateEntity != null) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(101757,
                I18nLanguageUtil.getLangId(user.getUserId()), tenantKey, "该模板名称已存在!"));
        }
        // The id is generated only after both checks pass, and it replaces any id the caller set.
        long agentTemplateId = IdGenerator.generate();
        agentTemplateEntity.setId(agentTemplateId);
        agentTemplateEntity.setCreator(user.getUserId());
        agentTemplateEntity.setCreateTime(currentDateTime);
        agentTemplateEntity.setTenantKey(tenantKey);
        agentTemplateEntity.setModule(ModuleUtil.getModule());
        // The DAO insert takes a batch, so the entity is wrapped in a one-element list. The same
        // list is returned to the caller.
        List<AgentTemplateEntity> agentTemplateEntities = new ArrayList<>();
        agentTemplateEntities.add(agentTemplateEntity);
        agentTemplateDao.insertAgentTemplateByBatch(agentTemplateEntities);
        apiData.put("agentTemplate", agentTemplateEntities);
        apiData.put("result", true);
        return WeaResult.success(apiData);
    }

}
