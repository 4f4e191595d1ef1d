/*
 * Saves the action settings of one custom node menu. It reads the formData map from the request
 * and creates or updates the menu's action row; when several action rows exist, only the first one
 * found is used. It then writes the type-specific detail rows through their DAOs: a submit target,
 * an intervention, or one select-flow row per chosen node. When the action type changes, or the
 * type is select-flow, all detail rows of the action are deleted and fresh ones are added;
 * otherwise the submit or intervention row is updated in place. Last, the menu's extended data and
 * a before/after action-type log pair go to SaveCustomMenuExtendCmd, whose failures are logged
 * rather than thrown.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomOperatorTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomSelectFlowCcSignOrderEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomSelectFlowSignOrderEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomSignOrderEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpCustomMenuActionConfigDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuActionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuInterventionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuSelectFLowEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuSubmitEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuActionSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuInterventionSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuSelectFlowSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuSubmitSetDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.CustomMenuExtendEntity;
import com.zalmevel.workflow.pathdef.pathnode.entity.CustomMenuExtendLogEntity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <h3>自定义菜单设置保存</h3>
 */
public class SaveCustomMenuSetCmd extends AbstractCommonCommand<Boolean> {

    //日志实例
    private final Logger logger = LoggerFactory.getLogger(getClass());

    //自定义菜单设置
    private Map<String, Object> customMenuSet;

    //节点菜单id
    private long menuId;

    //自定义菜单动作持久层接口
    @Autowired
    private CustomMenuActionSetDao menuActionSetDao;

    //自定义提交动作：提交内容持久层接口
    @Autowired
    private CustomMenuSubmitSetDao menuSubmitSetDao;

    //自定义提交动作：干预内容持久层接口
    @Autowired
    private CustomMenuInterventionSetDao menuInterventionSetDao;

    //自定义提交动作：选择流程内容持久层接口
    @Autowired
    private CustomMenuSelectFlowSetDao menuSelectFlowSetDao;

    @Autowired
    NodeBaseDao nodeDao;


    /**
     * 构造函数
     *
     * @param customMenuSet 自定义菜单设置
     * @param menuId        节点菜单id
     * @param user          当前登录用户
     */
    public SaveCustomMenuSetCmd(Map<String, Object> customMenuSet, long menuId, WeaUser user) {
        // user is stored on the inherited field. Every save method below reads its tenant key and
        // user id, so it must not be null.
        this.customMenuSet = customMenuSet;
        this.menuId = menuId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Always returns true: failures while saving the extended data are swallowed, while DAO
        // errors raised before that step propagate to the caller.
        return saveCustomMenuSet(customMenuSet, menuId);
    }

