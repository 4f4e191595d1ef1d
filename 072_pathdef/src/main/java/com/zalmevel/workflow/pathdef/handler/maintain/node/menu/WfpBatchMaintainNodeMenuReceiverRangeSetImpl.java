/*
 * Copies one receiver range configuration onto many workflow nodes in a single batch-maintenance
 * call. The source configuration is a main record identified by mainId, with base receiver rows
 * (type 0) and advanced configs that each own receiver rows (type 1) and operator rows.
 * doGetLayout clears leftover records stored under workflow id and node id 999 and returns their
 * ids. doSaveLayout loads the whole source tree once, calls copyData for every workflow/node pair,
 * and then removes the source with doClean. copyData either creates or updates the target main
 * record, rebuilds the detail rows for the chosen mode, and gives each copied row a fresh id and
 * fresh multi-data keys.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.node.menu;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.pathdef.maintain.WfpMaintainNodeDataDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpOperatorRangeDtEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeAdEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeDtEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.OperatorRangeDtDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeAdDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDtDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 节点设置-操作菜单设置-接收人范围设置，批量维护实现类
 */
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.NODE_MENU_RECEIVER_RANGE_SET, enable = true, desc = "节点设置-操作菜单设置-接收人范围设置，批量维护实现类")
public class WfpBatchMaintainNodeMenuReceiverRangeSetImpl extends WfpBatchMaintainBaseHandler {

