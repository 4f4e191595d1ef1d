/*
 * Assembles the load-action setup of one action flow. The flow-mapping row for the id gives the
 * workflow and action name, and the workflow's base info fills in the header fields. Any
 * load-action rows bound to the id are then grouped by trigger type into pre-node, after-node and
 * link lists. Each group is labelled with names from the workflow's node or link list and sorted
 * by the flow's stored order strings. A trigger-time order string is also built, naming only the
 * groups that have entries.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.dto.addaction.AddActionDTO;
import com.zalmevel.workflow.common.entity.addaction.ActionFlowMapEntity;
import com.zalmevel.workflow.common.entity.addaction.ActionFlowOrderEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.ActionFlowMappingDao;
import com.zalmevel.workflow.pathdef.addaction.dao.ActionFlowOrderDao;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.path.services.BaseSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取触发加载动作
 */
public class GetAddActionCmd extends AbstractCommonCommand<AddActionDTO> {
    private static Logger log = LoggerFactory.getLogger(GetAddActionCmd.class);

    /**
     * id is the action flow id used for the mapping, load-action and order lookups; user supplies
     * the tenant key for all of them.
     */
    public GetAddActionCmd(long id, WeaUser user) {
        this.id = id;
        this.user = user;
    }

    private long id;
    @Autowired
    AddActionDao addActionDao;
    @Autowired
    ActionFlowMappingDao actionFlowMappingDao;
    @Autowired
    WfpNodeUtil wfpNodeUtil;
    @Autowired
    ActionFlowOrderDao actionFlowOrderDao;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public AddActionDTO execute(CommandContext commandContext) {
        log.info("dev=get=id==" + this.id);
        log.info("dev==userId==" + this.user.getUserId());
        log.info("dev==tenantKey==" + this.user.getTenantKey());
        AddActionDTO addActionDTO = new AddActionDTO();
        // The mapping row for this id supplies the workflow id and the action flow name used
        // below.
        ActionFlowMapEntity actionFlowMappingByActionId = actionFlowMappingDao.getActionFlowMappingById(this.id, user.getTenantKey());
        BaseSetService baseSetService = (BaseSetService) ServiceUtil.getService(BaseSetServiceImpl.class, user);
        WfpBaseInfoEntity baseInfo = baseSetService.getBaseInfo(actionFlowMappingByActionId.getWorkflowId());
        addActionDTO.setWorkflowId(baseInfo.getId());
        addActionDTO.setWorkflowName(baseInfo.getWorkflowName());
        // The type is always ACTION_FLOW here, whatever rows are found.
        addActionDTO.setActionType(AddActionTypeEnum.ACTION_FLOW.getType());
        addActionDTO.setUserId(user.getUserId());
        addActionDTO.setId(this.id);
        addActionDTO.setActionName(actionFlowMappingByActionId.getActionFlowName());
        AddActionEntity addActionEntity = new AddActionEntity();
        addActionEntity.setActionId(id);
        addActionEntity.setTenantKey(user.getTenantKey());
        List<AddActionEntity> addActionEntityList = addActionDao.getAddActionEntity(addActionEntity);
        // With no load-action rows, the DTO carries only the header fields; pre, after, link and
        // the trigger-time order are left unset.
        if (addActionEntityList.isEmpty()) {
            return addActionDTO;
        }
        this.dataProcess(baseInfo.getId(), addActionEntityList, addActionDTO);
        return addActionDTO;
    }

    /**
     * Returns the map's values with the ids named in orderString first, in that order, then the
     * rest in HashMap iteration order. For example, keys {3,5,7} with order "5,,9,3" give [5,3,7]:
     * the empty token is skipped and 9 is ignored as absent. A repeated id is added once, because
     * its second lookup finds nothing. The caller's map is emptied of matched entries.
     */
    private List<Map<String, Object>> orderProcess(Map<Long, Map<String, Object>> map, String orderString) {
        List<Map<String, Object>> list = new ArrayList<>();
        String[] orderStringArr = orderString.split(",");
        for (String s : orderStringArr) {
            if ("".equals(s)) {
                continue;
            }
            Long objId = Long.parseLong(s);
            if (map.get(objId) != null) {
                list.add(map.get(objId));
                // Removing the matched entry keeps it from being added a second time by addAll
                // below.
                map.remove(objId);
            }

        }

        list.addAll(map.values());
        return list;
    }

