/*
 * Saves the whole list of additional actions attached to one trigger point of a workflow, either a
 * node or a link, in a single command run. execute first loads context: the related form and its
 * fields, the trigger object's name, and the actions and order rows already stored at that point.
 * It then builds the old log entries from that stored state. Each submitted item is turned into an
 * AddActionEntity, and field-mapping items also get their mapping row saved. The entity is then
 * updated or inserted, and an operate log is written comparing old and new values. Finally the
 * workflow's action-flow ids are pushed to the ESB service and the pre-publish cache is cleared.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import cn.hutool.core.convert.Convert;

import com.alibaba.csp.sentinel.util.StringUtil;
import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esb.api.dto.EsbSaveApproveTriggerDTO;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.util.StringUtils;
import com.zalmevel.workflow.common.constant.addaction.ActionSelectEnum;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionLogEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionOrderEntity;
import com.zalmevel.workflow.common.entity.addaction.SaveAddActionListVO;
import com.zalmevel.workflow.common.entity.addaction.SaveAddActionVO;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.ConditionSpecialConfig;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.addaction.service.impl.AddActionServiceImpl;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionCacheUtil;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.addaction.util.TransFieldMappingUtil;
import com.zalmevel.workflow.pathdef.constant.ArithmeticOperatorEnum;
import com.zalmevel.workflow.pathdef.constant.TempVariableEnum;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.entity.FieldMappingSaveDTO;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 新增保存添加动作
 */
