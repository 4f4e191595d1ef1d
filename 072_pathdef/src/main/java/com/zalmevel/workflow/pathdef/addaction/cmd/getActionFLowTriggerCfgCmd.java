/*
 * Builds the configuration view of every stored trigger row for one action in a workflow. execute
 * first indexes the workflow's links and nodes by id and fetches action-flow names over RPC. It
 * then turns each stored row into an InternalActionVo. Each view gets a cleaned display name, the
 * enable flag, execute times, the node or link it hangs on, the async flag and a condition key.
 * When generateNewCondition is set, each positive condition key is replaced by the key of a fresh
 * copy of that condition set.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import cn.hutool.core.convert.Convert;

import com.google.common.collect.Lists;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.addaction.InternalActionEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.dto.addaction.GetActionFLowTriggerCfgDtoDto;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.addaction.InternalActionVo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>功能描述：获取接口触发配置信息</p>
 */
public class getActionFLowTriggerCfgCmd extends AbstractCommand<List<InternalActionVo>>{
    private static Logger log = LoggerFactory.getLogger(getActionFLowTriggerCfgCmd.class);
    
    private long workflowId;
    
    private long actionId;

    /**
     * Set only by the DTO constructor; the three-argument constructor leaves it false, so it never
     * copies condition sets.
     */
    private boolean generateNewCondition;

    @Autowired
    AddActionDao addActionDao;

    @Autowired
    WfpNodeUtil wfpNodeUtil;

    @Autowired
    ConditionSetUtil conditionSetUtil;

    @RpcReference
    EsbActionFlowRest esbActionFlowRest;
    public getActionFLowTriggerCfgCmd(long workflowId, long actionId, WeaUser user) {
        this.user = user;
        this.actionId = actionId;
        this.workflowId = workflowId;
    }

    public getActionFLowTriggerCfgCmd(GetActionFLowTriggerCfgDtoDto getActionFLowTriggerCfgDtoDto){
        // The user is resolved from the DTO's user id, not passed in directly.
        this.user = OrgUtil.getUser(getActionFLowTriggerCfgDtoDto.getUserId());
        this.actionId = getActionFLowTriggerCfgDtoDto.getActionId();
        this.workflowId = getActionFLowTriggerCfgDtoDto.getWorkflowId();
        this.generateNewCondition = getActionFLowTriggerCfgDtoDto.isGenerateNewCondition();
    }
    
    // 业务逻辑主体代码
    @Override
    public List<InternalActionVo> execute(CommandContext commandContext) {
        List<InternalActionVo> dataList = new ArrayList<>();
        
        // Links keyed by id; when two links share an id, the later one replaces the earlier.
        Map<Long,WfpNodeLinkEntity> linkMap = new HashMap<>();
        List<WfpNodeLinkEntity> linkList = wfpNodeUtil.getLinkList(workflowId, user);
        linkList.forEach( v -> {
            WfpNodeLinkEntity entity = linkMap.put(v.getId(),v);
        });

        Map<Long,WfpNodeBaseEntity> nodeMap = new HashMap<>();
        List<WfpNodeBaseEntity> nodeList = wfpNodeUtil.getNodeList(workflowId, user);
        nodeList.forEach( v -> {
            WfpNodeBaseEntity entity = nodeMap.put(v.getId(),v);
        });


        // If the RPC call or the map conversion fails, the map stays empty, actionFlowName becomes
        // null, and the replace in the last name branch looks for "(null)".
        Map<Long,String> actionNameMap = new HashMap<>();
        try {
            WeaResult esbResult = esbActionFlowRest.getActionFlowByWorkflowId(workflowId, user.getTenantKey(), ModuleUtil.getModuleName());
            actionNameMap = Convert.toMap(Long.class,String.class,esbResult.getData());
        }catch (Exception e){
            log.error("获取内部接口esb报错",e);
        }
        String actionFlowName = actionNameMap.get(actionId);
        
        
        // Only rows for this one action id are loaded, in whatever order the DAO returns them.
        List<AddActionEntity> addActionEntityList = addActionDao.getAddActionEntityByActionIds(workflowId, user.getTenantKey(), Lists.newArrayList(actionId));
        for (AddActionEntity rowData : addActionEntityList) {
            InternalActionEnum internalActionEnum = InternalActionEnum.getActionEnumById(rowData.getActionId());
            InternalActionVo internalActionVO = new InternalActionVo();
            internalActionVO.setId(rowData.getId()+"");
            internalActionVO.setObjType(rowData.getTriggerType().getType());
            String actionName = "";
            // A name containing the split marker keeps only the text before the first marker, so
            // "Pay//##split##//x" becomes "Pay".
            if (rowData.getActionName().contains("//##split##//")) {
                actionName = rowData.getActionName().split("//##split##//")[0];
            } else if (internalActionEnum != null) {
                internalActionVO.setExecuteAction(internalActionEnum.getId());
                actionName =  rowData.getActionName().replace("(" + internalActionEnum.getShowName() + ")", "");
            }else{
                // Otherwise the action-flow name in parentheses is stripped, using the name
                // fetched from the RPC result.
                actionName = rowData.getActionName().replace("(" + actionFlowName + ")", "");
            }
            internalActionVO.setInterfaceName(actionName);
            // Sets the built-in action id even when the split-marker branch chose the name.
            if(internalActionEnum != null){
                internalActionVO.setExecuteAction(internalActionEnum.getId());
            }
            internalActionVO.setOpen(rowData.getOpen());
            if (StringUtils.isNotEmpty(rowData.getExecuteTime())) {
                // The comma-separated execute time becomes a list, so "1,3" becomes ["1", "3"]; an
                // empty value leaves the field unset.
                internalActionVO.setExecuteTime(Arrays.asList(rowData.getExecuteTime().split(",")));
            }
            // Only non-public actions get node or link details. A non-public row whose node or
            // link is no longer in the workflow is dropped from the result entirely.
            if (!rowData.getPubaction()) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", rowData.getObjId()+"");
                if (rowData.getTriggerType() == TriggerTypeEnum.LINK) {
                    if(linkMap.get(rowData.getObjId()) == null){
                        continue;
                    }
                    map.put("name", linkMap.get(rowData.getObjId()).getLinkName());
                } else {
                    if(nodeMap.get(rowData.getObjId()) == null){
                        continue;
                    }
                    map.put("name", nodeMap.get(rowData.getObjId()).getNodeName());
                    // Only nodes carry a node type; link entries have just id and name.
                    map.put("nodeType", nodeMap.get(rowData.getObjId()).getNodeType().getType());
                }
                internalActionVO.setNodeOrLinkName(Arrays.asList(map));
            }
            internalActionVO.setAsync(rowData.getAsync());
            // A copy is made only for a positive key when generateNewCondition is set. Otherwise
            // the stored key is passed through unchanged, null included.
            if(generateNewCondition && rowData.getConditionKey() != null && rowData.getConditionKey() > 0){
                long newConditionKey = conditionSetUtil.copyConditionSet(19, rowData.getConditionKey(), user);
                internalActionVO.setConditionKey(newConditionKey);
            }else{
                internalActionVO.setConditionKey(rowData.getConditionKey());
            }
            dataList.add(internalActionVO);
        }

        return dataList;
    }
}
