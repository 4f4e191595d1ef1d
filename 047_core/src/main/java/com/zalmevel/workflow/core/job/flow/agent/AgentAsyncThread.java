/*
 * Runs an agent change off the caller's thread: it first cancels the pending expiry timers of
 * every given agent id, then hands the ids to whichever of the out, update or back utilities was
 * supplied to the constructor, and finally clears the sharding thread-local. Each constructor sets
 * just one of the three utility fields, and run checks them in the order out, update, back, so the
 * constructor chosen decides the action. After an out or update the ids are queued on AgentTaskBiz
 * so their timers are recalculated, while a back leaves them cancelled.
 */
package com.zalmevel.workflow.core.job.flow.agent;

import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.util.agent.AgentBackUtil;
import com.zalmevel.workflow.core.util.agent.AgentOutUtil;
import com.zalmevel.workflow.core.util.agent.AgentUpdateUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.ArrayList;
import java.util.List;

public class AgentAsyncThread implements Runnable {
    protected AgentOutUtil agentOutUtil;
    protected AgentUpdateUtil agentUpdateUtil;
    protected AgentBackUtil agentBackUtil;
    protected List<Long> agentIds;
    protected WeaUser currentUser;
    protected List<AgentEntity> oldAgentEntities;
    protected List<Long> noAgentRequestIds;

    public AgentAsyncThread(AgentOutUtil agentOutUtil, List<Long> agentIds, List<Long> noAgentRequestIds, WeaUser currentUser){
        this.agentOutUtil = agentOutUtil;
        this.agentIds = agentIds;
        this.noAgentRequestIds = noAgentRequestIds;
        this.currentUser = currentUser;
    }

    public AgentAsyncThread(AgentOutUtil agentOutUtil, List<Long> agentIds, WeaUser currentUser){
        this.agentOutUtil = agentOutUtil;
        this.agentIds = agentIds;
        // Defaults to an empty list so run can pass it to agentOutRequestByAgentIds without a
        // null.
        this.noAgentRequestIds = new ArrayList<>();
        this.currentUser = currentUser;
    }

    public AgentAsyncThread(AgentUpdateUtil agentUpdateUtil, List<Long> agentIds, WeaUser currentUser, List<AgentEntity> oldAgentEntities){
        this.agentUpdateUtil = agentUpdateUtil;
        this.agentIds = agentIds;
        this.currentUser = currentUser;
        this.oldAgentEntities = oldAgentEntities;
    }

    public AgentAsyncThread(AgentBackUtil agentBackUtil, List<Long> agentIds, WeaUser currentUser){
        this.agentBackUtil = agentBackUtil;
        this.agentIds = agentIds;
        this.currentUser = currentUser;
    }

    public AgentAsyncThread(AgentBackUtil agentBackUtil, List<Long> agentIds, List<AgentEntity> agentEntities, WeaUser currentUser){
        this.agentBackUtil = agentBackUtil;
        this.agentIds = agentIds;
        this.oldAgentEntities = agentEntities;
        this.currentUser = currentUser;
    }

    public void run(){
        // Cancelling first keeps an old AGENT_OUT or AGENT_BACK timer from firing while the
        // records are being changed; agentIds and currentUser must be non-null here.
        for(Long agentId : agentIds){
            AgentTaskBiz.getInstance().cancelAgentTask(agentId,this.currentUser.getTenantKey());
        }
        if(agentOutUtil != null){
            agentOutUtil.agentOutRequestByAgentIds(agentIds,noAgentRequestIds,currentUser);
            for(Long agentId : agentIds){
                // Only queues the id; the AgentTaskBiz background loop later recalculates and
                // schedules its timers, so this thread does not wait for that work.
                AgentTaskBiz.getInstance().addAagentTaskThread(agentId,this.currentUser.getTenantKey());
            }
        }else if(agentUpdateUtil != null){
            agentUpdateUtil.agentUpdateRequestByAgentIds(agentIds,currentUser,oldAgentEntities);
            for(Long agentId : agentIds){
                AgentTaskBiz.getInstance().addAagentTaskThread(agentId,this.currentUser.getTenantKey());
            }
        }else if(agentBackUtil != null){
            // Set only by the four-argument back constructor, so the three-argument one falls
            // through to the by-ids call, as does a null list passed to the other.
            if(oldAgentEntities != null){
                agentBackUtil.agentBackRequestByAgentEntities(agentIds,oldAgentEntities,currentUser);
            }else{
                agentBackUtil.agentBackRequestByAgentIds(agentIds,currentUser);
            }
        }
        //清空分库分表全局变量
        RequestShardingTableUtil.removeSharingKey();
    }
}