    /**
     * 保存自定义菜单设定
     *
     * @param customMenuSet 自定义设置
     * @param menuId        节点菜单id
     * @return 始终返回true
     */
    private boolean saveCustomMenuSet(Map<String, Object> customMenuSet, long menuId) {
        // 同一操作类型修改流水
        CustomMenuExtendLogEntity oldEntity = null;
        // 新增流水
        CustomMenuExtendLogEntity newEntity  = new CustomMenuExtendLogEntity();
        //查询自定义菜单动作设置
        List<WfpCustomMenuActionConfigDTO> wfpCustomMenuActionConfigDTOS = menuActionSetDao.getMenuActionSet(menuId, user.getTenantKey());
        //自定义菜单动作id列表
        List<Long> actionIds = wfpCustomMenuActionConfigDTOS.stream().map(WfpCustomMenuActionConfigDTO::getId).collect(Collectors.toList());
        //自定义设置
        Map<String, Object> customMenuActionConfig = (Map<String, Object>) customMenuSet.get("formData");

        //动作设置-动作类型
        WfpMenuActionType actionType = this.getActionType(DataTransUtil.null2String(customMenuActionConfig.get("actionType")));
        //动作设置-id
        long id = DataTransUtil.getLongValue(customMenuActionConfig.get("id"));
        //动作设置-名称
        String actionName = DataTransUtil.null2String(customMenuActionConfig.get("actionName"));
        //动作设置--序号
        int orderid = DataTransUtil.getIntValue(customMenuActionConfig.get("orderid"));
        long submitId = DataTransUtil.getLongValue(customMenuActionConfig.get("submitId"));

        // needAdd chooses between replacing the detail rows (delete, then insert) and updating
        // them in place; it stays true for a menu that has no action row yet.
        boolean needAdd = true;
        // No action row yet: a freshly generated id replaces the id sent in formData, and the row
        // is inserted. oldEntity stays null, so the log command sees no previous type.
        if (actionIds.isEmpty()) {
            id = IdGenerator.generate();
            //动作设置-动作表实体类
            WfpCustomMenuActionEntity wfpCustomMenuActionEntity = new WfpCustomMenuActionEntity();
            wfpCustomMenuActionEntity.setId(id);
            newEntity.setActionType(actionType.getType());
            wfpCustomMenuActionEntity.setActionType(actionType);
            wfpCustomMenuActionEntity.setMenuId(menuId);
            wfpCustomMenuActionEntity.setOrderid(orderid);
            wfpCustomMenuActionEntity.setTenantKey(user.getTenantKey());
            wfpCustomMenuActionEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpCustomMenuActionEntity.setCreator(user.getUserId());
            //保存自定义动作设置
            menuActionSetDao.addMenuActionSet(wfpCustomMenuActionEntity);
        } else {
            oldEntity = new CustomMenuExtendLogEntity();
            // The type of the first stored action becomes the before value of the log pair.
            oldEntity.setActionType(wfpCustomMenuActionConfigDTOS.get(0).getActionType().getType());
            WfpMenuActionType oldActionType = wfpCustomMenuActionConfigDTOS.get(0).getActionType();
            // The same type keeps the detail rows and updates them, except select-flow, which has
            // one row per chosen node and is always rebuilt. E.g. old FLOW with new FLOW gives
            // needAdd false; old FLOW with new INTERVENTION, or SELECT_FLOW both times, gives
            // true.
            if (oldActionType == actionType && actionType != WfpMenuActionType.SELECT_FLOW) {
                needAdd = false;
            }
            // The stored id wins over the id in formData, so detail rows always attach to the
            // existing action.
            id = actionIds.get(0);
            WfpCustomMenuActionEntity wfpCustomMenuActionEntity = new WfpCustomMenuActionEntity();
            wfpCustomMenuActionEntity.setId(id);
            newEntity.setActionType(actionType.getType());
            wfpCustomMenuActionEntity.setActionType(actionType);
            wfpCustomMenuActionEntity.setMenuId(menuId);
            wfpCustomMenuActionEntity.setOrderid(orderid);
            // The update sets updateTime but not creator or createTime, unlike the insert path.
            wfpCustomMenuActionEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpCustomMenuActionEntity.setTenantKey(user.getTenantKey());
            //更新自定义动作设置
            menuActionSetDao.updateMenuActionSet(wfpCustomMenuActionEntity);

            //先删除历史记录信息
            if (needAdd) {
                // Deleting before the inserts below clears rows of all three detail kinds left by
                // the old type; running it after them would also remove the rows just added.
                delHistory(wfpCustomMenuActionEntity.getId());
            } else {
                // In-place updates exist only for FLOW and INTERVENTION; any other type reaching
                // this branch writes no detail rows.
                switch (actionType) {
                    case FLOW:
                        //更新
                        dealSubmit(id, customMenuActionConfig, false);
                        break;
                    case INTERVENTION:
                        //更新
                        dealIntervention(id, customMenuActionConfig, false);
                        break;
                }
            }
        }
        // Runs for a brand-new action and after delHistory. Types other than FLOW, INTERVENTION
        // and SELECT_FLOW store only the action row.
        if (needAdd) {
            switch (actionType) {
                case FLOW:
                    //添加
                    dealSubmit(id, customMenuActionConfig, true);
                    break;
                case INTERVENTION:
                    //添加
                    dealIntervention(id, customMenuActionConfig, true);
                    break;
                case SELECT_FLOW:
                    addSelectFlow(id, customMenuActionConfig);
                    break;
            }
        }
        try {
            if (customMenuSet.containsKey("formData")) {
                Map<String, Object> formData = (Map<String, Object>) customMenuSet.get("formData");
                // valueOf needs the exact constant name, so an empty or unknown menuType throws
                // IllegalArgumentException. That is caught below: the extension save is skipped
                // and only logged, and this method does not undo the writes above.
                WfpMenuType menuType = WfpMenuType.valueOf(DataTransUtil.null2String(formData.get("menuType")));
                // The string is replaced by the enum constant in the caller's own formData map,
                // the same object as customMenuActionConfig. This happens before
                // BeanUtils.populate copies each entry onto the entity property of the same name.
                formData.put("menuType", menuType);
                CustomMenuExtendEntity extendEntity = new CustomMenuExtendEntity();
                BeanUtils.populate(extendEntity, formData);
                // oldEntity carries the previous action type (null on a first save) and newEntity
                // the new one.
                CommandExecutorUtil.execute(new SaveCustomMenuExtendCmd(extendEntity, oldEntity, newEntity, user));
            }
        }catch (Exception e){
            // Any failure here, including one thrown by the nested command, is logged and
            // swallowed, so the method still returns true.
            logger.error(e.getMessage(), e);

        }
        return true;
    }

