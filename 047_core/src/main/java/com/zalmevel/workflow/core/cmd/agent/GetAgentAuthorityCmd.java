/*
 * Reports which delegation management rights the current user holds, as a map of five flags. One
 * says whether workflow permissions are detachable for the user's tenant; the others are the view,
 * add, edit and delete rights, each read from its own permission key in the workflow_agent group.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetAgentAuthorityCmd extends AbstractCommand<Map<String, Boolean>> {

    @Autowired
    private AuthorityService authorityService;

    @Autowired
    private AuthDetachManager authDetachManager;

    public GetAgentAuthorityCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public Map<String, Boolean> execute(CommandContext commandContext) {

        Map<String, Boolean> authorityMap = new HashMap<>();

        // Detachability is asked with the tenant key only, so the flag depends on the tenant, not
        // on the user.
        boolean detachable = authDetachManager.isDetachable(user.getTenantKey(), ModuleType.WORKFLOW);
        authorityMap.put("detachable", detachable);

        // Each right is a separate call. The map reports each result as returned, with no right
        // derived from another.
        boolean hasViewRight = authorityService.checkPermissionSet("workflow_agent", "workflow_allAgentList", user.getUserId());
        authorityMap.put("view", hasViewRight);

        boolean hasAddRight = authorityService.checkPermissionSet("workflow_agent", "workflow_allAgentAdd", user.getUserId());
        authorityMap.put("add", hasAddRight);

        boolean hasEditRight = authorityService.checkPermissionSet("workflow_agent", "workflow_allAgentSet", user.getUserId());
        authorityMap.put("edit", hasEditRight);

        boolean hasDeleteRight = authorityService.checkPermissionSet("workflow_agent", "workflow_agentDelete", user.getUserId());
        authorityMap.put("delete", hasDeleteRight);

        return authorityMap;
    }

}