public class SaveAddActionListCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Used only to record a failure of the ESB trigger sync, which is logged and then ignored.
     */
    private static Logger log = LoggerFactory.getLogger(SaveAddActionListCmd.class);

    /**
     * The request being saved; its workflowId, objId and list-level triggerType are read again and
     * again by the helpers below.
     */
    SaveAddActionListVO saveAddActionListVO;

    /**
     * Id of the workflow's first related form, set at the start of execute and later used by
     * getContextId, so helpers depending on it must run after that assignment.
     */
    long relateId;

    /**
     * Set in execute from the related form; setFieldMappingValue reads it to decide whether a
     * custom target value is stored as JSON only.
     */
    private boolean isWeaForm;
    //触发时机
    private TriggerTypeEnum triggerTypeEnum;
    //触发时机对象的名称
    private String objName;

    @Autowired
    AddActionDao addActionDao;
    @Autowired
    FieldMappingUtil fieldMappingUtil;
    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;
    @Autowired
    WfpContextUtil wfpContextUtil;
    @RpcReference
    EsbActionFlowRest esbActionFlowRest;
    @Autowired
    WfpFormUtil wfpFormUtil;
    @Autowired
    WfpNodeUtil wfpNodeUtil;
    @Autowired
    AddActionUtil addActionUtil;
    @Autowired
    AddActionCacheUtil addActionCacheUtil;

    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    /**
     * 全部字段信息的map
     */
    private Map<String, WfFormFieldEntity> fieldMap = new HashMap<>(16);
    /**
     * Order rows keyed by addActionId, not by their own id, so the save loop can look up the order
     * row of a public action by its action id.
     */
    Map<Long, AddActionOrderEntity> orderMap = new HashMap<>();
    /**
     * Old actions flagged as public, keyed by action id; membership here decides whether the save
     * loop also maintains a separate order row.
     */
    Map<Long, AddActionEntity> pubMap = new HashMap<>();

    /**
     * The user is kept on the inherited field and supplies the tenant key and user id for every
     * DAO and remote call; the other fields are filled during execute and never cleared.
     */
    public SaveAddActionListCmd(SaveAddActionListVO saveAddActionListVO, WeaUser user){
        this.saveAddActionListVO = saveAddActionListVO;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        //查找流程表单关联ID
        WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(saveAddActionListVO.getWorkflowId(), this.user);
        // The relate form id is captured before any field-mapping work, because getContextId and
        // getFieldList both depend on it.
        relateId = firstRelateForm.getId();
        //是否是WeaForm表单
        isWeaForm = fieldMappingUtil.isWeaFormProcess(firstRelateForm);

        List<SaveAddActionVO> saveAddActionVOList = saveAddActionListVO.getData();
        //触发时机类型
        triggerTypeEnum = TriggerTypeEnum.getTriggerTypeEnum(saveAddActionListVO.getTriggerType());
        if (triggerTypeEnum != TriggerTypeEnum.LINK) {
            objName = wfpNodeUtil.getNodeNameById(saveAddActionListVO.getObjId(), this.user);
        } else {
            // Link trigger points take their display name from the link record, while every other
            // trigger type is treated as a node id.
            objName = ServiceUtil.getService(NodeLinkServiceImpl.class, this.user).getLinkById(saveAddActionListVO.getObjId()).getLinkName();
        }

        // Subform id 0 is passed, and each returned field is indexed by its id as a string, so
        // setFieldMappingValue can look it up directly with the raw targetValue string.
        List<WfFormFieldEntity> fieldList = getFieldList(relateId, 0L);
        // 放入fieldMap中
        fieldList.forEach(v -> {
            // A later field with the same id replaces an earlier one in the map.
            WfFormFieldEntity entity = fieldMap.put(v.getId() + "", v);
        });

        //获取之前该触发时机点下的所有动作
        List<AddActionEntity> oldAddActionList;
        // The ALL trigger type loads every action and order row at this object regardless of
        // trigger type; the other types load only rows matching triggerTypeEnum.
        List<AddActionOrderEntity> orderList;
        if (triggerTypeEnum == TriggerTypeEnum.ALL) {
            oldAddActionList = addActionDao.listTotalAddActionEntity(saveAddActionListVO.getWorkflowId(), saveAddActionListVO.getObjId(), this.user.getTenantKey());
            orderList = addActionDao.listTotalAddActionOrderEntity(saveAddActionListVO.getWorkflowId(), saveAddActionListVO.getObjId(), this.user.getTenantKey());
        } else {
            oldAddActionList = addActionDao.listAddActionEntity(saveAddActionListVO.getWorkflowId(), triggerTypeEnum, saveAddActionListVO.getObjId(), this.user.getTenantKey());
            orderList = addActionDao.listAddActionOrderEntity(saveAddActionListVO.getWorkflowId(), triggerTypeEnum, saveAddActionListVO.getObjId(), this.user.getTenantKey());
        }

        //获取老数据信息
        oldAddActionList.stream().forEach(addActionEntity -> {
            // Only public actions go into pubMap; private ones keep their order on the main row
            // and need no separate order row.
            if (addActionEntity.getPubaction()) {
                // 收集公有动作
                pubMap.put(addActionEntity.getId(), addActionEntity);
            }
        });

        //获取老数据信息
        orderList.stream().forEach(orderEntity -> {
            // If two order rows share an addActionId, the later one in the list wins.
            orderMap.put(orderEntity.getAddActionId(), orderEntity);
        });

        // The old snapshot must be built before the loop, because the loop overwrites the same
        // rows; it is keyed by action id.
        Map<Long, AddActionLogEntity> oldDataLogEntity = getOldDataLogEntity(oldAddActionList,orderList,orderMap);

        for (SaveAddActionVO saveAddActionVO : saveAddActionVOList) {

            // initAddActionEntity may write a newly created app id into saveAddActionVO.actionId
            // for a system custom action, and setActionId reads that value afterwards, so this
            // call has to come first.
            AddActionEntity addActionEntity = initAddActionEntity(saveAddActionVO);
            // Execute time must be set before initNewDataLogEntity, which formats it into the log
            // entry.
            setTriggerType(addActionEntity, saveAddActionVO);

            //新数据信息记录
            AddActionLogEntity newAddActionLogEntity = initNewDataLogEntity(addActionEntity);
            //自定义动作，该actionId为自定义字段ID;字段适配动作，该actionId为适配行ID
            setActionId(addActionEntity,saveAddActionVO,newAddActionLogEntity);

            // 数据库操作
            if(saveAddActionVO.getId() != null  && saveAddActionVO.getId() > 0){
                // A positive id marks an update of an existing action; null, zero or a negative id
                // goes to the insert branch with a fresh id.
                addActionEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                // 公有动作的顺序单独保存
                if (pubMap.containsKey(addActionEntity.getId())) {
                    // 有变换，说明 修改了对应 order
                    if (orderMap.get(addActionEntity.getId()) != null && !orderMap.get(addActionEntity.getId()).getTriggerOrder().equals(addActionEntity.getTriggerOrder())) {
                        // The order row is rewritten only when the submitted order differs from
                        // the stored one; a public action with no order row yet gets one created
                        // instead.
                        AddActionOrderEntity orderEntity = orderMap.get(addActionEntity.getId());
                        orderEntity.setTriggerOrder(addActionEntity.getTriggerOrder());
                        orderEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                        addActionDao.updateAddActionOrderEntity(orderEntity);
                    } else if(orderMap.get(addActionEntity.getId()) == null){
                        // The new order row copies objId from the entity here, before objId is
                        // cleared a few lines below.
                        addActionDao.saveAddActionOrderEntity(initAddActionOrderEntity(addActionEntity));
                    }
                    // 更新主表数据
                    addActionEntity.setObjId(null);
                }
                // For a public action, objId has been cleared on the entity before this update,
                // while the order for this trigger point is kept in the order row.
                addActionDao.updateAddActionEntity(addActionEntity);
            } else {
                // New actions get a generated id only after initNewDataLogEntity has already run,
                // so their log entry's id is set later, in setActionId, to the trigger object id.
                addActionEntity.setId(IdGenerator.generate());
                addActionEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                addActionEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                addActionEntity.setCreator(user.getUserId());
                addActionDao.saveAddActionEntity(addActionEntity);
            }

            //写操作日志
            addActionUtil.writeOperateLog(oldDataLogEntity.get(addActionEntity.getId()),newAddActionLogEntity);
        }
        // For a newly inserted action, its generated id has no entry in oldDataLogEntity, so
        // writeOperateLog receives null as the old state.
        try {
            // Action-flow ids are collected for the whole workflow rather than just this trigger
            // point, and sent to the ESB approve-trigger service.
            Set<Long> actionIds = addActionDao.getAllActionFlowByWorkflowId(saveAddActionListVO.getWorkflowId(),user.getTenantKey());
            EsbSaveApproveTriggerDTO esbSaveApproveTriggerDTO = new EsbSaveApproveTriggerDTO();
            esbSaveApproveTriggerDTO.setModule(ModuleUtil.getModuleName());
            esbSaveApproveTriggerDTO.setActionIds(new ArrayList<>(actionIds));
            esbSaveApproveTriggerDTO.setTenantKey(user.getTenantKey());
            esbSaveApproveTriggerDTO.setWorkflowId(saveAddActionListVO.getWorkflowId());
            esbActionFlowRest.saveApproveTrigger(esbSaveApproveTriggerDTO);
        } catch (Exception e) {
            // Any failure of the ESB sync is logged and swallowed, so the local saves above stand
            // and the command still reports success.
            log.error("err", e);
        }
        // 清理预发布缓存
        addActionCacheUtil.removePreCache(saveAddActionListVO.getWorkflowId(), saveAddActionListVO.getObjId());

        // The result always carries isSuccess=true once the loop and the cache removal have
        // finished without throwing.
        Map<String, Object> map = new HashMap<>(16);
        map.put("isSuccess",true);
        return map;

    }

    /**
     * Builds the main-table entity for one submitted item. The request supplies workflowId and
     * objId, while trigger type, action type, order, flags and action data come from the item
     * itself.
     */
    private AddActionEntity initAddActionEntity(SaveAddActionVO saveAddActionVO){
        AddActionEntity addActionEntity = new AddActionEntity();
        addActionEntity.setWorkflowId(saveAddActionListVO.getWorkflowId());
        addActionEntity.setObjId(saveAddActionListVO.getObjId());
        // When the list was saved under ALL, each item carries its own trigger type; otherwise the
        // list-level type applies to every item.
        if (saveAddActionListVO.getTriggerType().equals(TriggerTypeEnum.ALL.getType())) {
            addActionEntity.setTriggerType(TriggerTypeEnum.getTriggerTypeEnum(saveAddActionVO.getTriggerType()));
        } else {
            addActionEntity.setTriggerType(TriggerTypeEnum.getTriggerTypeEnum(saveAddActionListVO.getTriggerType()));
        }
        addActionEntity.setActionType(AddActionTypeEnum.getAddActionTypeEnum(saveAddActionVO.getActionType()));
        addActionEntity.setTriggerOrder(saveAddActionVO.getOrder());
        addActionEntity.setTenantKey(user.getTenantKey());
        // Boolean.valueOf yields false for anything other than "true" ignoring case, including
        // null.
        addActionEntity.setOpen(Boolean.valueOf(saveAddActionVO.getOpen()));
        //自定义动作ID
        addActionEntity.setId(saveAddActionVO.getId());
        addActionEntity.setAsync(saveAddActionVO.getAsync());
        addActionEntity.setConditionKey(saveAddActionVO.getConditionKey());

        //系统集成动作
        if(saveAddActionVO.getActionType() == 2){
            String actionName;
            if(StringUtils.isEmpty(saveAddActionVO.getCustomName())){
                // Without a custom name, the stored name is just the separator marker followed by
                // the ESB name. With one, the name is the custom name, the marker, then the ESB
                // name in parentheses. For example, "Notify" and "SendMail" give "Notify" + marker
                // + "(SendMail)".
                actionName = "//##split##//"+saveAddActionVO.getEsbName();
            }else{
                actionName = saveAddActionVO.getCustomName()+"//##split##//"+"("+saveAddActionVO.getEsbName()+")";
            }

            addActionEntity.setActionName(actionName);
        }else{
            addActionEntity.setActionName(AddActionUtil.getActionName(saveAddActionVO.getActionName()));
        }
        Map<String, Object> actionData = saveAddActionVO.getActionData();
        if (actionData != null) {
            // 自定义字段的选择
            ActionSelectEnum actionSelect =  ActionSelectEnum.getActionSelectEnum(DataTransUtil.getIntValue(actionData.get("actionSelect") + "", ActionSelectEnum.CustomAction.getType()));
            addActionEntity.setActionSelect(actionSelect);
            // 这里处理“选中项自定义字段”【自定义字段 和系统预定义自定义字段】
            boolean isSysAction = false;
            List<Object> actionSetList = new ArrayList<>();
            // The list is read from actionSet for a custom action and from sysCustomAction for a
            // system one; any other shape leaves the list empty and skips the block below.
            if (actionSelect == ActionSelectEnum.CustomAction && (saveAddActionVO.getActionData().get("actionSet")) instanceof List) {
                actionSetList = (List) saveAddActionVO.getActionData().get("actionSet");
            } else if (actionSelect == ActionSelectEnum.SysAction && (saveAddActionVO.getActionData().get("sysCustomAction")) instanceof List) {
                actionSetList = (List) saveAddActionVO.getActionData().get("sysCustomAction");
                isSysAction = true;
            }
            // Only the first element is examined, and only when it is a Map.
            if (actionSetList.size() > 0 && actionSetList.get(0) instanceof Map) {
                //获取该自定义动作信息的map
                Map<String, Object> actionSetMap = (Map) actionSetList.get(0);
                addActionEntity.setEventType(DataTransUtil.null2String(actionSetMap.get("eventType")));
                if (isSysAction) {
                    // 系统预定义的自定义字段
                    long appId = DataTransUtil.getLongValue(actionSetMap.get("id"));
                    if (appId <= 0) {
                        AddActionServiceImpl addActionService = ServiceUtil.getService(AddActionServiceImpl.class, this.user);
                        String newAppId = addActionService.initCustomAction(DataTransUtil.null2String(actionSetMap.get("actionId")), this.user);
                        saveAddActionVO.setActionId(DataTransUtil.getLongValue(newAppId));
                    }
                }
            }
            // customDataId is read whatever actionSelect turned out to be.
            addActionEntity.setCustomDataId(DataTransUtil.getLongValue(saveAddActionVO.getActionData().get("customDataId")));
        }
        return addActionEntity;
    }


    /**
     * Creates the separate order row for a public action, copying object, order, trigger type and
     * workflow from the entity and stamping both times with the current local time.
     */
    private AddActionOrderEntity initAddActionOrderEntity(AddActionEntity addActionEntity){
        AddActionOrderEntity orderEntiry = new AddActionOrderEntity();
        orderEntiry.setId(IdGenerator.generate());
        orderEntiry.setAddActionId(addActionEntity.getId());
        orderEntiry.setObjId(addActionEntity.getObjId());
        orderEntiry.setTriggerOrder(addActionEntity.getTriggerOrder());
        orderEntiry.setTriggerType(addActionEntity.getTriggerType());
        orderEntiry.setWorkflowId(addActionEntity.getWorkflowId());
        orderEntiry.setTenantKey(user.getTenantKey());
        orderEntiry.setCreator(user.getUserId());
        orderEntiry.setUpdateTime(LocalDateTime.now());
        orderEntiry.setCreateTime(LocalDateTime.now());
        return orderEntiry;
    }




    /**
     * Fills customValue and actualValue on the mapping DTO. Both are cleared when the submitted
     * custom value converts to an empty string.
     */
    private void setFieldMappingValue(SaveAddActionVO saveAddActionVO, FieldMappingSaveDTO fieldMappingSaveDTO) {
        if (StringUtils.isEmpty(Convert.toStr(saveAddActionVO.getCustomValue()))) {
            fieldMappingSaveDTO.setCustomValue(null);
            fieldMappingSaveDTO.setActualValue(null);
            return;
        }

        // Looked up by the raw targetValue string, matching the id-string keys built in execute; a
        // constant target such as a non-positive value finds no field.
        WfFormFieldEntity wfFormFieldEntity = fieldMap.get(saveAddActionVO.getTargetValue());
        //设置实际的值，用于shellMap中去判断
        if (isWeaForm && TransFieldMappingUtil.isCustomProcess(wfFormFieldEntity)) {
            //保存自定义时使用，且作为字段传入，由于shellMappingMap中的自定义不再做处理
            fieldMappingSaveDTO.setCustomValue(JSON.toJSONString(saveAddActionVO.getCustomValue()));
        } else {
            // A list value is flattened to comma-joined ids: a Map element contributes its "id"
            // entry and any other element its string form. For example, [{id:7},{id:9}] gives
            // actualValue "7,9", and customValue keeps the whole list as JSON.
            StringJoiner stringJoiner = new StringJoiner(",");
            if (saveAddActionVO.getCustomValue() instanceof List) {
                List list = (List) saveAddActionVO.getCustomValue();
                for (Object obj : list) {
                    if (obj instanceof Map) {
                        Map<String, Object> map = (Map) obj;
                        stringJoiner.add(map.get("id") + "");
                    } else {
                        stringJoiner.add(obj + "");
                    }
                }
                fieldMappingSaveDTO.setActualValue(stringJoiner.toString());
                //保存自定义使用，且不作为字段传入，由于shellMappingMap中的自定义都制保存
                fieldMappingSaveDTO.setCustomValue(JSON.toJSONString(list));
            } else {
                // A single value is kept both as its string form in actualValue and unchanged in
                // customValue.
                fieldMappingSaveDTO.setActualValue(Convert.toStr(saveAddActionVO.getCustomValue()));
                fieldMappingSaveDTO.setCustomValue(saveAddActionVO.getCustomValue());
            }
        }
    }

    /**
     * Joins the item's executeTime list with commas; for example [1,3] becomes "1,3".
     */
    private void setTriggerType(AddActionEntity addActionEntity, SaveAddActionVO saveAddActionVO) {
        // For PRE and AFTER the list must hold at least one entry, because the trailing comma is
        // removed without checking the length.
        if (TriggerTypeEnum.getTriggerTypeEnum(saveAddActionListVO.getTriggerType()) == TriggerTypeEnum.PRE|| TriggerTypeEnum.getTriggerTypeEnum(saveAddActionListVO.getTriggerType()) == TriggerTypeEnum.AFTER) {
            StringBuilder sb = new StringBuilder();
            saveAddActionVO.getExecuteTime().forEach(e -> {
                sb.append(e+",");
            });
            sb.deleteCharAt(sb.length()-1);
            addActionEntity.setExecuteTime(sb.toString());
        }else if(TriggerTypeEnum.getTriggerTypeEnum(saveAddActionListVO.getTriggerType()) == TriggerTypeEnum.ALL){
            if(!CollectionUtils.isEmpty(saveAddActionVO.getExecuteTime())) {
                StringBuilder sb = new StringBuilder();
                saveAddActionVO.getExecuteTime().forEach(e -> {
                    sb.append(e + ",");
                });
                sb.deleteCharAt(sb.length() - 1);
                addActionEntity.setExecuteTime(sb.toString());
            }
        }
    }

    /**
     * 设置actionId    自定义-自定义字段ID  字段适配-字段适配行ID
     * @param addActionEntity
     * @param saveAddActionVO
     * @param newAddActionLogEntity
     */
    private void setActionId(AddActionEntity addActionEntity, SaveAddActionVO saveAddActionVO,AddActionLogEntity newAddActionLogEntity) {
        //update the actionId if the actionType is fieldMapping;
        Long actionId = saveAddActionVO.getActionId();
        // Only field-mapping actions save a mapping row here; every other type keeps the submitted
        // actionId as it is.
        if (addActionEntity.getActionType() == AddActionTypeEnum.FIELD_MAPPING) {
            //更新字段映射表
            FieldMappingSaveDTO fieldMappingSaveDTO = new FieldMappingSaveDTO();
            //属性对拷，这里是将saveAddActionVO 中 属性指值拷贝到 fieldMappingSaveDTO
            BeanUtils.copyProperties(saveAddActionVO, fieldMappingSaveDTO);
            // 这里设置自定义值等属性到 fieldMappingSaveDTO对象
            setFieldMappingValue(saveAddActionVO, fieldMappingSaveDTO);
            //提交日期规则
            if (!CollectionUtils.isEmpty(saveAddActionVO.getDateRule())) {
                // The date rule codes are stored comma-joined, and the log gets their label text
                // through getDateRule.
                StringJoiner sj = new StringJoiner(",");
                saveAddActionVO.getDateRule().forEach(v -> {
                    sj.add(v);
                });
                fieldMappingSaveDTO.setDateRule(sj.toString());
                newAddActionLogEntity.setDateRule(getDateRule(fieldMappingSaveDTO.getDateRule()));
            }
            if (StringUtil.isNotEmpty(saveAddActionVO.getTargetValue())) {
                // The log keeps the raw field id, while the saved mapping keeps the context id
                // returned by getContextId; getOldDataLogEntity reverses this when it reads the
                // mapping back.
                newAddActionLogEntity.setTargetField(Convert.toLong(saveAddActionVO.getTargetValue()));
                fieldMappingSaveDTO.setTargetField(getContextId(saveAddActionVO.getTargetValue()));
            }
            // A first value equal to the CUSTOM_VALUE type marks a typed-in constant rather than a
            // field, so no first field is recorded.
            if (StringUtil.isNotEmpty(saveAddActionVO.getFirstValue()) && !TempVariableEnum.CUSTOM_VALUE.getType().equals(saveAddActionVO.getFirstValue())) {
                newAddActionLogEntity.setFirstField(Convert.toLong(saveAddActionVO.getFirstValue()));
                fieldMappingSaveDTO.setFirstField(getContextId(saveAddActionVO.getFirstValue()));
                //有运算类型和第二个字段值的时候才需要存
                if (StringUtil.isNotEmpty(saveAddActionVO.getOperatorValue()) &&
                        StringUtil.isNotEmpty(saveAddActionVO.getSecondValue())) {
                    // Operator and second field are stored only together, and only when a first
                    // field exists.
                    newAddActionLogEntity.setOperation(getOperation(Convert.toInt(saveAddActionVO.getOperatorValue())));
                    newAddActionLogEntity.setSecondField(Convert.toLong(saveAddActionVO.getSecondValue()));

                    fieldMappingSaveDTO.setOperatorValue(saveAddActionVO.getOperatorValue());
                    fieldMappingSaveDTO.setSecondField(getContextId(saveAddActionVO.getSecondValue()));
                }
            }
            //已有actionId则修改，否则新增
            if (actionId != null && actionId >= 0) {
                //标记不是新增
                fieldMappingSaveDTO.setAdd(false);
                //外键
                fieldMappingSaveDTO.setId(actionId);
            } else {
                // The generated id becomes both the mapping's id and the action's actionId,
                // linking the two rows.
                actionId = IdGenerator.generate();
                //外键
                fieldMappingSaveDTO.setId(actionId);
                //标记新增
                fieldMappingSaveDTO.setAdd(true);
            }
            fieldMappingUtil.saveFieldMapping(fieldMappingSaveDTO, this.user);
        }
        //自定义动作类型id为自定义动作ID
        newAddActionLogEntity.setActionId(actionId);
        //目标ID
        newAddActionLogEntity.setId(saveAddActionListVO.getObjId());
        addActionEntity.setActionId(actionId);
    }

    /**
     * 获取contextId，如果是常量返回原值，如果是字段返回字段上下文表的ID
     *
     * @param fieldId
     * @return
     */
    private long getContextId(String fieldId) {
        //如果是字段
        if (Long.parseLong(fieldId) > 0) {
            //添加上下文，返回上下文ID
            return wfpContextUtil.addFormContext(saveAddActionListVO.getWorkflowId(), relateId, ContextUsageScene.ADDITIONAL_ACTION, fieldId, this.user);
        } else {
            //系统常量
            return Long.parseLong(fieldId);
        }
    }

    @Override
    public BizLogContext getLogContext() {
        // Returns null, so no business log context is provided for this command.
        return null;
    }

    /**
     * 获取字段列表
     *
     * @param relateFormId
     * @param subFormId
     * @return
     */
    private List<WfFormFieldEntity> getFieldList(Long relateFormId, Long subFormId) {
        // Loads the related form's fields through the remote form service, with the given
        // subFormId in the extra parameters and the field-layout-detail special config.
        Map<String, Object> otherMap = new HashMap<>();
        otherMap.put("subFormId", subFormId);
        WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
        // 设置relateId
        wfFormFieldCondition.setRelateFormId(relateFormId);
        wfFormFieldCondition.setSpecialConfig(ConditionSpecialConfig.CONDITION_FIELD_LAYOUT_DETAIL);
        // 设置其他属性值
        wfFormFieldCondition.setOtherParams(otherMap);
        return wfcFormRest.getFormFieldByCondition(wfFormFieldCondition, user.getUserId());
    }

    /**
     * Builds the new-state log entry from the entity. actionId, id and any field-mapping details
     * are filled afterwards by setActionId.
     */
    private AddActionLogEntity initNewDataLogEntity(AddActionEntity addActionEntity){
        AddActionLogEntity addActionLogEntity = new AddActionLogEntity();
        // ID 设置为 自定义动作ID
        addActionLogEntity.setId(addActionEntity.getId());
        // 目标名称设置为动作名称
        addActionLogEntity.setTargetName(addActionEntity.getActionName());
        // 触发节点名称
        addActionLogEntity.setObjName(objName);
        // 触发时机类型
        addActionLogEntity.setTriggerType(addActionEntity.getTriggerType());
        addActionLogEntity.setActionName(addActionEntity.getActionName());
        // The stored comma-joined execute time is turned into log text by AddActionUtil according
        // to the trigger type.
        addActionLogEntity.setExecuteTime(addActionUtil.getExecuteTime(addActionEntity.getExecuteTime(), addActionEntity.getTriggerType()));
        addActionLogEntity.setConditionKey(addActionEntity.getConditionKey());
        //是否开启
        addActionLogEntity.setOpen(addActionEntity.getOpen());
        //是否异步
        addActionLogEntity.setAsync(addActionEntity.getAsync());
        //是否为公有动作
        addActionLogEntity.setPubaction(addActionEntity.getPubaction());
        addActionLogEntity.setCustomDataId(addActionEntity.getCustomDataId());
        addActionLogEntity.setEventType(addActionEntity.getEventType());
        addActionLogEntity.setActionType(addActionEntity.getActionType());
        return addActionLogEntity;
    }

    /**
     * Rebuilds each stored action as a log entry, keyed by the action's id. It returns an empty
     * map when nothing was stored at this trigger point.
     */
    private Map<Long, AddActionLogEntity> getOldDataLogEntity(List<AddActionEntity> oldAddActionList,List<AddActionOrderEntity> orderList,Map<Long, AddActionOrderEntity> orderMap){

        Map<Long, AddActionLogEntity> datas = new HashMap<>();

        if (com.alibaba.nacos.common.utils.CollectionUtils.isEmpty(oldAddActionList)) {
            return datas;
        }

        //老数据的字段映射
        Map<Long, FieldMappingEntity> fieldMappingConfigMap = new HashMap<>();
        // 字段上下文表记录
        Map<Long, Long> context2FieldMap = new HashMap<>();

        //取出类型为字段匹配的actionId
        List<Long> fieldMappingIds = oldAddActionList.stream().filter(v -> v.getActionType() == AddActionTypeEnum.FIELD_MAPPING).map(v -> v.getActionId()).collect(Collectors.toList());
        //批量获取字段映射信息
        if(com.alibaba.nacos.common.utils.CollectionUtils.isNotEmpty(fieldMappingIds)) {
            // Mapping rows are fetched in one batch and keyed by foreign key, which is the
            // action's actionId. Only positive field references are context ids needing
            // resolution.
            List<Long> contextIds = new ArrayList<>();
            List<FieldMappingEntity> fieldMappingEntities = fieldMappingUtil.batchGetFieldMappingConfig(fieldMappingIds, this.user);
            for (FieldMappingEntity fieldMappingEntity : fieldMappingEntities) {
                //老的字段映射信息放入
                fieldMappingConfigMap.put(fieldMappingEntity.getForeignKey(), fieldMappingEntity);
                //收集所有需要的上下文id
                if (fieldMappingEntity.getTargetField() != null && fieldMappingEntity.getTargetField() > 0) {
                    contextIds.add(fieldMappingEntity.getTargetField());
                }
                if (fieldMappingEntity.getFirstField() != null && fieldMappingEntity.getFirstField() > 0) {
                    contextIds.add(fieldMappingEntity.getFirstField());
                }
                if (fieldMappingEntity.getSecondField() != null && fieldMappingEntity.getSecondField() > 0) {
                    contextIds.add(fieldMappingEntity.getSecondField());
                }
            }

            //批量获取字段
            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(contextIds)) {
                List<WfpContextFieldEntity> contextFieldByIds = wfpContextUtil.getContextFieldByIds(contextIds, this.user);
                for (WfpContextFieldEntity contextFieldById : contextFieldByIds) {
                    // Maps each context id back to its form field id, parsing fieldKey as a Long.
                    context2FieldMap.put(contextFieldById.getId(), Convert.toLong(contextFieldById.getFieldKey()));
                }
            }
        }

        //获取最大的顺序号
        getMaxOrder(oldAddActionList,orderList);

        for (AddActionEntity addActionEntity : oldAddActionList) {

            AddActionLogEntity addActionLogEntity = new AddActionLogEntity();
            // ID 触发节点id
            addActionLogEntity.setId(saveAddActionListVO.getObjId());
            //触发节点名称
            addActionLogEntity.setObjName(objName);
            //触发时机类型
            addActionLogEntity.setTriggerType(addActionEntity.getTriggerType());
            //动作名称
            addActionLogEntity.setActionName(addActionEntity.getActionName());
            //动作类型
            addActionLogEntity.setActionType(addActionEntity.getActionType());
            //自定义动作Id
            addActionLogEntity.setActionId(addActionEntity.getActionId());
            //执行时机
            addActionLogEntity.setExecuteTime(addActionUtil.getExecuteTime(addActionEntity.getExecuteTime(), addActionEntity.getTriggerType()));
            addActionLogEntity.setConditionKey(addActionEntity.getConditionKey());
            //是否开启
            addActionLogEntity.setOpen(addActionEntity.getOpen());
            //是否异步
            addActionLogEntity.setAsync(addActionEntity.getAsync());
            //是否为公有动作
            addActionLogEntity.setPubaction(addActionEntity.getPubaction());
            addActionLogEntity.setCustomDataId(addActionEntity.getCustomDataId());
            addActionLogEntity.setEventType(addActionEntity.getEventType());

            if (addActionEntity.getActionType() == AddActionTypeEnum.FIELD_MAPPING) {
                // A mapping row is expected for every stored field-mapping action.
                FieldMappingEntity fieldMappingEntity = fieldMappingConfigMap.get(addActionEntity.getActionId());
                // A positive stored value is a context id and is resolved to its field id, for
                // example context 5001 to field 123. A null, zero or negative value is a constant
                // and is copied unchanged.
                if (fieldMappingEntity.getTargetField() != null && fieldMappingEntity.getTargetField() > 0) {
                    addActionLogEntity.setTargetField(context2FieldMap.get(fieldMappingEntity.getTargetField()));
                } else {
                    addActionLogEntity.setTargetField(fieldMappingEntity.getTargetField());
                }
                if (fieldMappingEntity.getFirstField() != null && fieldMappingEntity.getFirstField() > 0) {
                    addActionLogEntity.setFirstField(context2FieldMap.get(fieldMappingEntity.getFirstField()));
                } else {
                    addActionLogEntity.setFirstField(fieldMappingEntity.getFirstField());
                }
                if (fieldMappingEntity.getSecondField() != null && fieldMappingEntity.getSecondField() > 0) {
                    addActionLogEntity.setSecondField(context2FieldMap.get(fieldMappingEntity.getSecondField()));
                } else {
                    addActionLogEntity.setSecondField(fieldMappingEntity.getSecondField());
                }
                addActionLogEntity.setOperation(getOperation(fieldMappingEntity.getOperation()));
                addActionLogEntity.setDateRule(getDateRule(fieldMappingEntity.getDateRule()));
            }
            datas.put(addActionEntity.getId(),addActionLogEntity);
        }

        return datas;
    }

    /**
     * 算出日期规则的信息
     * @param str
     * @return
     */
    private String getDateRule(String str) {
        // Turns a comma-joined code string into comma-joined localized labels: code 1 is the
        // skip-weekends label and code 2 the skip-public-holidays label, and other codes are
        // dropped. For example "1,3" gives only the weekend label, and a blank input gives null.
        if (StringUtils.isBlank(str)) {
            return null;
        }
        StringJoiner stringJoiner = new StringJoiner(",");
        List<Integer> dateRuleList = Convert.toList(Integer.class, str.split(","));
        for (Integer integer : dateRuleList) {
            switch (integer) {
                case 1:
                    stringJoiner.add(SystemEnv.getHtmlLabelName(124520L, "跳过周末"));
                    break;
                case 2:
                    stringJoiner.add(SystemEnv.getHtmlLabelName(124521L, "跳过公共假日"));
                    break;
                default:
                    break;
            }
        }
        return stringJoiner.toString();
    }

    /**
     * 获取运算类型的信息
     * @param operation
     * @return
     */
    private String getOperation(Integer operation) {
        // A null operator yields null; otherwise the enum's display name is returned.
        if(operation == null){
            return null;
        }
        return ArithmeticOperatorEnum.getArithmeticOperatorEnum(operation).getShowName();
    }


    /**
     * 获取最大排序顺序号
     * @param addActionEntityList
     * @param addActionOrderEntityList
     * @return
     */
    private int getMaxOrder(List<AddActionEntity> addActionEntityList, List<AddActionOrderEntity> addActionOrderEntityList){
        // Starts at -1, so two empty lists return -1. Non-public actions contribute their own
        // triggerOrder, and every order row contributes its order. For example, private orders 1
        // and 4 with order rows 2 and 6 give 6.
        int maxOrder = -1;
        //先从不是公有的表中找最大值
        for(AddActionEntity actionEntity : addActionEntityList){
            if(actionEntity.getPubaction() == false && maxOrder < actionEntity.getTriggerOrder()){
                maxOrder = actionEntity.getTriggerOrder();
            }
        }

        //再从公有的表中找值
        for (AddActionOrderEntity orderEntity : addActionOrderEntityList){
            if(maxOrder < orderEntity.getTriggerOrder()){
                maxOrder = orderEntity.getTriggerOrder();
            }
        }
        return maxOrder;
    }

}
