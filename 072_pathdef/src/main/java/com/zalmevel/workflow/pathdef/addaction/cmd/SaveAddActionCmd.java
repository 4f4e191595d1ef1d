/*
 * Saves one action-flow configuration. It creates or updates the mapping row for the action id,
 * then reconciles the add-action records for the submitted pre, after and link lists against the
 * records already stored, and finally writes the comma-joined id order for each trigger type.
 * execute fills dataMap and maxOrderMap from the stored records; each dataProcess call removes the
 * keys it matches and inserts records for keys it does not find; dataRemoveProcess then deletes
 * whatever keys are left. So all three dataProcess calls must run before dataRemoveProcess.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.dto.addaction.AddActionDTO;
import com.zalmevel.workflow.common.entity.addaction.ActionFlowMapEntity;
import com.zalmevel.workflow.common.entity.addaction.ActionFlowOrderEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.ActionFlowMappingDao;
import com.zalmevel.workflow.pathdef.addaction.dao.ActionFlowOrderDao;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command run through the framework's execute; the user set in the constructor supplies the tenant
 * key and creator id for every read and write.
 */
public class SaveAddActionCmd extends AbstractCommonCommand<Long> {

    private static Logger log = LoggerFactory.getLogger(SaveAddActionCmd.class);

    private AddActionDTO addActionDTO;
    private long actionId;
    private long workflowId;
    /**
     * True only when no mapping existed for the action id; it later selects insert rather than
     * update for the order row.
     */
    private boolean isAdd;

    /**
     * Highest trigger order seen per key of trigger type plus object id; absent keys count as
     * order 1.
     */
    Map<String, Integer> maxOrderMap = new HashMap<>();
    /**
     * Key of trigger type plus object id mapped to the stored record id. Entries left after the
     * dataProcess calls are deleted. Neither map is cleared inside execute.
     */
    Map<String, Long> dataMap = new HashMap<>();

    @Autowired
    AddActionDao addActionDao;
    @Autowired
    ActionFlowMappingDao actionFlowMappingDao;
    @Autowired
    ActionFlowOrderDao actionFlowOrderDao;

    public SaveAddActionCmd(AddActionDTO addActionDTO, WeaUser user) {
        this.addActionDTO = addActionDTO;
        this.user = user;
    }