    /**
     * 根据动作类型获取动作类型枚举值
     *
     * @param actionTypeStr 动作类型
     * @return 动作类型枚举值，未匹配时为null
     */
    private WfpMenuActionType getActionType(String actionTypeStr) {
        WfpMenuActionType menuActionType = WfpMenuActionType.getActionType(actionTypeStr);
        // The type code is tried first and the constant name second, so the client may send either
        // form.
        if(menuActionType == null) {
            //按名称匹配
            menuActionType = WfpMenuActionType.getActionTypeByName(actionTypeStr);
        }
        return menuActionType;
    }

    /**
     * 保存自定义提交动作设置
     *
     * @param actionId             自定义动作id
     * @param customMenuActionConfig 提交内容
     * @param isAdd                true-添加 false-更新
     */
    private void dealSubmit(long actionId, Map<String, Object> customMenuActionConfig, boolean isAdd) {
        //自定义提交动作：提交内容实体对象
        WfpCustomMenuSubmitEntity wfpCustomMenuSubmitEntity = new WfpCustomMenuSubmitEntity();
        // Each call builds a new entity with a fresh id and both timestamps, whether it ends in an
        // insert or an update.
        wfpCustomMenuSubmitEntity.setDeleteType(0);
        wfpCustomMenuSubmitEntity.setId(IdGenerator.generate());
        wfpCustomMenuSubmitEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpCustomMenuSubmitEntity.setCreator(user.getUserId());
        wfpCustomMenuSubmitEntity.setActionId(actionId);
        wfpCustomMenuSubmitEntity.setTenantKey(user.getTenantKey());
        wfpCustomMenuSubmitEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        //获取流程节点
        long flowNode = DataTransUtil.getLongValue(customMenuActionConfig.get("flowNode"));
        // A -1 from getLongValue sends the value down the list path. It is read as a JSON array of
        // node objects, and the first element's id becomes the target: [{id:5},{id:7}] gives 5,
        // and a null or empty array gives 0.
        if (flowNode == -1) {
            List<Map> targetNodeIds = trans2Maps(customMenuActionConfig.get("flowNode"));
            flowNode = CollectionUtils.isEmpty(targetNodeIds) ? 0 : DataTransUtil.getLongValue(targetNodeIds.get(0).get("id"));
        }
        //流程节点
        wfpCustomMenuSubmitEntity.setTargetNodeid(flowNode);
        //是否执行目标节点动作
        wfpCustomMenuSubmitEntity.setTargetExecuteAction(BoolTransUtil.toInt("true".equals(DataTransUtil.null2String(customMenuActionConfig.get("targetExecuteAction")))));
        //保存自定义提交动作
        if (isAdd) {
            // Insert for a new action or after delHistory; update when the action kept its FLOW
            // type.
            menuSubmitSetDao.addCustomMenuSubmitSet(wfpCustomMenuSubmitEntity);
        } else {
            menuSubmitSetDao.updateCustomMenuSubmitSet(wfpCustomMenuSubmitEntity);
        }
    }

