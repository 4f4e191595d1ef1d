/*
 * Returns one agent template for the current user, keyed by template id and tenant. It returns the
 * template only when the user created it. It also separates a missing template from one owned by
 * someone else through the "msg" entry it writes.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.workflow.common.entity.core.agent.AgentTemplateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class GetAgentTemplateCmd extends AbstractAgentCmd<Map<String, Object>> {
    private long agentTemplateId;

    public GetAgentTemplateCmd(long agentTemplateId, WeaUser user) {
        this.agentTemplateId = agentTemplateId;
        this.user = user;
    }

    public GetAgentTemplateCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        // The id is read from the "agentTemplateId" parameter as a string and converted to a long,
        // so an absent entry is converted from its null-to-string form.
        this.agentTemplateId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("agentTemplateId")));
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // A blank user keeps the user-id calls below from failing when none was supplied.
        if (this.user == null) this.user=new WeaUser();
        Map<String, Object> apiData = new HashMap<>();
        AgentTemplateEntity agentTemplateEntity = null;
        //校验权限：只能查看本人创建的委托模板
        AgentTemplateEntity templateEntity = agentTemplateDao.getAgentTemplateById(this.agentTemplateId, this.tenantKey);
        // A missing template counts as authorized here, so the "not found" message below is
        // reached instead of the permission message.
        boolean verifyAuthority = templateEntity == null || Objects.equals(templateEntity.getCreator(), this.user.getUserId());
        if (verifyAuthority) {
            agentTemplateEntity = templateEntity;
        } else {
            apiData.put("msg", "所查委托没权限");
        }
        // The entity is only non-null when the caller created it, and it is put under the key
        // "agentDta" exactly as written.
        if (agentTemplateEntity != null) {
            apiData.put("agentDta", agentTemplateEntity);
        } else if (verifyAuthority) {
            // Only reached when no template exists for the id; the localized message 182006 names
            // the id and is followed by the user id.
            apiData.put("msg", I18nUtil.getMsg(182006,"根据{0}未查到{1}数据",this.user,"agentTemplateId:" +this.agentTemplateId,"委托&57868")+ "  userid:" + this.user.getUserId());
        }
        return apiData;
    }
}
