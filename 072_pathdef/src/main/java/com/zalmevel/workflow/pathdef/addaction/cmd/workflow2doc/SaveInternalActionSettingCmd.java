/*
 * Saves the complete list of built-in actions submitted for one workflow by reconciling it against
 * the stored add-action rows. execute first loads every row of the workflow and tenant, records
 * the highest trigger order per trigger type and object, and keeps the in-scope rows in dataMap
 * keyed by id as a string. Each submitted item then updates the matching row or inserts a new one.
 * Rows left in dataMap afterwards are deleted. Every change writes an operate log with before and
 * after snapshots built by getAddActionLogEntity.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd.workflow2doc;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.InternalActionEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.addaction.AddActionLogEntity;
import com.zalmevel.workflow.common.entity.addaction.InternalActionVo;
import com.zalmevel.workflow.common.entity.addaction.SaveInternalActionListVo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * SaveInternalActionSettingCmd
 * 保存内置动作设置
 */
public class SaveInternalActionSettingCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(SaveInternalActionSettingCmd.class);
    /**
     * Request holding the workflow id, the action list, the module, the ESB flag and, for ESB, the
     * single action id and name.
     */
    SaveInternalActionListVo saveInternalActionListVO;
    /**
     * Key is the trigger type string joined with the object id. The value is the highest trigger
     * order seen, used to give a new row the next order. These maps are filled in execute and
     * never cleared, so they carry over if execute runs again on the same instance.
     */
    Map<String, Integer> maxOrderMap = new HashMap<String, Integer>();
    /**
     * Stored rows in scope for this save, keyed by String.valueOf(id). Entries are removed as they
     * are updated, so whatever remains at the end is deleted.
     */
    Map<String, AddActionEntity> dataMap = new HashMap<String, AddActionEntity>();

    @Autowired
    AddActionDao addActionDao;
    @Autowired
    AddActionUtil addActionUtil;

    @Autowired
    WfpNodeUtil wfpNodeUtil;
    /**
     * Caches object display names for the log snapshots. For public actions the key is the
     * workflow id, otherwise the node or link id. An empty string marks a failed lookup so it is
     * not repeated.
     */
    private Map<Long, String> idsMap = new HashMap<Long, String>();
    private BaseSetServiceImpl baseInfoService;
    private NodeLinkServiceImpl linkInfoService;

    /**
     * The user is stored in the inherited field. execute later uses it for the tenant key, the
     * creator and service lookups.
     */
    public SaveInternalActionSettingCmd(SaveInternalActionListVo saveInternalActionListVO, WeaUser user) {
        this.saveInternalActionListVO = saveInternalActionListVO;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // Returns no business log context. Changes are recorded per row through
        // addActionUtil.writeOperateLog instead.
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The services are resolved here for the current user. getAddActionLogEntity uses them, so
        // log snapshots depend on execute having set them first.
        this.baseInfoService = ServiceUtil.getService(BaseSetServiceImpl.class, user);
        this.linkInfoService = ServiceUtil.getService(NodeLinkServiceImpl.class, user);
        List<InternalActionVo> list = saveInternalActionListVO.getList();
        Long workflowId = saveInternalActionListVO.getWorkflowId();
        Set<Long> actionIds = new HashSet<>();
        // Ids of every built-in action in the requested module define which stored rows this save
        // may update or delete in non-ESB mode.
        InternalActionEnum.getActionEnumByModule(saveInternalActionListVO.getInternalActionModule())
                .forEach(v -> actionIds.add(v.getId()));
        AddActionEntity addActionEntitySearch = new AddActionEntity();
        addActionEntitySearch.setWorkflowId(workflowId);
        addActionEntitySearch.setTenantKey(user.getTenantKey());
        List<AddActionEntity> addActionEntityList = addActionDao.getAddActionEntity(addActionEntitySearch);
        boolean isEsb = saveInternalActionListVO.isEsb();
        Map<Long, AddActionLogEntity> oldAddActionLogEntitiesMap = new HashMap<>();

        for (AddActionEntity actionEntity : addActionEntityList) {
            int tempOrder = actionEntity.getTriggerOrder();
            String tempTriggerType = actionEntity.getTriggerType().getType();
            Long objId = actionEntity.getObjId();
            // A missing key counts as 1, so orders of 1 or lower never enter the map. For example,
            // stored orders 1 and 3 under the same key leave 3.
            Integer maxOrder = Optional.ofNullable(maxOrderMap.get(tempTriggerType + objId)).orElse(1);
            if (tempOrder > maxOrder)
                // 如果order比已保存的动作都大则更新maxOrderMap的值
                maxOrderMap.put(tempTriggerType + objId, tempOrder);

            // Rows outside the scope are neither in dataMap nor deleted, though they still raised
            // maxOrderMap above.
            if ((!isEsb && actionIds.contains(actionEntity.getActionId())) // 非esb下此动作在内置动作范围内时才放到dataMap
                    || (isEsb && actionEntity.getActionId().equals(saveInternalActionListVO.getActionId()))) { // esb下只有此动作才放到dataMap
                // The snapshot must be taken now. The update branch mutates this same entity
                // object, which would otherwise overwrite the "before" state.
                oldAddActionLogEntitiesMap.put(actionEntity.getId(), getAddActionLogEntity(actionEntity));
                dataMap.put(actionEntity.getId() + "", actionEntity);
            }
        }

        // One counter is shared by updates and inserts, so listOrder follows the position in the
        // submitted list, 1 through n.
        int listOrder = 1;// 内置动作顺序id从1依次递增，如果表中存在此工作流的内置动作，则再次保存时此字段值会刷新
        for (InternalActionVo internalActionVO : list) {
            String id = internalActionVO.getId();
            String objType = internalActionVO.getObjType();
            Long actionId = internalActionVO.getExecuteAction();
            String executeTimeStr = "";
            // Joins the execute-time entries with commas. For example, ["a","b"] builds "a,b," and
            // the trailing comma is then cut to give "a,b". An empty or null list leaves "".
            if (CollectionUtils.isNotEmpty(internalActionVO.getExecuteTime())) {
                List<String> executeTime = internalActionVO.getExecuteTime();
                for (String s : executeTime) {
                    executeTimeStr += s + ",";
                }
                if (executeTimeStr.endsWith(",")) {
                    executeTimeStr = executeTimeStr.substring(0, executeTimeStr.length() - 1);
                }
            }
            // actionName组装： interfaceName//##split##//(动作名称)
            String interfaceName = internalActionVO.getInterfaceName() + "//##split##//" + "(" +
                    (isEsb ? saveInternalActionListVO.getActionName() :
                            InternalActionEnum.getActionEnumById(actionId).getName()) + ")";

            // 节点、连线id
            long objId = -1;
            // Only the first node or link entry is used. With none, objId stays -1, which below
            // marks the row as a public action.
            if (internalActionVO.getNodeOrLinkName() != null && internalActionVO.getNodeOrLinkName().size() != 0) {
                Map<String, Object> nodeOrLinkName = internalActionVO.getNodeOrLinkName().get(0);
                objId = DataTransUtil.getLongValue(nodeOrLinkName.get("id"));
            }

            // 更新 or 新增
            if (dataMap.get(id)!= null) {
                // 更新
                AddActionEntity addActionEntity = dataMap.get(id);
                addActionEntity.setActionId(actionId);
                addActionEntity.setActionName(interfaceName);
                addActionEntity.setTriggerType(TriggerTypeEnum.getTriggerTypeEnum(objType));
                addActionEntity.setObjId(objId);
                addActionEntity.setTenantKey(user.getTenantKey());
                addActionEntity.setOpen(internalActionVO.isOpen());
                addActionEntity.setAsync(internalActionVO.isAsync());
                addActionEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                addActionEntity.setExecuteTime(executeTimeStr);
                addActionEntity.setConditionKey(internalActionVO.getConditionKey());
                // A row with no node or link (objId -1 or 0) becomes a public action. Its log
                // snapshot is then named after the workflow rather than a node.
                addActionEntity.setPubaction(objId <= 0);
                addActionEntity.setListOrder(listOrder++);
                // An explicit orderId from the request replaces the stored trigger order. Without
                // it, the existing order is kept.
                if (internalActionVO.getOrderId() != null) {
                    addActionEntity.setTriggerOrder(Integer.valueOf(internalActionVO.getOrderId()));
                }
                addActionDao.updateAddActionEntity(addActionEntity);
                // Removing the entry protects the row from the deletion pass at the end.
                dataMap.remove(id);
                // The snapshot map is keyed by Long, while the request id is a String, so it is
                // converted before lookup.
                addActionUtil.writeOperateLog(oldAddActionLogEntitiesMap.get(Convert.toLong(id)), getAddActionLogEntity(addActionEntity));
            } else {
                // 获取最大的order值
                Integer maxOrder = Optional.ofNullable(maxOrderMap.get(objType + objId)).orElse(1);
                // A new row goes after the highest order under its key. For example, a stored
                // maximum of 3 gives 4, and no stored row gives 2. The increased value is written
                // back so a second new item under the same key gets 5.
                maxOrder++;
                maxOrderMap.put(objType + objId, maxOrder);

                AddActionEntity addActionEntity = new AddActionEntity();
                // A request id that matches no in-scope row, including an empty one, always leads
                // to a fresh generated id. The submitted id is not reused.
                addActionEntity.setId(IdGenerator.generate());
                addActionEntity.setActionId(actionId);
                addActionEntity.setWorkflowId(workflowId);
                addActionEntity.setOpen(internalActionVO.isOpen());
                addActionEntity.setActionName(interfaceName);
                addActionEntity.setAsync(internalActionVO.isAsync());
                addActionEntity.setActionId(actionId);
                // ESB saves are stored as action-flow rows, all others as built-in action rows.
                addActionEntity.setActionType(isEsb? AddActionTypeEnum.ACTION_FLOW : AddActionTypeEnum.INTERNAL_ACTION);
                addActionEntity.setTriggerType(TriggerTypeEnum.getTriggerTypeEnum(objType));
                addActionEntity.setObjId(objId);
                addActionEntity.setExecuteTime(executeTimeStr);
                addActionEntity.setCreator(user.getUserId());
                addActionEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                addActionEntity.setTenantKey(user.getTenantKey());
                addActionEntity.setTriggerOrder(maxOrder);
                addActionEntity.setConditionKey(internalActionVO.getConditionKey());
                addActionEntity.setPubaction(objId <= 0);
                addActionEntity.setListOrder(listOrder++);
                if (internalActionVO.getOrderId() != null) {
                    // As in the update branch, an explicit orderId overrides the computed
                    // maxOrder.
                    addActionEntity.setTriggerOrder(Integer.valueOf(internalActionVO.getOrderId()));
                }
                 // 新增entity
                addActionDao.saveAddActionEntity(addActionEntity);
                // A null "before" snapshot records a creation.
                addActionUtil.writeOperateLog(null, getAddActionLogEntity(addActionEntity));
            }
        }

        // 删除多余的
        for (Map.Entry<String, AddActionEntity> entry : dataMap.entrySet()) {
            // Each row still in dataMap was in scope but absent from the submitted list. It is
            // deleted with the current time, and the log gets a null "after" snapshot.
            addActionDao.deleteAddActionById(entry.getValue().getId(), workflowId, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            addActionUtil.writeOperateLog(getAddActionLogEntity(entry.getValue()), null);
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        return map;
    }

    /**
     * Builds a log snapshot by copying the row's fields and resolving a display name for the
     * object it is attached to. Public actions take the workflow name; link-triggered rows take
     * the link name; other rows take the node name. Names are cached in idsMap. Any exception is
     * logged and an empty AddActionLogEntity is returned, so logging never aborts the save.
     */
    public AddActionLogEntity getAddActionLogEntity(AddActionEntity addActionEntity) {
        try {
            AddActionLogEntity addActionLogEntity = new AddActionLogEntity();
            addActionLogEntity.setTriggerType(addActionEntity.getTriggerType());
            addActionLogEntity.setActionName(addActionEntity.getActionName());
            addActionLogEntity.setActionType(addActionEntity.getActionType());
            addActionLogEntity.setActionId(addActionEntity.getActionId());
            // The stored comma-joined execute time is turned into its log form together with the
            // trigger type.
            addActionLogEntity.setExecuteTime(addActionUtil.getExecuteTime(addActionEntity.getExecuteTime(), addActionEntity.getTriggerType()));
            addActionLogEntity.setConditionKey(addActionEntity.getConditionKey());
            addActionLogEntity.setOpen(addActionEntity.getOpen());
            addActionLogEntity.setAsync(addActionEntity.getAsync());
            addActionLogEntity.setPubaction(addActionEntity.getPubaction());
            addActionLogEntity.setCustomDataId(addActionEntity.getCustomDataId());
            addActionLogEntity.setEventType(addActionEntity.getEventType());
            // A null pubaction flag falls to the node or link branch, as for false.
            if (addActionEntity.getPubaction()!= null && addActionEntity.getPubaction()) {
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
                if (idsMap.get(addActionEntity.getObjId()) == null) {
                    // Only LINK triggers are looked up as links. Every other trigger type is
                    // treated as a node id.
                    if (addActionEntity.getTriggerType()==TriggerTypeEnum.LINK) {
                        WfpNodeLinkEntity nodeLinkEntity = linkInfoService.getLinkById(addActionEntity.getObjId());
                        if (nodeLinkEntity == null) {
                            idsMap.put(addActionEntity.getObjId(), "");
                        } else {
                            idsMap.put(addActionEntity.getObjId(), nodeLinkEntity.getLinkName());
                        }
                    } else {
                        String nodeName = wfpNodeUtil.getNodeNameById(addActionEntity.getObjId(), user);
                        idsMap.put(addActionEntity.getObjId(), nodeName);
                    }
                }
                addActionLogEntity.setId(addActionEntity.getObjId());
                addActionLogEntity.setObjName(idsMap.get(addActionEntity.getObjId()));
            }
            return addActionLogEntity;
        } catch (Exception e) {
            // Catches failures from the name lookups and field copies. The caller then logs an
            // empty snapshot instead.
            log.error("addAction~updateConditionKey~error", e);
            return new AddActionLogEntity();
        }
    }
}
