/*
 * Copies chosen additional actions of a workflow onto other nodes and links, run as a command with
 * a parameter map and a user. execute reads the request, loads the workflow's nodes and its
 * non-public actions, then for each target node or link deep-copies the chosen source actions and
 * adjusts their trigger, execute time, order and owner. It also clones the field mappings,
 * external forms and condition sets the copies refer to. In replace mode the old actions on each
 * target are deleted through the add-action service first; then every copy gets a fresh id and is
 * logged and saved.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.tool.config.date.format.DateTransformer;
import com.zalmevel.esb.common.sdk.businessForm.dao.OutFormDao;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFieldValue;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormDto;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormTableDto;
import com.zalmevel.esb.common.sdk.businessForm.entity.OutFormEntity;
import com.zalmevel.esb.common.sdk.businessForm.service.OutFormService;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.ExecuteTimeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionLogEntity;
import com.zalmevel.workflow.common.entity.addaction.DeleteAddActionVO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.addaction.service.impl.AddActionServiceImpl;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.dao.FieldMappingDao;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * State lives on the instance: execute fills the request fields and allAddActionSetList, which
 * deleteAddActionList reads later, so deleteAddActionList called before execute finds nothing to
 * delete.
 */
public class SyncAddActionListCmd extends AbstractCommand<Map<String, Object>> {
    private static Logger log = LoggerFactory.getLogger(SyncAddActionListCmd.class);
    /**
     * Request values start at -1 or empty and are overwritten from params at the start of execute.
     */
    private Long workflowId = -1L;
    private Long sourceObjId = -1L;
    private Integer syncMode = -1;
    private Integer chooseSyncExcuteTime = -1;
    private Boolean isNodeFlag = true;
    private List<String> selectedAdditionIds = null;
    private List<String> targetNodeIdList = null;
    private List<String> targetLinkIdList = null;
    /**
     * syncExecuteTime holds the requested trigger type name; syncExecuteSelect holds the
     * comma-joined execute-time codes that go with it.
     */
    private String syncExecuteTime = "";
    private String syncExecuteSelect = "";
    private BaseSetServiceImpl baseInfoService;
    private NodeLinkServiceImpl linkInfoService;

    /**
     * Maps a workflow id, or a node or link id, to its display name, filled lazily by
     * getAddActionLogEntity so each object is looked up once per command even when several copies
     * land on it.
     */
    private Map<Long, String> idsMap = new HashMap<>();
    /**
     * Snapshot of the workflow's non-public actions that have an owner, loaded once in execute; it
     * supplies the sources, the highest trigger order per target and the ids deleted in replace
     * mode.
     */
    private List<AddActionEntity> allAddActionSetList = new ArrayList<>();

    @Autowired
    private AddActionDao addActionDao;
    @Autowired
    private AddActionUtil addActionUtil;
    @Autowired
    private WfpNodeUtil wfpNodeUtil;
    @Autowired
    private FieldMappingDao fieldMappingDao;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    /**
     * Raw request map; execute reads workflowId, syncMode, chooseSyncExcuteTime, isNodeFlag,
     * sourceObjId, the three id lists, syncExecuteTime and preSelect or afterSelect from it.
     */
    private Map<String, Object> params = new HashMap<>();
    @Autowired
    private OutFormService outFormService;
    @Autowired
    private OutFormDao outFormDao;
    @Autowired
    private ConditionSetUtil conditionSetUtil;

