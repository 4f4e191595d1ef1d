/*
 * Holds a request id, a one-element workflow id list and a list of user ids, together with RPC
 * references to the workflow engine's path and condition services and an injected WfcContextUtil.
 * The first constructor takes the user ids as a list, along with the acting user. The second
 * parses the ids from a comma-separated string and does not set user.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetUserRequestAgentCmd extends AbstractAgentCmd<Map<Long, UserAgentEntity>> {
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    protected ConditionRest conditionService;

    @Autowired
    private WfcContextUtil wfcContextUtil;
    private int maxUserSize = 5;

    private  long requestid;
    private List<Long> useriIdList;
    private List<Long> workflowIdList;

    /**
     * The caller's list is stored as given rather than copied, so later changes to it show
     * through; workflowId is wrapped in a fresh list.
     */
    public GetUserRequestAgentCmd(long requestId, long workflowId, List useriIdList , WeaUser user){
        this.requestid =  requestId;
        workflowIdList = new ArrayList<>();
        workflowIdList.add(workflowId);
        this.useriIdList = useriIdList;
        this.user = user;
    }
    public GetUserRequestAgentCmd(long requestId, long workflowId,String userids){
        this.requestid =  requestId;
        workflowIdList = new ArrayList<>();
        workflowIdList.add(workflowId);
        useriIdList = new ArrayList<>();
        // A null or empty string leaves the list empty; otherwise each comma-separated part is
        // converted by DataTransUtil.getLongValue, e.g. "3,7" yields parts "3" and "7".
        if(userids!=null&&userids.length()>0){
            String[] userIdArr = userids.split(",");
            for (String userid :userIdArr) {
                useriIdList.add(DataTransUtil.getLongValue(userid));
            }
        }
    }


    @Override
    public Map<Long, UserAgentEntity> execute(CommandContext commandContext) {
        Map<Long, UserAgentEntity>  userAgentEntities = new HashMap<>();

        return userAgentEntities;
    }
}
