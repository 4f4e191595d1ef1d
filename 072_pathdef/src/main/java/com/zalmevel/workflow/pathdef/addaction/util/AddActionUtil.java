/*
 * Helper around workflow add-action configuration: existence checks, bulk deletion, operation
 * logging and display names for execute times. Every dao query is scoped to the user's tenant.
 * Most existence checks run a second count for object id -1, so a row stored under -1 makes the
 * answer true for any node or link. Deletion loads the rows first, then removes field mappings,
 * the add-action rows and their condition configs in that order. Logging strips the SPLIT marker
 * from action names before the log entry is written.
 */
package com.zalmevel.workflow.pathdef.addaction.util;

import cn.hutool.core.convert.Convert;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.google.common.collect.Lists;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.util.StringUtils;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.dto.addaction.SearchTriggerObjIdDto;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.dao.FieldMappingDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AddActionUtil {

    private static Logger logger = LoggerFactory.getLogger(AddActionUtil.class);

    /**
     * Marker that can appear inside action names; writeOperateLog removes it before logging.
     * replaceAll treats it as a regex, but none of its characters is special there, so it matches
     * literally.
     */
    public static final String SPLIT = "//##split##//";

    @Autowired
    AddActionDao addActionDao;

    @Autowired
    FieldMappingDao fieldMappingDao;

    @RpcReference
    EsbActionFlowRest esbActionFlowRest;

    /**
     * 获取有新建行为配置的节点
     *
     * @param workflowId 流程id
     * @param user       当前用户
     * @return 节点id集合
     */
    public Set<Long> getNodeAddActionSet(long workflowId, WeaUser user) {
        // Node ids of the workflow that have add-action rows, as returned by the dao for the
        // user's tenant.
        return addActionDao.getHaveNodeAddActionSet(workflowId, user.getTenantKey());
    }

    /**
     * 获取有新建行为配置的线
     *
     * @param workflowId 流程id
     * @param user       当前用户
     * @return 连线id集合
     */
    public Set<Long> getLinkAddActionSet(long workflowId, WeaUser user) {
        return addActionDao.getHaveLinkAddActionSet(workflowId, user.getTenantKey());
    }

    /**
     * 根据节点id，判断是否有新建行为
     *
     * @param workflowId 流程id
     * @param nodeId     节点id
     * @param user       当前用户
     * @return 是否有新建行为
     */
    public boolean hasAddActionByNodeId(long workflowId, long nodeId, WeaUser user) {
        // True if rows exist for the node itself or for id -1; e.g. no rows for node 7 but one row
        // under -1 still gives true.
        return addActionDao.countAddActionByNodeId(workflowId, nodeId, user.getTenantKey()) > 0
                || addActionDao.countAddActionByNodeId(workflowId, -1L, user.getTenantKey()) > 0 ? true : false;
    }

    /**
     * 根据节点id/连线id，判断是否有新建行为(nodeid)
     *
     * @param workflowId      流程id
     * @param objId           节点id/连线id
     * @param triggerTypeEnum 触发点类型
     * @param user            当前用户
     * @return 是否有新建行为
     */
    public boolean hasAddActionByObjIdAndType(long workflowId, long objId, TriggerTypeEnum triggerTypeEnum, WeaUser user) {
        // Only action types 0 and 2 are counted. The second count again covers rows stored under
        // -1 for the same trigger type.
        return addActionDao.countAddActionByObjIdAndType(workflowId, objId, triggerTypeEnum, user.getTenantKey(), Lists.newArrayList(0, 2)) > 0
                || addActionDao.countAddActionByObjIdAndType(workflowId, -1L, triggerTypeEnum, user.getTenantKey(), Lists.newArrayList(0, 2)) > 0 ? true : false;
    }


    /**
     * 根据节点id/连线id/流程id，触发点类型，判断是否有新建行为(nodeid)
     *
     * @param searchTriggerObjIdDto 查询参数
     * @return 是否有新建行为
     */
    public boolean hasAddActionByObjIdAndType(SearchTriggerObjIdDto searchTriggerObjIdDto) {
        // Same two-count check, but the trigger type, type list and ids come from the DTO. The
        // tenant is found by looking up the user by id through OrgUtil, once for each count.
        return addActionDao.countAddActionByObjIdAndType(searchTriggerObjIdDto.getWorkflowId(), searchTriggerObjIdDto.getObjId(), TriggerTypeEnum.getTriggerTypeEnum(searchTriggerObjIdDto.getTriggerType())
                , OrgUtil.getUser(searchTriggerObjIdDto.getUserId()).getTenantKey(), searchTriggerObjIdDto.getAddActionTypeList()) > 0
                || addActionDao.countAddActionByObjIdAndType(searchTriggerObjIdDto.getWorkflowId(), -1L, TriggerTypeEnum.getTriggerTypeEnum(searchTriggerObjIdDto.getTriggerType())
                , OrgUtil.getUser(searchTriggerObjIdDto.getUserId()).getTenantKey(), searchTriggerObjIdDto.getAddActionTypeList()) > 0 ? true : false;
    }

    /**
     * 根据流程id，判断是否有流程发起行为
     *
     * @param workflowId 流程id
     * @param user       当前用户
     * @return 是否有流程发起行为
     */
    public boolean hasAddActionByWorkflowId(long workflowId, WeaUser user) {
        // Passes null for both object id and trigger type, counts only type 2 rows, and runs no
        // second -1 count.
        return addActionDao.countAddActionByObjIdAndType(workflowId, null, null, user.getTenantKey(), Lists.newArrayList(2)) > 0
                ? true : false;
    }

    public static String getActionName(String actionName) {
        // Turns the encoded parentheses &#40; and &#41; back into "(" and ")".
        return DataTransUtil.null2String(actionName).replace("&#40;", "(").replace("&#41;", ")");
    }

    /**
     * Removes all add-action config of the given workflows with its dependent field mappings and
     * conditions. Returns true on every path, including empty input and no rows found.
     */
    public boolean deleteAddActionByWfId(List<Long> workflowIds, WeaUser user) {
        if (CollectionUtils.isEmpty(workflowIds)) {
            return true;
        }
        // Rows are loaded before anything is deleted so that their action ids and condition keys
        // can still be collected.
        List<AddActionEntity> addActionEntity = addActionDao.getAddActionEntityByWfIds(workflowIds, user.getTenantKey());
        if (CollectionUtils.isEmpty(addActionEntity)) {
            return true;
        }
        List<Long> foreignKeyList = new ArrayList<>();
        List<Long> conditionKeyList = new ArrayList<>();
        for (AddActionEntity actionEntity : addActionEntity) {
            // Only field-mapping actions own field-mapping rows, which are keyed by the action id.
            if (actionEntity.getActionType() == AddActionTypeEnum.FIELD_MAPPING) {
                foreignKeyList.add(actionEntity.getActionId());
            }
            //收集待删除的条件配置
            if (actionEntity.getConditionKey() != null && actionEntity.getConditionKey() > 0) {
                // Null or non-positive condition keys are skipped, so only real condition configs
                // are deleted.
                conditionKeyList.add(actionEntity.getConditionKey());
            }
        }
        if (CollectionUtils.isNotEmpty(foreignKeyList)) {
            //删除字段映射
            fieldMappingDao.deleteByForeignKeyList(foreignKeyList, DateTimeUtil.getCurrentDate(), user.getTenantKey());
        }
        //删除新建行为本表
        addActionDao.deleteAddActionByWfIds(workflowIds, DateTimeUtil.getCurrentDate(), user.getTenantKey());
        // Conditions are deleted last, using keys gathered before the add-action rows were
        // removed.
        if (CollectionUtils.isNotEmpty(conditionKeyList)) {
            //删除条件配置
            ConditionServiceImpl conditionService = ServiceUtil.getService(ConditionServiceImpl.class, user);
            // The condition service is obtained through ServiceUtil for this user before the bulk
            // delete.
            conditionService.deleteConditions(conditionKeyList, user);
        }
        return true;
    }

    /**
     * 写入新建行为日志
     *
     * @param oldValue 旧值，新增时为null
     * @param newValue 新值，删除时为null
     */
    public void writeOperateLog(AddActionLogEntity oldValue, AddActionLogEntity newValue) {
        // With both values null there is nothing to log, and the method returns without writing.
        if (oldValue == null && newValue == null) {
            return;
        }
        // SPLIT is stripped in place, so the caller's objects keep the cleaned names after the
        // call.
        if (oldValue != null && oldValue.getActionName() != null) {
            oldValue.setActionName(oldValue.getActionName().replaceAll(SPLIT, ""));
        }
        if (newValue != null && newValue.getActionName() != null) {
            newValue.setActionName(newValue.getActionName().replaceAll(SPLIT, ""));
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.ADD_ACTION);
        // For a delete, newValue is replaced by an empty entity so the log still carries a
        // new-values object. The target and description are taken from the old value.
        if (newValue == null) {// 删除的时候，没有新值json
            newValue = new AddActionLogEntity();
            logEntity.setTargetId(oldValue.getId() + "");
            logEntity.setTargetName(oldValue.getObjName());
            logEntity.setOperateType(WfLogOperateType.DELETE);
            logEntity.setOperatedesc(oldValue.getActionName());
        } else {
            logEntity.setTargetId(newValue.getId() + "");
            logEntity.setTargetName(newValue.getObjName());
            // Add or update is decided only by whether oldValue is null.
            logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
            logEntity.setOperatedesc(newValue.getActionName());
        }
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        // The log is written for the current user from OrgUtil, not for a user passed in.
        WfpLogUtil.writeLog(logEntity, OrgUtil.getCurrentUser(), true);
    }

    /**
     * 获取执行时机的显示名称
     *
     * @param executeTimes    执行时机 逗号隔开
     * @param triggerTypeEnum 触发点类型
     * @return 显示名称，逗号隔开
     */
    public String getExecuteTime(String executeTimes, TriggerTypeEnum triggerTypeEnum) {
        // Blank input returns null, while input with no recognized codes returns "".
        if (StringUtils.isBlank(executeTimes)) {
            return null;
        }
        StringJoiner stringJoiner = new StringJoiner(",");
        // The comma-separated codes become Integers; e.g. "1,3" with PRE yields the labels 106594
        // and 106596 joined by ",".
        List<Integer> executeTimeList = Convert.toList(Integer.class, executeTimes.split(","));
        for (Integer integer : executeTimeList) {
            // PRE recognizes codes 1 to 6; any other code adds nothing.
            if (triggerTypeEnum == TriggerTypeEnum.PRE) {
                switch (integer) {
                    case 1:
                        stringJoiner.add(SystemEnv.getHtmlLabelName(106594, "正向流转到达"));
                        break;
                    case 2:
                        stringJoiner.add(SystemEnv.getHtmlLabelName(106595, "退回到达"));
                        break;
                    case 3:
                        stringJoiner.add(SystemEnv.getHtmlLabelName(106596, "强制收回到达"));
                        break;
                    case 4:
                        stringJoiner.add(SystemEnv.getHtmlLabelName(119025, "撤回到达"));
                        break;
                    case 5:
                        stringJoiner.add(SystemEnv.getHtmlLabelName(119024, "强制结束到达"));
                        break;
                    case 6:
                        stringJoiner.add(SystemEnv.getHtmlLabelName(161010, "干预到达"));
                        break;
                    default:
                        break;
                }
            }
            // AFTER recognizes only codes 1, 2, 3 and 6, so 4 and 5 add nothing. Trigger types
            // other than PRE and AFTER add nothing for any code.
            if (triggerTypeEnum == TriggerTypeEnum.AFTER) {
                switch (integer) {
                    case 1:
                        stringJoiner.add(SystemEnv.getHtmlLabelName(106597, "正向离开后"));
                        break;
                    case 2:
                        stringJoiner.add(SystemEnv.getHtmlLabelName(106598, "退回离开后"));
                        break;
                    case 3:
                        stringJoiner.add(SystemEnv.getHtmlLabelName(110671, "强制收回离开后"));
                        break;
                    case 6:
                        stringJoiner.add(SystemEnv.getHtmlLabelName(161011, "干预离开"));
                        break;
                    default:
                        break;
                }
            }
        }
        // The labels of recognized codes, joined by commas in input order.
        return stringJoiner.toString();
    }

    /**
     * 获取新建行为ID集合
     * @param workflowId 流程id
     * @param user       当前用户
     * @return 新建行为ID集合
     */
    public List<String> getAllAddActionCfgIds(long workflowId, WeaUser user) {
        // Add-action ids of the workflow within the user's tenant, as the dao returns them.
        return addActionDao.getAddActionIdByWfId(workflowId, user.getTenantKey());
    }
}
