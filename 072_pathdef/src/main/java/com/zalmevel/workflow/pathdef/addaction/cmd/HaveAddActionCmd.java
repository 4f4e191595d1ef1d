/*
 * Answers whether an additional action is configured for a workflow object and returns the answer
 * as a map with the keys "success", "haveAddition" and, for link triggers only, "haveAdditionIds".
 * The request's trigger type chooses the lookup: a link trigger checks by object id and trigger
 * type and also gathers the ids of links that have an action, while any other type checks by node
 * id. Those ids come from addActionUtil as longs and are turned into strings before the "-1"
 * marker is expanded.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.entity.addaction.HaveAddActionVo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeLinkService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class HaveAddActionCmd extends AbstractCommand<Map<String,Object>> {

    private HaveAddActionVo haveAddActionVo;

    @Autowired
    AddActionUtil addActionUtil;

    public HaveAddActionCmd(HaveAddActionVo haveAddActionVo, WeaUser user){
        this.haveAddActionVo=haveAddActionVo;
        this.user=user;
    }


    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        Map<String,Object> map=new HashMap<>();
        boolean result;

        // For a link trigger, objId is passed as a link id together with the resolved trigger
        // type; for any other value it is treated as a node id.
        if(TriggerTypeEnum.getTriggerTypeEnum(haveAddActionVo.getTriggerType())==TriggerTypeEnum.LINK){
            result=addActionUtil.hasAddActionByObjIdAndType(haveAddActionVo.getWorkflowId(),
                    haveAddActionVo.getObjId(),
                    TriggerTypeEnum.getTriggerTypeEnum(haveAddActionVo.getTriggerType()),user);
            // Only link triggers add this key, so callers must handle its absence for node
            // triggers.
            map.put("haveAdditionIds",getHaveAdditionIds(haveAddActionVo.getWorkflowId(),user));
        }else{
            result=addActionUtil.hasAddActionByNodeId(haveAddActionVo.getWorkflowId(),
                    haveAddActionVo.getObjId(),
                    user);
        }
        map.put("success",true);
        map.put("haveAddition",result);
        return map;
    }

    private Set<String> getHaveAdditionIds(long workflowId,WeaUser user) {
        Set<Long> linkAddActionSetTmp = addActionUtil.getLinkAddActionSet(workflowId, user);
        // Converting to strings lets the contains check below match the literal "-1".
        Set<String> linkAddActionSet = linkAddActionSetTmp.stream().map(x -> DataTransUtil.null2String(x)).collect(Collectors.toSet());
        // "-1" stands for every link of the workflow, so expand it to all link ids
        if(linkAddActionSet.contains("-1")){
            // Clearing first drops the "-1" marker and any other ids, so the result holds exactly
            // the workflow's link ids.
            linkAddActionSet.clear();
            NodeLinkService nodeLinkService = (NodeLinkService) ServiceUtil.getService(NodeLinkServiceImpl.class, user);
            List<WfpNodeLinkEntity> nodeLinkByWorkflowId = nodeLinkService.getNodeLinkByWorkflowId(workflowId);
            // If the service returns null, the method returns an empty set.
            if(nodeLinkByWorkflowId!=null){
                for(WfpNodeLinkEntity link:nodeLinkByWorkflowId){
                    linkAddActionSet.add(DataTransUtil.null2String(link.getId()));
                }
            }
            return linkAddActionSet;
        }else{
            return linkAddActionSet;
        }
    }
}