    /**
     * Turns the rows into three ordered lists of {id, name} maps and sets them on the DTO along
     * with the trigger-time order.
     */
    private void dataProcess(long workflowId, List<AddActionEntity> addActionEntityList, AddActionDTO addActionDTO) {
        List<WfpNodeBaseEntity> nodeBaseList = wfpNodeUtil.getNodeList(workflowId, user);
        List<WfpNodeLinkEntity> linkBaseList = wfpNodeUtil.getLinkList(workflowId, user);
        // Lookup tables from object id to display name; an id not found in the workflow gives a
        // null name.
        Map<Long, String> nodeBaseMap = new HashMap<>();
        Map<Long, String> linkBaseMap = new HashMap<>();
        nodeBaseList.forEach(v -> {
            nodeBaseMap.put(v.getId(), v.getNodeName());
        });
        linkBaseList.forEach(v -> {
            linkBaseMap.put(v.getId(), v.getLinkName());
        });
        Map<Long, Map<String, Object>> preMap = new HashMap<>();
        Map<Long, Map<String, Object>> afterMap = new HashMap<>();
        Map<Long, Map<String, Object>> linkMap = new HashMap<>();
        // Each row lands in at most one map keyed by objId, and rows of any other trigger type are
        // dropped. A later row with the same objId and type replaces the earlier one. The "id"
        // value is stored as a string.
        for (AddActionEntity actionEntity : addActionEntityList) {
            Map<String, Object> map = new HashMap<>();
            if (actionEntity.getTriggerType() == TriggerTypeEnum.PRE) {
                map.put("id", actionEntity.getObjId() + "");
                map.put("name", nodeBaseMap.get(actionEntity.getObjId()));
                preMap.put(actionEntity.getObjId(), map);
            }
            if (actionEntity.getTriggerType() == TriggerTypeEnum.AFTER) {
                map.put("id", actionEntity.getObjId() + "");
                map.put("name", nodeBaseMap.get(actionEntity.getObjId()));
                afterMap.put(actionEntity.getObjId(), map);
            }
            if (actionEntity.getTriggerType() == TriggerTypeEnum.LINK) {
                map.put("id", actionEntity.getObjId() + "");
                map.put("name", linkBaseMap.get(actionEntity.getObjId()));
                linkMap.put(actionEntity.getObjId(), map);
            }
        }
        // The order row holds one comma-separated id order per group, plus the order of the groups
        // themselves.
        ActionFlowOrderEntity actionFlowOrderEntity = actionFlowOrderDao.getActionFlowOrderById(this.id, this.user.getTenantKey());
        List<Map<String, Object>> preList = orderProcess(preMap, actionFlowOrderEntity.getPreOrder());
        List<Map<String, Object>> afterList = orderProcess(afterMap, actionFlowOrderEntity.getAfterOrder());
        List<Map<String, Object>> linkList = orderProcess(linkMap, actionFlowOrderEntity.getLinkOrder());
        String triggerTimeOrder = actionFlowOrderEntity.getTriggerTimeOrder();
        // A null or empty stored order falls back to the default pre, after, link sequence.
        if (StringUtils.isEmpty(triggerTimeOrder)) {
            triggerTimeOrder = "pre,after,link";
        }
        String[] triggerTimeStrArr = triggerTimeOrder.split(",");
        // The string is rebuilt to keep only known tokens whose group has entries, each followed
        // by a comma; unknown or repeated names are handled by the checks below only as far as
        // they match.
        triggerTimeOrder = "";
        for (String s : triggerTimeStrArr) {
            if ("pre".equals(s)) {
                if (!preList.isEmpty()) {
                    triggerTimeOrder = triggerTimeOrder + "pre,";
                }
            }
            if ("after".equals(s)) {
                if (!afterList.isEmpty()) {
                    triggerTimeOrder = triggerTimeOrder + "after,";
                }
            }
            if ("link".equals(s)) {
                if (!linkList.isEmpty()) {
                    triggerTimeOrder = triggerTimeOrder + "link,";
                }
            }
        }
        // Non-empty groups missing from the stored order are appended in pre, after, link order.
        // For example, a stored order "link,pre" with all three groups filled becomes
        // "link,pre,after,".
        if (!triggerTimeOrder.contains("pre")) {
            if (!preList.isEmpty()) {
                triggerTimeOrder = triggerTimeOrder + "pre,";
            }
        }
        if (!triggerTimeOrder.contains("after")) {
            if (!afterList.isEmpty()) {
                triggerTimeOrder = triggerTimeOrder + "after,";
            }
        }
        if (!triggerTimeOrder.contains("link")) {
            if (!linkList.isEmpty()) {
                triggerTimeOrder = triggerTimeOrder + "link,";
            }
        }
        // Drops the trailing comma left by the appends, so "link,pre,after," becomes
        // "link,pre,after".
        if (triggerTimeOrder.charAt(triggerTimeOrder.length() - 1) == ',') {
            triggerTimeOrder = triggerTimeOrder.substring(0, triggerTimeOrder.length() - 1);
        }
        addActionDTO.setTriggerTimeSetOrder(triggerTimeOrder);
        addActionDTO.setPre(preList);
        addActionDTO.setAfter(afterList);
        addActionDTO.setLink(linkList);
    }
}