    /**
     * 保存自定义提交下一步的动作设置
     *
     * @param actionId               自定义动作id
     * @param customMenuActionConfig 选择流程内容
     */
    private void addSelectFlow(long actionId, Map<String, Object> customMenuActionConfig) {
        // Each entry of selectFlowNodes yields one row. A null or empty list returns early, so
        // after delHistory the action is left with no select-flow rows.
        List<Map> selectFlowNodes = trans2Maps(customMenuActionConfig.get("selectFlowNodes"));

        if (CollectionUtils.isEmpty(selectFlowNodes)) {
            return;
        }
        // selectFlowData maps a node id string to that node's settings.
        Map selectFlows = trans2Map(customMenuActionConfig.get("selectFlowData"));

        //自定义提交动作：提交后下一步需要选择流程节点的设置实体对象
        List<WfpCustomMenuSelectFLowEntity> customMenuSelectFLowEntities = new ArrayList<>();
        for (Map selectFlowNode : selectFlowNodes) {
            String nodeId = DataTransUtil.null2String(selectFlowNode.get("nodeId"));
            Map selectFLow = new HashMap<>();
            // A node with no entry, or an empty or absent selectFlowData, keeps the empty map. Its
            // operator type, sign order and cc feedback then come from getIntValue of null, and
            // its receivers stay unset.
            if (!CollectionUtils.isEmpty(selectFlows)) {
                Map nodeSelectFlow = trans2Map(selectFlows.get(nodeId));
                if (nodeSelectFlow != null) {
                    selectFLow = nodeSelectFlow;
                }
            }

            WfpCustomMenuSelectFLowEntity wfpCustomMenuReject = new WfpCustomMenuSelectFLowEntity();
            wfpCustomMenuReject.setDeleteType(0);
            wfpCustomMenuReject.setId(IdGenerator.generate());
            wfpCustomMenuReject.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpCustomMenuReject.setCreator(user.getUserId());
            wfpCustomMenuReject.setTenantKey(user.getTenantKey());
            wfpCustomMenuReject.setActionId(actionId);
            wfpCustomMenuReject.setUpdateTime(DateTimeUtil.getCurrentDate());

            //下一节点
            long targetNodeId = DataTransUtil.getLongValue(nodeId);
            wfpCustomMenuReject.setTargetNodeId(targetNodeId);

            //操作者类型
            int operatorType = DataTransUtil.getIntValue(selectFLow.get("operatorType"));
            wfpCustomMenuReject.setOperatorType(CustomOperatorTypeEnum.getOperatorType(operatorType));
            //接收人设置
            if (!"".equals(DataTransUtil.null2String(selectFLow.get("operators")))) {
                wfpCustomMenuReject.setOperators(this.getUserIds(trans2Maps(selectFLow.get("operators"))));
            }
            //抄送人设置
            if (!"".equals(DataTransUtil.null2String(selectFLow.get("ccOperators")))) {
                wfpCustomMenuReject.setCcOperators(this.getUserIds(trans2Maps(selectFLow.get("ccOperators"))));
            }
            //多人审批设置
            int signOrder = DataTransUtil.getIntValue(selectFLow.get("signOrder"));
            wfpCustomMenuReject.setSignOrder(CustomSelectFlowSignOrderEnum.getSignOrder(signOrder));
            //抄送评论是否回传发送人
            int ccFeed = DataTransUtil.getIntValue(selectFLow.get("ccFeed"));
            wfpCustomMenuReject.setCcFeed(CustomSelectFlowCcSignOrderEnum.getSignOrder(ccFeed));

            customMenuSelectFLowEntities.add(wfpCustomMenuReject);
        }
        //保存自定义提交动作：提交后下一步需要选择流程节点设置
        if (!CollectionUtils.isEmpty(customMenuSelectFLowEntities)) {
            // All rows are inserted with a single batch call.
            menuSelectFlowSetDao.addCustomMenuSelectFlowSet(customMenuSelectFLowEntities);
        }
    }