    public SyncAddActionListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Both services are resolved per user at run time; getAddActionLogEntity uses them, so
        // they must be set before any copy is logged.
        this.baseInfoService = ServiceUtil.getService(BaseSetServiceImpl.class, user);
        this.linkInfoService = ServiceUtil.getService(NodeLinkServiceImpl.class, user);
        Map<String, Object> resultMap = new HashMap<>();
        workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        syncMode = DataTransUtil.getIntValue(params.get("syncMode"));
        chooseSyncExcuteTime = DataTransUtil.getIntValue(params.get("chooseSyncExcuteTime"));
        isNodeFlag = DataTransUtil.getBooleanValue(params.get("isNodeFlag"));
        sourceObjId = DataTransUtil.getLongValue(params.get("sourceObjId"));
        // Id lists arrive as strings and are compared with ids turned into text, so a target or
        // selected id is matched by its string form.
        targetNodeIdList = (List<String>) params.get("targetNodeIdList");
        targetLinkIdList = (List<String>) params.get("targetLinkIdList");
        selectedAdditionIds = (List<String>) params.get("selectedAdditionIds");
        syncExecuteTime = DataTransUtil.null2String(params.get("syncExecuteTime"));
        // Only a PRE or AFTER request takes an execute-time list, joined with commas, e.g.
        // ["1","3"] becomes "1,3"; the matching list must then be present in params. Any other
        // trigger type leaves syncExecuteSelect empty.
        if (TriggerTypeEnum.PRE.getType().equalsIgnoreCase(syncExecuteTime)) {
            List<String> preSelectList = (List<String>) params.get("preSelect");
            syncExecuteSelect = preSelectList.stream().collect(Collectors.joining(","));
        } else if (TriggerTypeEnum.AFTER.getType().equalsIgnoreCase(syncExecuteTime)) {
            List<String> afterSelectList = (List<String>) params.get("afterSelect");
            syncExecuteSelect = afterSelectList.stream().collect(Collectors.joining(","));
        }
        List<Long> deleteNodeIdList = new ArrayList<>();
        List<Long> deleteLinkIdList = new ArrayList<>();
        Long startNodeId = -1L;
        Long endNodeId = -1L;
        // The first END and first START node are found so trigger types can be fitted to each
        // target node; if either is missing its id stays -1, and the rules below that use it then
        // only match a target whose id text is "-1".
        List<WfpNodeBaseEntity> allNodeBaseInfoList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
        if (allNodeBaseInfoList.size() > 0) {
            Optional<WfpNodeBaseEntity> first = allNodeBaseInfoList.stream().filter(item -> item.getNodeType() == WfpNodeType.END).findFirst();
            if (first.isPresent()) {
                endNodeId = first.get().getId();
            }

            Optional<WfpNodeBaseEntity> firstStartNodeId = allNodeBaseInfoList.stream().filter(item -> item.getNodeType() == WfpNodeType.START).findFirst();
            if (firstStartNodeId.isPresent()) {
                startNodeId = firstStartNodeId.get().getId();
            }
        }
        // Public actions and actions without an owning object are dropped, so only node- and
        // link-bound actions can be sources, counted for order, or deleted; the public-flag filter
        // needs getPubaction to be non-null.
        allAddActionSetList = addActionDao.listTotalAddActionEntity(workflowId, null, user.getTenantKey());
        allAddActionSetList = allAddActionSetList.stream().filter(item -> !item.getPubaction()).collect(Collectors.toList());
        allAddActionSetList = allAddActionSetList.stream().filter(item -> item.getObjId() != null).collect(Collectors.toList());

        // Sources are picked by id text from selectedAdditionIds, which must be non-null; when
        // nothing matches, execute returns an empty map and touches no target.
        List<AddActionEntity> sourceAddActionEntities = allAddActionSetList.stream().filter(item -> selectedAdditionIds.contains(item.getId() + "")).collect(Collectors.toList());