    /**
     * No business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        log.info("dev = save=pojo==" + addActionDTO);
        log.info("dev==userId==" + user.getUserId());
        log.info("dev==tenantKey==" + user.getTenantKey());
        //基础数据处理
        workflowId = addActionDTO.getWorkflowId();
        actionId = addActionDTO.getId();
        ActionFlowMapEntity actionFlowMapEntity = actionFlowMappingDao.getActionFlowMappingById(actionId, user.getTenantKey());
        // A missing mapping means a new configuration, so the mapping row is built from the DTO
        // and saved with the action id as its id.
        if (actionFlowMapEntity == null) {
            //添加
            actionFlowMapEntity = new ActionFlowMapEntity();
            actionFlowMapEntity.setId(actionId);
            actionFlowMapEntity.setWorkflowId(workflowId);
            actionFlowMapEntity.setActionFlowName(addActionDTO.getActionName());
            actionFlowMapEntity.setCreator(user.getUserId());
            actionFlowMapEntity.setTenantKey(user.getTenantKey());
            actionFlowMapEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            actionFlowMappingDao.saveActionFlowMapping(actionFlowMapEntity);
            isAdd = true;
        } else {
            //更新 切换流程时，相关数据删除
            if (actionFlowMapEntity.getWorkflowId() != addActionDTO.getWorkflowId()) {
                addActionDao.deleteAddActionByActionId(actionId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            }
            // The mapping row is rewritten only when the workflow or the name changed.
            if (actionFlowMapEntity.getWorkflowId() != addActionDTO.getWorkflowId() ||
                    !actionFlowMapEntity.getActionFlowName().equals(addActionDTO.getActionName())) {
                actionFlowMapEntity.setWorkflowId(addActionDTO.getWorkflowId());
                actionFlowMapEntity.setActionFlowName(addActionDTO.getActionName());
                actionFlowMappingDao.updateActionFlowMappingById(addActionDTO.getId(), workflowId, addActionDTO.getActionName(), user.getTenantKey());
            }
        }

        // Missing lists become empty lists. An empty list still leads dataProcess to write an
        // empty order string, and it adds no keys that would keep matching records from removal.
        List<Map<String, Object>> preList = Optional.ofNullable(addActionDTO.getPre()).orElse(new ArrayList<>());
        List<Map<String, Object>> afterList = Optional.ofNullable(addActionDTO.getAfter()).orElse(new ArrayList<>());
        List<Map<String, Object>> linkList = Optional.ofNullable(addActionDTO.getLink()).orElse(new ArrayList<>());

        AddActionEntity addActionEntityQuery = new AddActionEntity();
        addActionEntityQuery.setActionId(actionId);
        addActionEntityQuery.setWorkflowId(workflowId);
        addActionEntityQuery.setTenantKey(user.getTenantKey());
        List<AddActionEntity> addActionEntityList = addActionDao.getAddActionEntity(addActionEntityQuery);

        for (AddActionEntity actionEntity : addActionEntityList) {
            int tempOrder = actionEntity.getTriggerOrder();
            String tempTriggerType = actionEntity.getTriggerType().getType();
            Long tempActionId = actionEntity.getActionId();
            Long objId = actionEntity.getObjId();

            // Records of another action id or of the DELETE trigger type take no part in matching
            // or ordering.
            if (actionId != tempActionId || actionEntity.getTriggerType() == TriggerTypeEnum.DELETE) {
                continue;
            }

            //记录已有数据，供后续判断新数据是否存在
            dataMap.put(tempTriggerType + objId, actionEntity.getId());
            //处理旧数据（seq）
            Integer maxOrder = Optional.ofNullable(maxOrderMap.get(tempTriggerType + objId)).orElse(1);//触发动作最大序号
            if (tempOrder > maxOrder) {
                maxOrderMap.put(tempTriggerType + objId, tempOrder);
            }
        }

        // The order row shares the action id as its id; the three dataProcess calls fill its pre,
        // after and link order strings.
        ActionFlowOrderEntity actionFlowOrderEntity = new ActionFlowOrderEntity();
        actionFlowOrderEntity.setId(actionId);
        actionFlowOrderEntity.setTriggerTimeOrder(addActionDTO.getTriggerTimeSetOrder());
        actionFlowOrderEntity.setTenantKey(user.getTenantKey());
        dataProcess(preList, TriggerTypeEnum.PRE, actionFlowOrderEntity);
        dataProcess(afterList, TriggerTypeEnum.AFTER, actionFlowOrderEntity);
        dataProcess(linkList, TriggerTypeEnum.LINK, actionFlowOrderEntity);
        dataRemoveProcess();

        if (isAdd) {
            actionFlowOrderEntity.setCreator(user.getUserId());
            actionFlowOrderEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            actionFlowOrderDao.saveActionFlowOrder(actionFlowOrderEntity);
        } else {
            actionFlowOrderEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            actionFlowOrderDao.updateActionFlowOrder(actionFlowOrderEntity);
        }

        // Both branches leave the mapping id equal to the requested action id.
        return actionFlowMapEntity.getId();
    }

    /**
     * 处理某一触发类型的数据，新增缺少的动作并记录顺序
     */
    private void dataProcess(List<Map<String, Object>> list, TriggerTypeEnum triggerTypeEnum, ActionFlowOrderEntity actionFlowOrderEntity) {
        String orderStr = "";
        for (Map<String, Object> preMap : list) {
            // Every submitted id is appended to the order string, whether its record already
            // exists or is new.
            long objId = DataTransUtil.getLongValue(preMap.get("id"));
            orderStr += objId + ",";

            //判断新数据是否存在
            if (dataMap.get(triggerTypeEnum.getType() + objId) != null) {
                dataMap.remove(triggerTypeEnum.getType() + objId);
                continue;
            }
            //Seq更新
            Integer maxOrder = Optional.ofNullable(maxOrderMap.get(triggerTypeEnum.getType() + objId)).orElse(1);
            maxOrder += 1;
            maxOrderMap.put(triggerTypeEnum.getType() + objId, maxOrder);
            //增加新数据
            AddActionEntity addActionEntity = new AddActionEntity();
            addActionEntity.setId(IdGenerator.generate());
            addActionEntity.setWorkflowId(workflowId);
            addActionEntity.setOpen(true);
            // The name joins a label looked up with a default text and the action name in
            // parentheses.
            addActionEntity.setActionName(SystemEnv.getHtmlLabelName(106601L, "未命名") + "(" + addActionDTO.getActionName() + ")");
            addActionEntity.setActionId(actionId);
            addActionEntity.setActionType(AddActionTypeEnum.getAddActionTypeEnum(addActionDTO.getActionType()));
            addActionEntity.setTriggerType(triggerTypeEnum);
            addActionEntity.setObjId(objId);
            addActionEntity.setCreator(user.getUserId());
            addActionEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            addActionEntity.setTenantKey(user.getTenantKey());
            addActionEntity.setTriggerOrder(maxOrder);
            addActionEntity.setExecuteTime("1,2");
            addActionEntity.setAsync(false);
            addActionDao.saveAddActionEntity(addActionEntity);
        }
        // Drops the trailing comma, so ids 5 and 7 give "5,7"; an empty list keeps "".
        if (!"".equals(orderStr) && orderStr.charAt(orderStr.length() - 1) == ',') {
            orderStr = orderStr.substring(0, orderStr.length() - 1);
        }

        if (triggerTypeEnum == TriggerTypeEnum.PRE) {
            actionFlowOrderEntity.setPreOrder(orderStr);
        } else if (triggerTypeEnum == TriggerTypeEnum.AFTER) {
            actionFlowOrderEntity.setAfterOrder(orderStr);
        } else if (triggerTypeEnum == TriggerTypeEnum.LINK) {
            actionFlowOrderEntity.setLinkOrder(orderStr);
        }
    }

    /**
     * 移除已删除的配置
     */
    private void dataRemoveProcess() {
        // Each remaining entry is a stored record whose type and object id were absent from every
        // submitted list; it is deleted by its record id, scoped to the current workflow and
        // tenant.
        Iterator entries = dataMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            addActionDao.deleteAddActionById((long) entry.getValue(), workflowId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
        }
    }

}