    private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainNodeMenuReceiverRangeSetImpl.class);

    // 虚拟主表id
    private static final long VIRTUAL_ID = 999L;

    /**
     * The four DAOs cover the receiver range tree: main records, receiver detail rows (type flag 0
     * for base, 1 for advanced), advanced configs linked to a main record by commonId, and
     * operator rows under an advanced config. Every call passes the tenant key.
     */
    @Autowired
    private ReceiverRangeDao receiverRangeDao;

    @Autowired
    private ReceiverRangeDtDao receiverRangeDtDao;

    @Autowired
    private ReceiverRangeAdDao receiverRangeAdDao;

    @Autowired
    private OperatorRangeDtDao operatorRangeDtDao;

    /**
     * Supplies no layout configuration for this card and always returns null.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        return null;
    }

    /**
     * Loads every receiver range main record whose workflow id and node id are both 999 for the
     * user's tenant and deletes each one with its children through doClean. It returns their ids
     * under "cleanIds", which is an empty list when nothing was found.
     */
    @Override
    public Map<String, Object> doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        Map<String, Object> result = new HashMap<>();
        List<Long> cleanIds = new ArrayList<>();
        WeaUser user = requestParams.getUser();

        // 虚拟主表id默认为999, 取出全部的自定义接收人范围的数据
        List<WfpReceiverRangeEntity> rangeEntityList = receiverRangeDao.getByWfIdAndNodeId(VIRTUAL_ID, VIRTUAL_ID, user.getTenantKey());
        for (WfpReceiverRangeEntity wfpReceiverRangeEntity : rangeEntityList) {
            long mainId = wfpReceiverRangeEntity.getId();
            cleanIds.add(mainId);
            doClean(mainId, user);
        }
        // Logs only when at least one record was removed, so opening the layout with nothing
        // stored under 999 writes no log line.
        if (cleanIds.size() > 0) {
            log.info("==dev===WfpBatchMaintainNodeMenuReceiverRangeSetImpl清楚接收人范围数据！cleanIds：" + cleanIds + "==userId：" + user.getUserId() + "==租户key：" + user.getTenantKey() + "==清除时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        result.put("cleanIds", cleanIds);

        return result;
    }

    /**
     * Expects scene, mainId, modetype, isopen and allowOperator in formDatas and a node list on
     * the entity. On success it returns result true. A bad parameter or a missing source returns
     * result false with a message, and nothing is written in that case.
     */
    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        Map<String, Object> response = new HashMap<>();
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        // The scene arrives as a number and is mapped to the enum. A null result is rejected by
        // the check below.
        ReceiverRangeSceneEnum sceneEnum = ReceiverRangeSceneEnum.getScene(DataTransUtil.getIntValue(formDatas.get("scene")));
        long mainId = DataTransUtil.getLongValue(formDatas.get("mainId"));
        int modetype = DataTransUtil.getIntValue(formDatas.get("modetype"));
        // Only the exact string "true" turns the flag on. A null, "1" or "TRUE" all give false.
        boolean isopen = "true".equals(DataTransUtil.null2String(formDatas.get("isopen")));
        boolean allowOperator = "true".equals(DataTransUtil.null2String(formDatas.get("allowOperator")));

        // For example, mainId 0 or modetype -1 fails here before any lookup. A missing mainId or
        // modetype is read as 0 by DataTransUtil only if it defaults that way, so a missing mainId
        // is caught only when it converts to a value of 0 or less.
        if (sceneEnum == null || mainId <= 0 || modetype < 0) {
            response.put("result", false);
            response.put("msg", SystemEnv.getHtmlLabelName(53781L, "保存失败！"));
            response.put("noteMsg", SystemEnv.getHtmlLabelName(184630L, "参数异常，请检查参数"));
            return response;
        }

        WeaUser user = layoutDataEntity.getUser();
        String tenantKey = user.getTenantKey();

        // 取出接收人范围配置
        WfpReceiverRangeEntity formEntity = receiverRangeDao.selectById(mainId, tenantKey);
        // Without the source main record there is nothing to copy, so the method fails with its
        // own note message.
        if (formEntity == null) {
            response.put("result", false);
            response.put("msg", SystemEnv.getHtmlLabelName(53781L, "保存失败！"));
            response.put("noteMsg", SystemEnv.getHtmlLabelName(184631L, "接收人范围主表信息不存在"));
            return response;
        }
        // 取出全部的基础接收人
        List<WfpReceiverRangeDtEntity> fromReceiverDtList = receiverRangeDtDao.getRangeInfoListByMainId(mainId, 0, tenantKey);
        // 取出所有的高级接收人
        List<WfpReceiverRangeAdEntity> advanceList = receiverRangeAdDao.selectByCommonId(mainId, tenantKey);
        // 存放所有的高级接收人
        List<WfpReceiverRangeDtEntity> advanceReceiverDtList = new ArrayList<>();
        // 存放所有的操作者范围
        List<WfpOperatorRangeDtEntity> advanceOperatorDtList = new ArrayList<>();
        // The advanced receiver and operator rows of all advanced configs are gathered into two
        // flat lists. Each row keeps its mainId pointing at its source advanced config, and
        // copyData remaps that id per target.
        if (advanceList.size() > 0) {
            for (WfpReceiverRangeAdEntity adEntity : advanceList) {
                // 取出高级配置下的全部的接收人范围
                advanceReceiverDtList.addAll(receiverRangeDtDao.getRangeInfoListByMainId(adEntity.getId(), 1, tenantKey));
                // 取出高级配置下的全部的操作者范围
                advanceOperatorDtList.addAll(operatorRangeDtDao.getRangeInfoListByMianId(adEntity.getId(), tenantKey));
            }
        }

        // Every workflow in the node list contributes one copy per node id. For example, two
        // workflows with three nodes each give six copyData calls, all using the same source lists
        // loaded above.
        List<WfpMaintainNodeDataDTO> nodeList = layoutDataEntity.getNodeList();
        List<Long> mainIdList = new ArrayList<>();
        for (WfpMaintainNodeDataDTO wfpMaintainNodeDataDTO : nodeList) {
            long workflowId = wfpMaintainNodeDataDTO.getWorkflowId();
            for (Long nodeId : wfpMaintainNodeDataDTO.getNodeIds()) {
                long newMainId = copyData(workflowId, nodeId, modetype, isopen, sceneEnum, user, formEntity, fromReceiverDtList, advanceList, advanceReceiverDtList, advanceOperatorDtList, allowOperator);
                // A non-positive id is only logged. The loop goes on, and the id is still added to
                // mainIdList.
                if (newMainId <= 0) {
                    log.info("==dev===WfpBatchMaintainNodeMenuReceiverRangeSetImpl批量维护接收人范围失败！，mainId：" + mainId + "==workflowId:" + workflowId + "==nodeId:" + nodeId + "====userId：" + user.getUserId() + "==租户key：" + user.getTenantKey());
                }
                mainIdList.add(newMainId);
            }
        }
        log.info("==dev===WfpBatchMaintainNodeMenuReceiverRangeSetImpl批量维护接收人范围，mainId：" + mainId + "==nodeList:" + nodeList + "==mainIdList:" + mainIdList + "==formEntity:" + formEntity
                + "==fromReceiverDtList:" + fromReceiverDtList.size() + "==advanceList:" + advanceList.size() + "==advanceReceiverDtList:" + advanceReceiverDtList.size() + "==advanceOperatorDtList:" + advanceOperatorDtList.size() + "==userId：" + user.getUserId() + "==租户key：" + user.getTenantKey());
        // The source is removed only after every target has been written. If copyData throws, the
        // exception leaves the method before this line and the source records stay in place.
        doClean(mainId, user);
        response.put("result", true);
        response.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
        return response;
    }

    /**
     * 将接收人范围配置复制到指定流程节点
     *
     * @param workflowId           流程id
     * @param nodeId               节点id
     * @param modetype             模式类型
     * @param isopen               是否开启
     * @param sceneEnum            场景
     * @param user                 当前用户信息
     * @param formEntity           源接收人范围主表
     * @param fromReceiverDtList   源基础接收人范围
     * @param formEntityAdList     源高级配置
     * @param fromAdReceiverDtList 源高级配置下的接收人范围
     * @param fromAdOperatorDtList 源高级配置下的操作者范围
     * @param allowOperator        允许操作者编辑
     * @return 目标节点的接收人范围主表id
     */
    private long copyData(long workflowId, long nodeId, int modetype, boolean isopen, ReceiverRangeSceneEnum sceneEnum, WeaUser user, WfpReceiverRangeEntity formEntity,
                          List<WfpReceiverRangeDtEntity> fromReceiverDtList, List<WfpReceiverRangeAdEntity> formEntityAdList, List<WfpReceiverRangeDtEntity> fromAdReceiverDtList,
                          List<WfpOperatorRangeDtEntity> fromAdOperatorDtList, boolean allowOperator) {
        // Looks for an existing main record on the target by workflow id, node id and scene code.
        // This lookup decides between the create path and the update path.
        WfpReceiverRangeEntity oldMainEntity = receiverRangeDao.getRangeInfo(workflowId, nodeId, sceneEnum.getCode(), user.getTenantKey());
        long newId = -1;
        if (oldMainEntity == null) {
            WfpReceiverRangeEntity toEntity = new WfpReceiverRangeEntity();
            // On the create path every property comes from the source first. The lines below then
            // override only the id, workflow, node, mode and the two flags, so the remaining
            // fields, such as the scene, are taken from the source.
            BeanUtils.copyProperties(formEntity, toEntity);
            // 生成主键
            newId = IdGenerator.generate();
            // 主表id
            toEntity.setId(newId);
            // 流程id
            toEntity.setWorkflowId(workflowId);
            // 节点id
            toEntity.setNodeId(nodeId);
            // Sets the mode type that the caller supplied.
            toEntity.setModetype(modetype);
            // 是否开启
            toEntity.setIsopen(BoolTransUtil.toInt(isopen));
            // 允许操作者编辑
            toEntity.setAllowOperator(BoolTransUtil.toInt(allowOperator));
            receiverRangeDao.addRangeInfo(toEntity);
        } else {
            // 主表存在则更新基础信息
            newId = oldMainEntity.getId();
            oldMainEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            oldMainEntity.setIsopen(BoolTransUtil.toInt(isopen));
            oldMainEntity.setAllowOperator(BoolTransUtil.toInt(allowOperator));
            oldMainEntity.setModetype(modetype);
            receiverRangeDao.updateRangeInfo(oldMainEntity);
        }

        // 0-基础接收人范围，其他-高级配置
        if (modetype == 0) {
            // 如果主表存在则清理基础接收人范围
            if (oldMainEntity != null) {
                // Removes the target's existing base rows, with type flag 0 and the current time,
                // so that the copied rows replace them instead of adding to them.
                receiverRangeDtDao.deleteByMainId(oldMainEntity.getId(), 0, user.getTenantKey(), DateTimeUtil.getCurrentDate());
            }

            // 跳过接收人为空的情况
            if (fromReceiverDtList.size() == 0) {
                return newId;
            }
            // Each base row is cloned with a new id. The current user is set as creator, and the
            // row is attached to the target main id.
            List<WfpReceiverRangeDtEntity> toDtEntityList = new ArrayList<>();
            for (WfpReceiverRangeDtEntity fromDtEntity : fromReceiverDtList) {
                WfpReceiverRangeDtEntity toDtEntity = new WfpReceiverRangeDtEntity();
                BeanUtils.copyProperties(fromDtEntity, toDtEntity);
                toDtEntity.setId(IdGenerator.generate());
                toDtEntity.setCreator(user.getUserId());
                toDtEntity.setMainId(newId);
                // 复制接收人及职务的多数据key
                long multiKey = fromDtEntity.getMultiKey();
                // A key of 0 or less means the row has no linked multi-value data and the copied
                // value is kept. A positive key is copied into a new key, so the target does not
                // share the source's key.
                if (multiKey > 0) {
                    // 根据旧key生成新key
                    long newMultiKey = MultiDataUtilNew.copyData(multiKey, MultiDataSceneEnum.WFP_RECEIVER_RANGE, user);
                    toDtEntity.setMultiKey(newMultiKey);
                }
                long multiJobKey = fromDtEntity.getMultiJobKey();
                if (multiJobKey > 0) {
                    long newMultiJobKey = MultiDataUtilNew.copyData(multiJobKey, MultiDataSceneEnum.WFP_RECEIVER_RANGE_JOB, user);
                    toDtEntity.setMultiJobKey(newMultiJobKey);
                }
                toDtEntityList.add(toDtEntity);
            }
            // Inserts the cloned base rows through the paging helper with a page size of 100.
            WorkflowPageUtil.wrapperInsertPageExecute(toDtEntityList, tempList -> receiverRangeDtDao.batchInsert(tempList), 100);
        } else {
            // 清理已存在的高级配置
            if (oldMainEntity != null) {
                // Clears the target's old advanced tree. For each old config, its type 1 receiver
                // rows and its operator rows are deleted, then all configs under the main record
                // are deleted by commonId.
                List<WfpReceiverRangeAdEntity> adEntityList = receiverRangeAdDao.selectByCommonId(oldMainEntity.getId(), user.getTenantKey());
                if (adEntityList.size() > 0) {
                    for (WfpReceiverRangeAdEntity adEntity : adEntityList) {
                        // 清理高级配置下的接收人范围及操作者范围
                        receiverRangeDtDao.deleteByMainId(adEntity.getId(), 1, user.getTenantKey(), DateTimeUtil.getCurrentDate());
                        operatorRangeDtDao.deleteRangeInfo(adEntity.getId(), user.getTenantKey(), DateTimeUtil.getCurrentDate());
                    }
                    receiverRangeAdDao.deleteByCommonId(oldMainEntity.getId(), user.getTenantKey(), DateTimeUtil.getCurrentDate());
                }
            }
            // 跳过高级配置为空的情况
            if (formEntityAdList.size() == 0) {
                return newId;
            }
            // 定义新的高级配置对象
            List<WfpReceiverRangeAdEntity> toMainEntityList = new ArrayList<>();
            List<WfpReceiverRangeDtEntity> toDtEntityList = new ArrayList<>();
            List<WfpOperatorRangeDtEntity> toOperatorList = new ArrayList<>();

            // map，用于高级配置表id的替换
            Map<Long, Long> ddvanceIdMap = new HashMap<>();

            // 复制高级配置
            for (WfpReceiverRangeAdEntity fromMainEntity : formEntityAdList) {
                WfpReceiverRangeAdEntity toMainEntity = new WfpReceiverRangeAdEntity();
                BeanUtils.copyProperties(fromMainEntity, toMainEntity);
                long newMainAdcanceId = IdGenerator.generate();
                toMainEntity.setId(newMainAdcanceId);
                toMainEntity.setWorkflowId(workflowId);
                toMainEntity.setNodeId(nodeId);
                // commonId ties the new advanced config to the target main record, whether that
                // record was created or reused.
                toMainEntity.setCommonId(newId);
                toMainEntityList.add(toMainEntity);
                ddvanceIdMap.put(fromMainEntity.getId(), newMainAdcanceId);
            }
            // 复制高级配置下的接收人范围
            if (fromAdReceiverDtList.size() > 0) {
                // Each source receiver row is cloned and repointed through the id map. Its
                // multi-data keys are copied the same way as in the base branch.
                for (WfpReceiverRangeDtEntity fromDtEntity : fromAdReceiverDtList) {
                    WfpReceiverRangeDtEntity toDtEntity = new WfpReceiverRangeDtEntity();
                    BeanUtils.copyProperties(fromDtEntity, toDtEntity);
                    toDtEntity.setId(IdGenerator.generate());
                    Long newMainAdcanceId = ddvanceIdMap.get(fromDtEntity.getMainId());
                    toDtEntity.setMainId(newMainAdcanceId);
                    long multiKey = fromDtEntity.getMultiKey();
                    if (multiKey > 0) {
                        long newMultiKey = MultiDataUtilNew.copyData(multiKey, MultiDataSceneEnum.WFP_RECEIVER_RANGE, user);
                        toDtEntity.setMultiKey(newMultiKey);
                    }
                    long multiJobKey = fromDtEntity.getMultiJobKey();
                    if (multiJobKey > 0) {
                        long newMultiJobKey = MultiDataUtilNew.copyData(multiJobKey, MultiDataSceneEnum.WFP_RECEIVER_RANGE_JOB, user);
                        toDtEntity.setMultiJobKey(newMultiJobKey);
                    }
                    toDtEntityList.add(toDtEntity);
                }
            }
            // 复制高级配置下的操作者范围
            if (fromAdOperatorDtList.size() > 0) {
                // Operator rows follow the same cloning and repointing. Their multi-data keys use
                // the operator range scenes.
                for (WfpOperatorRangeDtEntity fromOperatorEntity : fromAdOperatorDtList) {
                    WfpOperatorRangeDtEntity toOperatorEntity = new WfpOperatorRangeDtEntity();
                    BeanUtils.copyProperties(fromOperatorEntity, toOperatorEntity);
                    toOperatorEntity.setId(IdGenerator.generate());
                    Long newMainAdcanceId = ddvanceIdMap.get(fromOperatorEntity.getMainId());
                    toOperatorEntity.setMainId(newMainAdcanceId);
                    long multiKey = fromOperatorEntity.getMultiKey();
                    if (multiKey > 0) {
                        long newMultiKey = MultiDataUtilNew.copyData(multiKey, MultiDataSceneEnum.WFP_OPERATOR_RANGE, user);
                        toOperatorEntity.setMultiKey(newMultiKey);
                    }
                    long multiJobKey = fromOperatorEntity.getMultiJobKey();
                    if (multiJobKey > 0) {
                        long newMultiJobKey = MultiDataUtilNew.copyData(multiJobKey, MultiDataSceneEnum.WFP_OPERATOR_RANGE_JOB, user);
                        toOperatorEntity.setMultiJobKey(newMultiJobKey);
                    }
                    toOperatorList.add(toOperatorEntity);
                }
            }

            // Inserts happen in order: advanced configs first, then their receiver rows, then
            // their operator rows. Each step uses a page size of 100 and is skipped when its list
            // is empty.
            if (toMainEntityList.size() > 0) {
                WorkflowPageUtil.wrapperInsertPageExecute(toMainEntityList, tempList -> receiverRangeAdDao.batchInsert(tempList), 100);
            }
            if (toDtEntityList.size() > 0) {
                WorkflowPageUtil.wrapperInsertPageExecute(toDtEntityList, tempList -> receiverRangeDtDao.batchInsert(tempList), 100);
            }
            if (toOperatorList.size() > 0) {
                WorkflowPageUtil.wrapperInsertPageExecute(toOperatorList, tempList -> operatorRangeDtDao.batchInsert(tempList), 100);
            }

        }
        // Returns the target main id, either newly generated or taken from the existing record.
        return newId;
    }

    /**
     * 清理接收人范围主表及其基础接收人、高级配置数据
     */
    private void doClean(long mainId, WeaUser user) {
        String tenantKey = user.getTenantKey();
        receiverRangeDao.deleteById(mainId, tenantKey, DateTimeUtil.getCurrentDate());
        receiverRangeDtDao.deleteByMainId(mainId, 0, tenantKey, DateTimeUtil.getCurrentDate());

        // The advanced configs are read before they are deleted, so their ids are still at hand to
        // clear their child rows in the loop below.
        List<WfpReceiverRangeAdEntity> advanceList = receiverRangeAdDao.selectByCommonId(mainId, tenantKey);
        if (advanceList.size() > 0) {
            receiverRangeAdDao.deleteByCommonId(mainId, tenantKey, DateTimeUtil.getCurrentDate());
            for (WfpReceiverRangeAdEntity wfpReceiverRangeAdEntity : advanceList) {
                long adMainId = wfpReceiverRangeAdEntity.getId();
                // Each advanced config's operator rows and type 1 receiver rows are removed by the
                // config id.
                operatorRangeDtDao.deleteRangeInfo(adMainId, tenantKey, DateTimeUtil.getCurrentDate());
                receiverRangeDtDao.deleteByMainId(adMainId, 1, tenantKey, DateTimeUtil.getCurrentDate());
            }
        }
    }
}