        if (sourceAddActionEntities != null && sourceAddActionEntities.size() > 0) {
            List<AddActionEntity> finalAddActionEntities = new ArrayList<>();

            if (targetNodeIdList != null && targetNodeIdList.size() > 0) {
                for (String nodeId : targetNodeIdList) {
                    // Each target node gets its own full set of copies. In append mode (syncMode
                    // 0) their orders continue after the highest order already on that node:
                    // existing orders 2 and 5 give three copies orders 6, 7 and 8, and a node with
                    // no actions gives 1, 2 and 3.
                    int maxNumber = 0;
                    if (syncMode == 0) {
                        List<Integer> collect = allAddActionSetList.stream().filter(item -> (item.getObjId() + "").equalsIgnoreCase(nodeId)).map(AddActionEntity::getTriggerOrder).collect(Collectors.toList());
                        maxNumber = collect.size() > 0 ? Collections.max(collect) : 0;
                    }
                    List<AddActionEntity> newList = new ArrayList<>();

                    List<AddActionEntity> sourceAddActionEntitiesTemp = new ArrayList<>();
                    // A fresh deep copy per target keeps the edits below out of the sources and
                    // out of copies made for other targets; if serialization fails, deepCopy falls
                    // back to a new instance of the list's class, so this target may get no
                    // copies.
                    sourceAddActionEntitiesTemp = deepCopy(sourceAddActionEntities);
                    newList.addAll(sourceAddActionEntitiesTemp);

                    for (int index = 0; index < newList.size(); index++) {
                        // Mode 1 forces the requested trigger type and execute times on every
                        // copy; mode 0 keeps each source's trigger but fits it to the target node;
                        // any other value leaves both as copied.
                        if (chooseSyncExcuteTime == 1) {
                            newList.get(index).setTriggerType(TriggerTypeEnum.getTriggerTypeEnum(syncExecuteTime));
                            newList.get(index).setExecuteTime(syncExecuteSelect);
                        } else if (chooseSyncExcuteTime == 0) {
                            // Mode 0 rules, applied in order to the current value: a CREATE
                            // trigger off the start node becomes PRE; an APPROVE trigger on the
                            // end node becomes PRE, and on the start node becomes AFTER; a LINK
                            // trigger becomes PRE. Each rewrite also sets execute time to "1".
                            if (newList.get(index).getTriggerType() != null) {
                                if (!nodeId.equalsIgnoreCase(startNodeId + "") && newList.get(index).getTriggerType().equals(TriggerTypeEnum.CREATE)) {
                                    newList.get(index).setTriggerType(TriggerTypeEnum.PRE);
                                    newList.get(index).setExecuteTime("1");
                                }
                                if (nodeId.equalsIgnoreCase(endNodeId + "") && newList.get(index).getTriggerType().equals(TriggerTypeEnum.APPROVE)) {
                                    newList.get(index).setTriggerType(TriggerTypeEnum.PRE);
                                    newList.get(index).setExecuteTime("1");
                                }
                                if (nodeId.equalsIgnoreCase(startNodeId + "") && newList.get(index).getTriggerType().equals(TriggerTypeEnum.APPROVE)) {
                                    newList.get(index).setTriggerType(TriggerTypeEnum.AFTER);
                                    newList.get(index).setExecuteTime("1");
                                }
                                if (newList.get(index).getTriggerType().equals(TriggerTypeEnum.LINK)) {
                                    newList.get(index).setTriggerType(TriggerTypeEnum.PRE);
                                    newList.get(index).setExecuteTime("1");
                                }
                            }
                            //异常终止选择是，并且选到不是终止节点
                            if (StringUtils.isEmpty(newList.get(index).getExecuteTime()) == false && !nodeId.equalsIgnoreCase(endNodeId + "") && newList.get(index).getExecuteTime().indexOf("5") > -1) {
                                // The test looks for the character 5 anywhere in the execute-time
                                // text, then removes only entries equal to the FORCE_OVER code
                                // from the comma list; if nothing is left, "1" is used so the
                                // action still has an execute time. On the end node the list is
                                // kept as it is.
                                String forceOverFlag = ExecuteTimeEnum.FORCE_OVER.getType() + "";
                                String replaceExecuteTime = Arrays.stream(newList.get(index).getExecuteTime().split(",")).filter(item -> !item.equals(forceOverFlag)).collect(Collectors.joining(","));
                                if (StringUtils.isEmpty(replaceExecuteTime)) {
                                    replaceExecuteTime = "1";
                                }
                                newList.get(index).setExecuteTime(replaceExecuteTime);
                            }

                        }
                        // Ownership moves to the target node; getAddActionLogEntity later names
                        // the object from objId, so this must be set before the copy is logged.
                        newList.get(index).setObjId(DataTransUtil.getLongValue(nodeId));
                        // Replace mode keeps the source orders, since the target's old actions are
                        // deleted later.
                        if (syncMode == 0) {
                            newList.get(index).setTriggerOrder(maxNumber + index + 1);
                        }

                        // Field mappings are cloned, not shared: each mapping row under the old
                        // action id gets a new id and one new shared foreign key, which becomes
                        // the copy's actionId, so edits to the copy's mapping leave the source's
                        // alone. With no rows, actionId keeps pointing at the source's key.
                        if (newList.get(index).getActionType().equals(AddActionTypeEnum.FIELD_MAPPING)) {
                            List<FieldMappingEntity> fieldMappingEntityList = fieldMappingDao.getFieldMappingEntity(newList.get(index).getActionId(), user.getTenantKey());
                            if (fieldMappingEntityList != null && fieldMappingEntityList.size() > 0) {
                                long foreignKeyId = IdGenerator.generate();
                                fieldMappingEntityList.forEach(item -> {
                                    item.setId(IdGenerator.generate());
                                    item.setForeignKey(foreignKeyId);
                                });
                                newList.get(index).setActionId(foreignKeyId);
                                for (FieldMappingEntity fieldMappingEntity : fieldMappingEntityList) {
                                    fieldMappingDao.saveFieldMappingEntity(fieldMappingEntity);
                                }
                            }
                        }
                        // Custom-trigger flow actions get their external form copied; customDataId
                        // becomes the new form id, or -1 when the form cannot be read or copied,
                        // while an id of zero or below is kept.
                        if (newList.get(index).getActionType() == AddActionTypeEnum.ACTION_FLOW && "CustomTrigger".equals(newList.get(index).getEventType())) {
                            //复制外部表单的 转换key
                            newList.get(index).setCustomDataId(getNewCustomDataId(newList.get(index).getCustomDataId(), newList.get(index).getActionId(), new HashMap<>(), user));
                        }
                        // A condition set other than -1 is copied under the CHECKOPERATE source,
                        // so the copy gets its own condition key.
                        if (newList.get(index).getConditionKey() != null && newList.get(index).getConditionKey() != -1) {
                            long newConditionKey = conditionSetUtil.copyConditionSet(ConditionSource.CHECKOPERATE.getType(), newList.get(index).getConditionKey(), user);
                            newList.get(index).setConditionKey(newConditionKey);
                        }
                    }
                    finalAddActionEntities.addAll(newList);

                    // In replace mode (syncMode 1) the node is only queued here; deletion runs
                    // after all copies are prepared.
                    if (syncMode == 1) {
                        deleteNodeIdList.add(DataTransUtil.getLongValue(nodeId));
                    }
                }
            }
            if (targetLinkIdList != null && targetLinkIdList.size() > 0) {
                for (String linkId : targetLinkIdList) {
                    // Links follow the node loop, except that every copy is forced to the LINK
                    // trigger whatever chooseSyncExcuteTime says, and keeps the execute time it
                    // was copied with.
                    int maxNumber = 0;
                    if (syncMode == 0) {
                        List<Integer> collect = allAddActionSetList.stream().filter(item -> (item.getObjId() + "").equalsIgnoreCase(linkId)).map(AddActionEntity::getTriggerOrder).collect(Collectors.toList());
                        maxNumber = collect.size() > 0 ? Collections.max(collect) : 0;
                    }
                    List<AddActionEntity> newList = new ArrayList<>();

                    List<AddActionEntity> sourceAddActionEntitiesTemp = new ArrayList<>();
                    sourceAddActionEntitiesTemp = deepCopy(sourceAddActionEntities);
                    newList.addAll(sourceAddActionEntitiesTemp);

                    for (int index = 0; index < newList.size(); index++) {
                        newList.get(index).setTriggerType(TriggerTypeEnum.LINK);
                        newList.get(index).setObjId(DataTransUtil.getLongValue(linkId));
                        if (syncMode == 0) {
                            newList.get(index).setTriggerOrder(maxNumber + index + 1);
                        }
                        if (!newList.get(index).getTriggerType().equals(TriggerTypeEnum.LINK)) {
                            newList.get(index).setTriggerType(TriggerTypeEnum.LINK);
                            newList.get(index).setExecuteTime("");
                        }
                        // Field mappings, external forms and condition sets are cloned exactly as
                        // for nodes.
                        if (newList.get(index).getActionType().equals(AddActionTypeEnum.FIELD_MAPPING)) {
                            List<FieldMappingEntity> fieldMappingEntityList = fieldMappingDao.getFieldMappingEntity(newList.get(index).getActionId(), user.getTenantKey());
                            if (fieldMappingEntityList != null && fieldMappingEntityList.size() > 0) {
                                long foreignKeyId = IdGenerator.generate();
                                fieldMappingEntityList.forEach(item -> {
                                    item.setId(IdGenerator.generate());
                                    item.setForeignKey(foreignKeyId);
                                });
                                newList.get(index).setActionId(foreignKeyId);
                                for (FieldMappingEntity fieldMappingEntity : fieldMappingEntityList) {
                                    fieldMappingDao.saveFieldMappingEntity(fieldMappingEntity);
                                }
                            }
                        }
                        if (newList.get(index).getActionType() == AddActionTypeEnum.ACTION_FLOW && "CustomTrigger".equals(newList.get(index).getEventType())) {
                            //复制外部表单的 转换key
                            newList.get(index).setCustomDataId(getNewCustomDataId(newList.get(index).getCustomDataId(), newList.get(index).getActionId(), new HashMap<>(), user));
                        }
                        if (newList.get(index).getConditionKey() != null && newList.get(index).getConditionKey() != -1) {
                            long newConditionKey = conditionSetUtil.copyConditionSet(ConditionSource.CHECKOPERATE.getType(), newList.get(index).getConditionKey(), user);
                            newList.get(index).setConditionKey(newConditionKey);
                        }
                    }
                    finalAddActionEntities.addAll(newList);

                    // The link is queued for deletion of its old actions in replace mode.
                    if (syncMode == 1) {
                        deleteLinkIdList.add(DataTransUtil.getLongValue(linkId));
                    }
                }
            }

            // Old actions are deleted before the copies are saved, and their ids come from the
            // snapshot taken at the start, so none of the new copies are among those removed.
            // Nodes are deleted with trigger type ALL, links with LINK.
            if (deleteNodeIdList.size() > 0) {
                for (Long nodeId : deleteNodeIdList) {
                    deleteAddActionList(DataTransUtil.getLongValue(nodeId), true);
                }
            }
            if (deleteLinkIdList.size() > 0) {
                for (Long linkId : deleteLinkIdList) {
                    deleteAddActionList(DataTransUtil.getLongValue(linkId), false);
                }
            }
            if (finalAddActionEntities.size() > 0) {
                // 创建一个DateTimeFormatter对象，并指定日期时间格式
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                // The name suffix is the current time in parentheses, built once so every copy
                // from this run carries the same one.
                String after = "(" + DateTransformer.transforDateFromString(LocalDateTime.now().format(formatter)) + ")";
                finalAddActionEntities.forEach(item -> {
                    // Each copy gets a new id, creator and times from the current user and clock,
                    // and a sync flag of 1; it is logged before it is saved.
                    item.setId(IdGenerator.generate());
                    item.setActionName(item.getActionName() + after);
                    item.setCreateTime(LocalDateTime.now());
                    item.setUpdateTime(LocalDateTime.now());
                    item.setCreator(user.getUserId());
                    item.setSync(1);
                    addActionUtil.writeOperateLog(null, getAddActionLogEntity(item));
                    addActionDao.saveAddActionEntity(item);
                });
                // Only copies placed on sourceObjId are returned under collectAddActionEntities; a
                // run with no copies returns an empty map.
                List<AddActionEntity> collectAddActionEntities = finalAddActionEntities.stream().filter(item -> item.getObjId().equals(sourceObjId)).collect(Collectors.toList());
                resultMap.put("collectAddActionEntities", collectAddActionEntities);
            }
            return resultMap;
        }else {
            return resultMap;
        }
    }

    /**
     * Deep copy by a Java serialization round trip, so the object and everything it reaches must
     * be Serializable, and the result shares no mutable state with the input. Null gives null. On
     * any failure it logs and returns a new instance from the class's no-arg constructor, or null
     * if that fails too.
     */
    public <T> T deepCopy(T object) {
        if (object == null) {
            return null;
        }
        T copy = null;
        try {
            // 将对象写入字节流
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // flush pushes buffered object data into the byte array before it is read back.
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();

            // 从字节流中读取对象
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            copy = (T) objectInputStream.readObject();
        } catch (Exception e) {
            log.error("deepCopy err", e);
            try {
                copy = (T) object.getClass().newInstance();
            } catch (Exception ex) {
                log.error("deepCopy newInstance err", ex);
            }
        }

        return copy;
    }

    /**
     * Deletes, through the add-action service, every action in the start-of-run snapshot owned by
     * targetObjId. Ids of 0 or below -1 return at once, so -1 and positive ids pass; an object
     * with no actions in the snapshot makes no call. The flag picks the trigger type sent: ALL for
     * a node, LINK for a link.
     */
    public void deleteAddActionList(Long targetObjId, Boolean isNodeFlag) {
        if (targetObjId == 0L || targetObjId < -1) {
            return;
        }
        List<AddActionEntity> delTargetAddActionEntities = allAddActionSetList.stream().filter(item -> item.getObjId().equals(targetObjId)).collect(Collectors.toList());
        if (delTargetAddActionEntities != null && delTargetAddActionEntities.size() > 0) {
            //准备参数，调用接口
            List<Long> delAddActionIdList = delTargetAddActionEntities.stream().map(BaseEntity::getId).collect(Collectors.toList());
            List<String> delAddActionStringIdList = delAddActionIdList.stream().map(String::valueOf).collect(Collectors.toList());

            DeleteAddActionVO deleteAddActionVO = new DeleteAddActionVO();
            deleteAddActionVO.setWorkflowId(workflowId);
            deleteAddActionVO.setObjId(targetObjId);
            if (isNodeFlag) {
                deleteAddActionVO.setTriggerType(TriggerTypeEnum.ALL.getType());
            } else {
                deleteAddActionVO.setTriggerType(TriggerTypeEnum.LINK.getType());
            }
            deleteAddActionVO.setDelList(delAddActionStringIdList);
            // The service is resolved for the current user from OrgUtil rather than for the
            // command's user.
            AddActionServiceImpl addActionService = ServiceUtil.getService(AddActionServiceImpl.class, OrgUtil.getCurrentUser());
            addActionService.deleteAddAction(deleteAddActionVO);
        }
    }

    /**
     * Builds the log record for a copy: copies its fields, formats execute time through
     * addActionUtil, and sets id and objName to the owning workflow for public actions or to the
     * node or link otherwise. Any error is logged and an empty record returned, so a failure here
     * does not stop the save.
     */
    public AddActionLogEntity getAddActionLogEntity(AddActionEntity addActionEntity) {
        try {
            AddActionLogEntity addActionLogEntity = new AddActionLogEntity();

            addActionLogEntity.setTriggerType(addActionEntity.getTriggerType());
            addActionLogEntity.setActionName(addActionEntity.getActionName());
            addActionLogEntity.setActionType(addActionEntity.getActionType());
            addActionLogEntity.setActionId(addActionEntity.getActionId());
            addActionLogEntity.setExecuteTime(addActionUtil.getExecuteTime(addActionEntity.getExecuteTime(), addActionEntity.getTriggerType()));
            addActionLogEntity.setConditionKey(addActionEntity.getConditionKey());
            addActionLogEntity.setOpen(addActionEntity.getOpen());
            addActionLogEntity.setAsync(addActionEntity.getAsync());
            addActionLogEntity.setPubaction(addActionEntity.getPubaction());
            addActionLogEntity.setCustomDataId(addActionEntity.getCustomDataId());
            addActionLogEntity.setEventType(addActionEntity.getEventType());

            // A null public flag counts as not public. Workflow ids and node or link ids share
            // idsMap; a missing workflow or link is cached with an empty name so it is not looked
            // up again.
            if (addActionEntity.getPubaction() != null && addActionEntity.getPubaction()) {
                //id是流程id
                if (idsMap.get(addActionEntity.getWorkflowId()) == null) {
                    WfpBaseInfoEntity baseInfo = baseInfoService.getBaseInfo(addActionEntity.getWorkflowId());
                    if (baseInfo == null) {
                        idsMap.put(addActionEntity.getWorkflowId(), "");
                    } else {
                        idsMap.put(addActionEntity.getWorkflowId(), baseInfo.getWorkflowName());
                    }
                }
                addActionLogEntity.setId(addActionEntity.getWorkflowId());
                addActionLogEntity.setObjName(idsMap.get(addActionEntity.getWorkflowId()));
            } else {
                //id是节点id
                if (idsMap.get(addActionEntity.getObjId()) == null) {
                    // A LINK trigger means objId is a link id; any other trigger type treats objId
                    // as a node id.
                    if (addActionEntity.getTriggerType() == TriggerTypeEnum.LINK) {
                        //连线
                        WfpNodeLinkEntity nodeLinkEntity = linkInfoService.getLinkById(addActionEntity.getObjId());
                        if (nodeLinkEntity == null) {
                            idsMap.put(addActionEntity.getObjId(), "");
                        } else {
                            idsMap.put(addActionEntity.getObjId(), nodeLinkEntity.getLinkName());
                        }
                    } else {
                        //节点
                        String nodeName = wfpNodeUtil.getNodeNameById(addActionEntity.getObjId(), this.user);
                        idsMap.put(addActionEntity.getObjId(), nodeName);
                    }
                }
                addActionLogEntity.setId(addActionEntity.getObjId());
                addActionLogEntity.setObjName(idsMap.get(addActionEntity.getObjId()));
            }
            return addActionLogEntity;
        } catch (Exception e) {
            log.error("addAction~updateConditionKey~error", e);
            return new AddActionLogEntity();
        }
    }

    /**
     * Copies an external form: reads it by the source id, inserts a new form record for the
     * current tenant and user to get a new id, gives table rows new ids and remapped values, then
     * saves the form content under the new id. Returns the input unchanged when either id is zero
     * or below, and -1 when the form is missing or the insert fails.
     */
    private long getNewCustomDataId(long customDataId, long actionId, Map<Long, Long> idMap, WeaUser user) {
        if (customDataId <= 0 || actionId <= 0) {
            return customDataId;
        }

        long newCustomDataId = -1L;
        try {
            OutFormDto outForm = outFormService.getOutForm(customDataId, OrgUtil.transWeaUser2Employee(user));
            if (outForm != null) {
                OutFormEntity outFormEntity = new OutFormEntity();
                outFormEntity.init(user.getTenantKey(), user.getUserId());
                outFormEntity.setFormType(DataTransUtil.null2String(outForm.getFormType()));
                outFormEntity.setBusinessModule(DataTransUtil.null2String(outForm.getBusinessModule()));
                outFormEntity.setCustomId(DataTransUtil.getLongValue(outForm.getCustomId()));

                // insert fills the entity id, which becomes the id the copied content is saved
                // under.
                outFormDao.insert(outFormEntity);
                newCustomDataId = outFormEntity.getId();

                List<OutFormTableDto> tableList = outForm.getTableList();
                if (tableList != null && tableList.size() > 0) {
                    for (OutFormTableDto tableDto : tableList) {
                        // Each table row gets a fresh id and its primary map cleared, so the saved
                        // copy does not reuse the source rows.
                        tableDto.setId(IdGenerator.generate());
                        tableDto.setPrimaryMap(null);

                        Map<String, OutFieldValue> newExtFieldDatas = new HashMap<>();
                        Map<String, OutFieldValue> extFieldDatas = tableDto.getExtFieldDatas();
                        if (extFieldDatas != null) {
                            for (Iterator<Map.Entry<String, OutFieldValue>> it = extFieldDatas.entrySet().iterator(); it.hasNext(); ) {
                                Map.Entry<String, OutFieldValue> entry = it.next();
                                String switchType = entry.getValue().getSwitchType();
                                OutFieldValue value = entry.getValue();
                                // Only formField values are treated as ids: with idMap {11→22}, a
                                // value of 11 becomes 22; other values and other switch types are
                                // carried over unchanged into the new map.
                                if ("formField".equals(switchType)) {
                                    long fieldValue = DataTransUtil.getLongValue((Object) value.getValue());
                                    if (idMap.containsKey(fieldValue)) {
                                        value.setValue(idMap.get(fieldValue));
                                    }
                                }

                                newExtFieldDatas.put(entry.getKey(), entry.getValue());
                            }
                            tableDto.setExtFieldDatas(newExtFieldDatas);
                        }

                        Object extBasisValue = tableDto.getExtBasisValue();
                        // A map-shaped basis value holds a detail table id under the key value,
                        // remapped the same way as form fields.
                        if (extBasisValue instanceof Map) {
                            Long detailTableId = DataTransUtil.getLongValue(((Map) extBasisValue).get("value"));
                            if (idMap.containsKey(detailTableId)) {
                                ((Map) extBasisValue).put("value", idMap.get(detailTableId));
                                tableDto.setExtBasisValue(extBasisValue);
                            }
                        }
                    }
                }

                // The form read from the source, with its edited tables, is saved under the new
                // id.
                outFormService.saveOutForm(newCustomDataId, outForm, OrgUtil.transWeaUser2Employee(user));
            } else {
                log.info("outForm is null:{}", customDataId);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed; the caller gets -1, or the new id if the failure
            // came after the insert.
            log.info("err", e);
        }

        return newCustomDataId;
    }

}