    /**
     * 保存自定义动作设置（干预）
     *
     * @param actionId               自定义动作id
     * @param customMenuActionConfig 干预内容
     * @param isAdd                  true-添加 false-更新
     */
    private void dealIntervention(long actionId, Map<String, Object> customMenuActionConfig, boolean isAdd) {
        //自定义提交动作：干预内容实体对象
        WfpCustomMenuInterventionEntity customMenuIntervention = new WfpCustomMenuInterventionEntity();
        // Like dealSubmit, each call creates a new entity with a fresh id, both timestamps and the
        // current user as creator.
        customMenuIntervention.setId(IdGenerator.generate());
        customMenuIntervention.setDeleteType(0);
        customMenuIntervention.setCreateTime(DateTimeUtil.getCurrentDate());
        customMenuIntervention.setCreator(user.getUserId());
        customMenuIntervention.setActionId(actionId);
        customMenuIntervention.setTenantKey(user.getTenantKey());
        customMenuIntervention.setUpdateTime(DateTimeUtil.getCurrentDate());

        //获取流程节点
        long flowNode = DataTransUtil.getLongValue(customMenuActionConfig.get("targetNodeId"));
        // Same scalar-or-array rule as the submit target, read from targetNodeId: [{id:9}] gives
        // 9, and an empty array gives 0.
        if (flowNode == -1) {
            List<Map> targetNodeIds = trans2Maps(customMenuActionConfig.get("targetNodeId"));
            flowNode = CollectionUtils.isEmpty(targetNodeIds) ? 0 : DataTransUtil.getLongValue(targetNodeIds.get(0).get("id"));
        }
        //流程节点
        customMenuIntervention.setTargetNodeId(flowNode);

        //接收人
        if (!"".equals(DataTransUtil.null2String(customMenuActionConfig.get("operators")))) {
            // Skipped when operators is empty, leaving the entity's receivers unset.
            customMenuIntervention.setOperators(this.getUserIds(trans2Maps(customMenuActionConfig.get("operators"))));
        }

        //多人审批
        int signOrder = DataTransUtil.getIntValue(customMenuActionConfig.get("signOrder"));
        customMenuIntervention.setSignOrder(CustomSignOrderEnum.getSignOrder(signOrder));
        //是否执行节点动作
        customMenuIntervention.setExecuteAction(BoolTransUtil.toInt("true".equals(DataTransUtil.null2String(customMenuActionConfig.get("executeAction")))));

        //触发子流程的建立 0 否， 1 是。
        customMenuIntervention.setTriggerSubRequest(BoolTransUtil.toInt("true".equals(DataTransUtil.null2String(customMenuActionConfig.get("triggerSubRequest")))));

        //保存自定义提交动作：干预内容设置
        if (isAdd) {
            // Insert for a new action or after delHistory; update when the action kept its
            // INTERVENTION type.
            menuInterventionSetDao.addCustomMenuInterventionSet(customMenuIntervention);
        } else {
            menuInterventionSetDao.updateCustomMenuInterventionSet(customMenuIntervention);
        }
    }

    /**
     * 删除动作下已有的提交、选择流程、干预设置
     *
     * @param actionId 自定义动作id
     */
    private void delHistory(long actionId) {
        // One timestamp is shared by the three deletes, all scoped to the action and tenant, so
        // every detail kind is cleared whatever the old type was.
        LocalDateTime now = LocalDateTime.now();
        menuSubmitSetDao.deleteMenuSubmitSetByActionId(actionId, now, user.getTenantKey());
        menuSelectFlowSetDao.deleteMenuSelectFlowSetByActionId(actionId, now, user.getTenantKey());
        menuInterventionSetDao.deleteMenuInterventionSetByActionId(actionId, now, user.getTenantKey());
    }


    /**
     * 转换成Map后端格式，方便操作
     *
     * @param data 要转换的数据
     * @return Map
     */
    private Map trans2Map(Object data) {
        Map map;
        // Strings are parsed as JSON object text; anything else is serialized with fastjson and
        // parsed back, which turns nested maps or beans into plain maps.
        if (data instanceof String) {
            map = JSON.parseObject((String) data, Map.class);
        } else {
            map = JSON.parseObject(JSON.toJSONString(data), Map.class);
        }
        return map;
    }

    /**
     * 转换成Map集合后端格式，方便操作
     *
     * @param data 要转换的数据
     * @return Map集合
     */
    private List<Map> trans2Maps(Object data) {
        List<Map> maps;
        if (data instanceof String) {
            // A string must hold a JSON array; other values, such as a List taken from the
            // request, are round-tripped through JSON text.
            maps = JSON.parseArray((String) data, Map.class);
        } else {
            maps = JSON.parseArray(JSON.toJSONString(data), Map.class);
        }
        return maps;
    }

    /**
     * 获取用户id
     *
     * @param users 用户集合
     * @return 用户id字符串
     */
    private String getUserIds(List<Map> users) {
        // Each element's "id" is read as a long: [{id:"11"},{id:22}] gives "11,22", and an empty
        // list gives an empty string.
        List<Long> ids = users.stream().map(e -> DataTransUtil.getLongValue(e.get("id"))).collect(Collectors.toList());
        return StringUtils.join(ids,",");
    }
}
