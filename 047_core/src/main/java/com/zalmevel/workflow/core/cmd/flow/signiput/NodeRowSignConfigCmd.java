/*
 * Builds the sign-opinion view for one request and one operation source. It reports whether an
 * opinion is mandatory, the title of the matching button, and whether the user acts as an agent.
 * execute first settles the current node: the view parameters, else the request's first
 * current-node row, and a negative id is replaced by its parent node. It then loads that node's
 * menus and sign config remotely, and getButtonName picks the menu whose type fits src. Any
 * exception is logged, and the map is returned holding whatever was filled before the failure.
 */
package com.zalmevel.workflow.core.cmd.flow.signiput;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigOperateRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class NodeRowSignConfigCmd extends AbstractCommand<Map<String, Object>> {

    static Logger logger = LoggerFactory.getLogger(NodeRowSignConfigCmd.class);
    @RpcReference(group = "workflow_engine")
    WfpNodeSignConfigRest wfpNodeSignConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;
    @Autowired
    RequestAuthUtil requestAuthUtil;
    @Autowired
    private RequestBaseDao requestBaseDao;
    @Autowired
    private CurrentNodeDao currentNodeDao;
    @Autowired
    OperateAgentDao agentDao;

    RequestViewParamEntity viewParam;
    String src;
    /**
     * Zero means the node is not yet known, and execute then looks it up. execute overwrites this
     * field, so the command keeps the resolved id after it runs.
     */
    long currenNodeId = 0;

    public NodeRowSignConfigCmd(WeaUser user, RequestViewParamEntity viewParam, String src) {
        this.viewParam = viewParam;
        // Only a non-zero node id from the view parameters is taken here.
        if (viewParam.getUserCurrentNodeId() != 0) {
            currenNodeId = viewParam.getUserCurrentNodeId();
        }
        this.user = user;
        this.src = src;

    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> requestSignInputEntity = new HashMap<>();
        try {
            RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(viewParam.getRequestId(), user.getTenantKey());

            // Falls back to the node of the request's first current-node row. If there are no
            // rows, the id stays 0.
            if (currenNodeId == 0) {
                List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestId(viewParam.getRequestId(), user.getTenantKey());
                if (currentNodeEntities != null && currentNodeEntities.size() != 0) {
                    currenNodeId = currentNodeEntities.get(0).getNodeId();
                }
            }
            // A negative node id is replaced by its parent node's id before any menu or sign
            // config is read.
            if (currenNodeId < 0) {
                WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(currenNodeId, user.getUserId().longValue());
                currenNodeId = nodeBaseById.getParentNodeId();
            }

            WfBaseParamEntity wfBaseParam = new WfBaseParamEntity();
            wfBaseParam.setNodeId(currenNodeId);
            wfBaseParam.setWorkflowId(requestBaseInfo.getWorkflowId());
            wfBaseParam.setRequestId(viewParam.getRequestId());
            Map<String, Object> nodeMenuInFoMap = loadNodeConfigRest.getNodeMenuInFoMap(wfBaseParam, user.getUserId());
            // When there is no menu list, only signInput false is returned. No mustSignInput,
            // buttonName or agent keys are set.
            if (nodeMenuInFoMap == null||nodeMenuInFoMap.get("nodeMenus")==null){
                requestSignInputEntity.put("signInput", false);
                return requestSignInputEntity;
            }
            List<WfpNodeMenuEntity> nodeMenus = (List<WfpNodeMenuEntity>) nodeMenuInFoMap.get("nodeMenus");
            WfpNodeSignConfigOperateRpcDto nodeSignConfigOperateType = wfpNodeSignConfigRest.getNodeSignConfigOperateType(requestBaseInfo.getWorkflowId(), currenNodeId, user);
            // mustInput 1 always requires an opinion and 0 never does. With 2, it is required only
            // if the operation's type code is in inputOperateType. Example: with ["2"], src
            // "forward" gives true, but src "supervise" gives false because "23" is sought. Any
            // other value leaves mustSignInput and buttonName unset, and the agent check still
            // runs.
            int mustInput = nodeSignConfigOperateType.getMustInput();
            List<String> inputOperateType = nodeSignConfigOperateType.getInputOperateType();
            if (mustInput == 1) {
                requestSignInputEntity.put("mustSignInput", true);
                getButtonName(requestSignInputEntity, nodeMenus);
            } else if (mustInput == 2) {
                //督办 23
                requestSignInputEntity.put("mustSignInput", inputOperateType.contains(src.equals("supervise") ? "23" : "2"));
                getButtonName(requestSignInputEntity, nodeMenus);
            } else if (mustInput == 0) {
                requestSignInputEntity.put("mustSignInput", false);
                getButtonName(requestSignInputEntity, nodeMenus);
            }

            // Looks up agent rows for this request, node and user. Only the first row is used: it
            // adds isAgent true, that row's user id and that user's display name.
            List<OperateAgentEntity> agentByBeAgentUseridAndNodeId = agentDao.findAgentByBeAgentUseridAndNodeId(viewParam.getRequestId(), currenNodeId, user.getUserId(), user.getTenantKey());
            if (agentByBeAgentUseridAndNodeId != null && agentByBeAgentUseridAndNodeId.size() > 0) {
                OperateAgentEntity operateAgentEntity = agentByBeAgentUseridAndNodeId.get(0);
                requestSignInputEntity.put("isAgent", true);
                requestSignInputEntity.put("beAgentId", operateAgentEntity.getUserId());
                requestSignInputEntity.put("beAgentUserName", OrgUtil.getUser(operateAgentEntity.getUserId()).getUserName());
            }
        } catch (Exception e) {
            // Failures from the DAOs, the remote calls or the user lookup all end here. The caller
            // cannot tell a failure from an empty result except by the missing keys.
            logger.error("获取按钮失败", e);
        }
        return requestSignInputEntity;
    }

    /**
     * Sets buttonName to the title of the first menu whose type matches src. supervise matches
     * REMIND, forward matches FORWARD, the two minus-approval sources match MINUS_OPERATOR, and
     * the two join-sign sources match ADD_OPERATOR. If no menu matches, buttonName is not set.
     */
    private void getButtonName(Map<String, Object> requestSignInputEntity, List<WfpNodeMenuEntity> nodeMenus) {
        for (WfpNodeMenuEntity nodeMenu : nodeMenus) {
            WfpMenuType menutype = nodeMenu.getMenutype();
            if (src.equals("supervise") && menutype == WfpMenuType.REMIND) {
                requestSignInputEntity.put("buttonName", nodeMenu.getTitle());
                break;
            } else if (src.equals("forward") && menutype == WfpMenuType.FORWARD) {
                requestSignInputEntity.put("buttonName", nodeMenu.getTitle());
                break;
            } else if ((RequestOperateTypeEnum.MINUS_APPROVAL.getSrc().equals(src) || RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT.getSrc().equals(src)) && menutype == WfpMenuType.MINUS_OPERATOR) {
                requestSignInputEntity.put("buttonName", nodeMenu.getTitle());
                break;
            } else if ((RequestOperateTypeEnum.JOIN_SIGN.getSrc().equals(src) || RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT.getSrc().equals(src)) && menutype == WfpMenuType.ADD_OPERATOR) {
                requestSignInputEntity.put("buttonName", nodeMenu.getTitle());
                break;
            }
        }
    }
}
