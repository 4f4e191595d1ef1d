/*
 * Builds the list of additional actions to run for one workflow, trigger type and object, limited
 * to the user's tenant. execute loads the matching entities through AddActionDao and reorders them
 * with sort only when at least one entity is flagged as pubaction. It then drops closed entries
 * and, when the request gives an execute time, drops entries whose comma-separated execute time
 * list lacks it. Each remaining entity is copied into an ExecuteAddActionDTO, so the result keeps
 * the sorted order. sort overwrites the trigger order on the pubaction entities themselves before
 * it reorders the shared list.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.dto.addaction.AddActionByCustomConditionDTO;
import com.zalmevel.workflow.common.dto.addaction.ExecuteAddActionDTO;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionOrderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 根据条件查询附加操作
 */
public class GetExecuteAddActionCmd extends AbstractCommonCommand<List<ExecuteAddActionDTO>> {
    private static Logger log = LoggerFactory.getLogger(GetExecuteAddActionCmd.class);
    /**
     * Request criteria from the constructor; execute reads the workflow id, trigger type, object
     * id and optional execute time from it.
     */
    private AddActionByCustomConditionDTO addActionByCustomCondition;
    @Autowired
    AddActionDao addActionDao;

    /**
     * The user goes into the inherited field so that execute can scope both DAO queries by its
     * tenant key.
     */
    public GetExecuteAddActionCmd(AddActionByCustomConditionDTO addActionByCustomCondition, WeaUser user) {
        this.addActionByCustomCondition = addActionByCustomCondition;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<ExecuteAddActionDTO> execute(CommandContext commandContext) {
        log.info("模块标识:{},进入查询附加操作:{}", ModuleUtil.getModuleName(), JSON.toJSONString(addActionByCustomCondition));

        Long workflowId = addActionByCustomCondition.getWorkflowId();
        // The enum's own lookup turns the raw trigger type value into TriggerTypeEnum before it
        // reaches the DAO.
        TriggerTypeEnum triggerType = TriggerTypeEnum.getTriggerTypeEnum(addActionByCustomCondition.getTriggerType());
        Long objId = addActionByCustomCondition.getObjId();


        List<AddActionEntity> addActionEntities = this.addActionDao.listAddActionEntity(workflowId, triggerType, objId, this.user.getTenantKey());
        // A null pubaction counts as false here, as it does in sort.
        boolean hasPubEsb = addActionEntities.stream().filter(v -> v.getPubaction() != null && v.getPubaction()).count() > 0;
        // With no pubaction entity the DAO's order is kept and the order table is never queried.
        if (hasPubEsb) {
            List<AddActionOrderEntity> addActionOrderEntityList = this.addActionDao.listAddActionOrderEntity(workflowId, triggerType, objId, this.user.getTenantKey());
            sort(addActionEntities, addActionOrderEntityList);
        }

        List<ExecuteAddActionDTO> list = new ArrayList<>();
        for (AddActionEntity addActionEntity : addActionEntities) {
            // Closed actions are left out whatever their execute time.
            if (!addActionEntity.getOpen()) {
                continue;
            }
            if (addActionByCustomCondition.getExecuteTime() != null) {
                // The stored string is split on commas and each entry is compared whole. A request
                // value of 1 matches a stored "1,2" but not a stored "12".
                String requestedTime = addActionByCustomCondition.getExecuteTime() + "";
                if (addActionEntity.getExecuteTime() == null || Arrays.stream(addActionEntity.getExecuteTime().split(",")).map(String::trim).noneMatch(requestedTime::equals)) {
                    continue;
                }
            }
            ExecuteAddActionDTO executeAddActionDTO = new ExecuteAddActionDTO();
            executeAddActionDTO.setId(addActionEntity.getId());
            executeAddActionDTO.setWorkflowId(addActionEntity.getWorkflowId());
            executeAddActionDTO.setObjId(addActionEntity.getObjId());
            executeAddActionDTO.setExecuteTime(addActionEntity.getExecuteTime());
            executeAddActionDTO.setTriggerType(addActionEntity.getTriggerType());
            executeAddActionDTO.setTriggerOrder(addActionEntity.getTriggerOrder());
            executeAddActionDTO.setPubaction(addActionEntity.getPubaction());
            executeAddActionDTO.setActionId(addActionEntity.getActionId());
            executeAddActionDTO.setActionType(addActionEntity.getActionType().getType());
            // Removes every occurrence of the marker //##split##//, so a stored name
            // "A//##split##//B" is returned as "AB".
            executeAddActionDTO.setActionName(addActionEntity.getActionName().replace("//" + "##split##" + "//", ""));
            executeAddActionDTO.setAsync(addActionEntity.getAsync());
            executeAddActionDTO.setConditionKey(addActionEntity.getConditionKey());
            list.add(executeAddActionDTO);
        }
        return list;
    }


    /**
     * Gives each pubaction entity a trigger order and sorts the list in place by it. A pubaction
     * entity takes the order stored for its id in the order rows. One with no stored order goes
     * after the largest order among non-pubaction entities and all order rows, in list order.
     */
    private void sort(List<AddActionEntity> addActionEntityList, List<AddActionOrderEntity> addActionOrderEntityList) {
        Map<Long, Integer> orderMap = new HashMap<>();
        addActionOrderEntityList.stream().forEach(orderEntiry -> orderMap.put(orderEntiry.getAddActionId(), orderEntiry.getTriggerOrder()));
        // Starting at -1 means the first unplaced pubaction entity gets 0 when no other order
        // exists.
        int maxOrder = -1;
        for (AddActionEntity actionEntity : addActionEntityList) {
            // Orders already on pubaction entities are ignored here because they are replaced
            // below.
            if (!Boolean.TRUE.equals(actionEntity.getPubaction()) && maxOrder < actionEntity.getTriggerOrder()) {
                maxOrder = actionEntity.getTriggerOrder();
            }
        }

        for (AddActionOrderEntity orderEntity : addActionOrderEntityList) {
            if (maxOrder < orderEntity.getTriggerOrder()) {
                maxOrder = orderEntity.getTriggerOrder();
            }
        }

        for (AddActionEntity addActionEntity : addActionEntityList) {
            if (Boolean.TRUE.equals(addActionEntity.getPubaction())) {
                Integer integer;
                // Example: non-pubaction orders 0 and 2, an order row giving pubaction A order 1,
                // and pubaction B with no row. maxOrder becomes 2, A gets 1 and B gets 3, so the
                // sorted list is 0, A, 2, B.
                if (orderMap.get(addActionEntity.getId()) == null) {
                    integer = ++maxOrder;
                } else {
                    integer = orderMap.get(addActionEntity.getId());
                }
                addActionEntity.setTriggerOrder(integer);
            }
        }

        // Collections.sort is stable, so entities with equal trigger order keep the order the DAO
        // returned.
        Collections.sort(addActionEntityList, (m1, m2) -> m1.getTriggerOrder() - m2.getTriggerOrder());
    }


}
