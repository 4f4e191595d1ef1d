/*
 * Turns the outcome of an agent-setting operation into the open-API result format. initResult maps
 * the operation's status to an error code and message. execute then fills a data map with the new
 * agent id on success and, when the agent range is by workflow id, a list of those workflows' ids
 * and names fetched over RPC. The workflow list is built whether or not the operation succeeded.
 */
package com.zalmevel.workflow.core.cmd.flow.openapi;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.entity.core.agent.AgentParamsEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentRangeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultMessageEntity;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class GetNewAgentResultCmd extends AbstractCommand<RequestPAResultEntity> {

    private Logger logger = LoggerFactory.getLogger(GetNewAgentResultCmd.class);
    private WeaResult weaResult;
    private AgentParamsEntity paramData;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    public GetNewAgentResultCmd(WeaResult weaResult, AgentParamsEntity paramData, WeaUser user) {
        this.weaResult = weaResult;
        this.paramData = paramData;
        this.user = user;
    }

    @Override
    public RequestPAResultEntity execute(CommandContext commandContext) {
        RequestPAResultEntity result = initResult();
        Map<String, Object> data = new HashMap<>();
        result.setData(data);
        // The agent id is added only on success, while workflowInfo is always put, possibly with a
        // null value.
        if (weaResult.isStatus()) {
            data.put("agentId", weaResult.getData());
        }
        data.put("workflowInfo", getWorkflowInfo());
        return result;
    }

    /**
     * Returns null when the range is not by workflow id, when the range list is empty, when the
     * service returns null, or when anything throws, so a failed lookup never fails the whole
     * response.
     */
    private List getWorkflowInfo() {
        try {
            if (paramData == null || paramData.getRangeType() != AgentRangeType.WORKFLOW_ID.getRangeType()) {
                return null;
            }

            List<AgentRangeEntity> agentRangeEntities = paramData.getAgentRangeEntities();
            if (CollectionUtils.isEmpty(agentRangeEntities)) {
                return null;
            }
            // Workflow ids are taken in range order and sent as one batch together with the
            // current user's id.
            List<Long> workflowIds = agentRangeEntities.stream().map(AgentRangeEntity::getWorkflowid).collect(Collectors.toList());
            List<WfpBaseInfoEntity> baseInfoByIdS = wfpPathRest.getBaseInfoByIdS(workflowIds, user.getUserId());
            if (baseInfoByIdS == null) {
                return null;
            }

            List result = new ArrayList();
            for (WfpBaseInfoEntity baseInfoById : baseInfoByIdS) {
                // Each entry is a map holding the workflow id converted to a string by null2String
                // and the workflow name.
                Map map = new HashMap();
                map.put("workflowId", DataTransUtil.null2String(baseInfoById.getId()));
                map.put("workflowName", baseInfoById.getWorkflowName());
                result.add(map);
            }
            return result;
        } catch (Exception e) {
            logger.error("err", e);
            return null;
        }

    }

    /**
     * Builds only the message part: success gives code "0" with a localised success text, and
     * failure gives code "500" with the message carried by the operation's own result.
     */
    private RequestPAResultEntity initResult() {
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        result.setMessage(msg);
        if (weaResult.isStatus()) {
            msg.setErrcode("0");
            msg.setErrmsg(I18nUtil.getMsg(180711L, "成功",user));
        } else {
            String resultMessage = weaResult.getMsg();
            msg.setErrmsg(resultMessage);
            msg.setErrcode("500");
        }
        return result;
    }
}
