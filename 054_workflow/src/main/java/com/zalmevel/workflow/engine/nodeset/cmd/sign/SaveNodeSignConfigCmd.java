/*
 * Saves the opinion (sign) settings of one workflow node and can copy them to other nodes of the
 * same workflow. execute turns the DTO's browser selections and flags into a
 * WfpNodeSignConfigEntity. It then inserts or updates that entity through the free-node DAO or the
 * regular DAO, chosen by NodeUtil.isFree. It clears the node's cache entry and writes an audit
 * log. The old record is read before the save, and handOldValueLog fills in its display texts so
 * writeLog can compare old and new values. When the DTO asks for sync, doSync updates target nodes
 * that already have settings in bulk and inserts defaults plus copied sections for the rest.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.sign;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMustInputType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpOperationTypeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.nodeset.dao.sign.FreeNodeSignConfigDao;
import com.zalmevel.workflow.engine.nodeset.dao.sign.NodeSignConfigDao;
import com.zalmevel.workflow.engine.nodeset.entity.sign.dto.WfpNodeSignConfigDTO;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;
import com.zalmevel.workflow.engine.nodeset.util.WfpNodeSignConfigUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runs as a command through AbstractCommonCommand and returns true once the save (and any sync)
 * completes, or false when a free node is sent without a request id.
 */
public class SaveNodeSignConfigCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Input for execute; the sync branch and doSync also read from it after the save.
     */
    private WfpNodeSignConfigDTO wfpNodeSignConfigDTO;
    /**
     * Parsed from the DTO at the start of execute; doSync relies on it to restrict the node lookup
     * to this workflow, so doSync must only run after execute has set it.
     */
    private long workflowId;
    private long nodeId;

    @Autowired
    NodeSignConfigDao nodeSignConfigDao;

    @Autowired
    FreeNodeSignConfigDao freeNodeSignConfigDao;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    WfpNodeSignConfigUtil wfpNodeSignConfigUtil;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    BaseCache baseCache;

    @Autowired
    private OperationTypeUtil operationTypeUtil;

    @Autowired
    private WfpEngineNodeUtil wfpEngineNodeUtil;

    public SaveNodeSignConfigCmd(WfpNodeSignConfigDTO wfpNodeSignConfigDTO, WeaUser user) {
        this.wfpNodeSignConfigDTO = wfpNodeSignConfigDTO;
        // Assigns the user field inherited from the command base; tenant key, user id and name
        // lookups throughout depend on it.
        this.user = user;
    }

    /**
     * Supplies no BizLogContext; the audit entry is built and written explicitly by writeLog
     * during execute.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Both ids arrive as strings; Long.parseLong throws NumberFormatException if either is
        // null or non-numeric, before anything is saved.
        nodeId = Long.parseLong(wfpNodeSignConfigDTO.getNodeIdDto());
        workflowId = Long.parseLong(wfpNodeSignConfigDTO.getWorkflowIdDto());
        //是否自由流程
        long requestId = wfpNodeSignConfigDTO.getRequestId();
        //自由流程选中具体节点的话 先不处理
        boolean isFree = NodeUtil.isFree(nodeId);
        // A free node with requestId 0 returns false immediately, so nothing is stored, cached or
        // logged for it.
        if(isFree && requestId == 0){
            return false;
        }

        WfpNodeSignConfigEntity oldValue = null;

        WfpNodeSignConfigEntity wfpNodeSignConfigEntity = new WfpNodeSignConfigEntity();
        wfpNodeSignConfigEntity.setWorkflowId(workflowId);
        wfpNodeSignConfigEntity.setNodeId(nodeId);
        wfpNodeSignConfigEntity.setTenantKey(user.getTenantKey());

        // Converts the browser selections into stored code strings; the same strings feed the log
        // texts on the next lines and the change checks in handOldValueLog and writeLog.
        String inputOperateType = this.operationTypeUtil.transBrowserMapToCodeString(wfpNodeSignConfigDTO.getInputOperateTypeDto());
        String signOperateType = this.operationTypeUtil.transBrowserMapToCodeString(wfpNodeSignConfigDTO.getSignOperateTypeList());

        //节点录入意见节点操作
        wfpNodeSignConfigEntity.setMustInput(WfpMustInputType.getMustInputType(Integer.parseInt(wfpNodeSignConfigDTO.getMustInputDto())));
        // getIntValue turns the incoming selection flag into an int; writeLog treats 0 as
        // "selection off" and then reuses the old log text for this field.
        wfpNodeSignConfigEntity.setInputOperateTypeSelect(DataTransUtil.getIntValue(wfpNodeSignConfigDTO.getInputOperateTypeSelectDto()));
        wfpNodeSignConfigEntity.setInputOperateType(inputOperateType);
        //节点录入意见签字操作
        wfpNodeSignConfigEntity.setSignOperateTypeSelect(DataTransUtil.getIntValue(wfpNodeSignConfigDTO.getSignOperateTypeSelect()));
        wfpNodeSignConfigEntity.setSignOperateType(signOperateType);

        //设置意见的操作方式允许值
        wfpNodeSignConfigEntity.setInputOperateTypeLogValue(this.operationTypeUtil.getOperationTypeLogValue(inputOperateType, user));
        wfpNodeSignConfigEntity.setSignOperateTypeLogValue(this.operationTypeUtil.getOperationTypeLogValue(signOperateType, user));


        // Workflow-level switch for showing signatures; it is read before the signature flags are
        // copied so it can override them.
        boolean isShowSignatureSwitch = wfpNodeSignConfigUtil.getIsShowSignatureSet(workflowId, user);
        //若签字隐藏，则强制不必输
        if(wfpNodeSignConfigDTO.getHideInput() == 1 || !isShowSignatureSwitch){
            // Writes back into the DTO so the copy on the next lines stores 0. For example,
            // hideInput 1 with mustSignature 1 is saved as mustSignature 0.
            wfpNodeSignConfigDTO.setMustSignature(0);
        }

        wfpNodeSignConfigEntity.setHideInput(wfpNodeSignConfigDTO.getHideInput());
        wfpNodeSignConfigEntity.setMustSignature(wfpNodeSignConfigDTO.getMustSignature());

        //可查看意见
        wfpNodeSignConfigEntity.setHideArea(wfpNodeSignConfigDTO.getHideArea());
        //可查看范围设置
        wfpNodeSignConfigEntity.setViewrangeSelect(0);
        if (null != wfpNodeSignConfigDTO.getViewRangeSelectDto()) {
            wfpNodeSignConfigEntity.setViewrangeSelect(Integer.parseInt(wfpNodeSignConfigDTO.getViewRangeSelectDto()));
        }
        List<Map<String, Object>> viewRanges = wfpNodeSignConfigDTO.getViewRangeDto();

        // With selection 0, any ranges the client still sent are dropped, so the stored range and
        // its log text end up empty.
        if (wfpNodeSignConfigEntity.getViewrangeSelect() == 0) {
            viewRanges = null;
        }

        String viewRangeData = "";
        String newViewRangeValue = "";
        // Builds two parallel values from the browser entries: ids joined by commas for storage,
        // and display texts joined by spaces for the log. Each display text is the entry's
        // content, or its name when content is null. For example, {id 5, name A} and {id 7,
        // content B} give "5,7" and "A B ".
        if (null != viewRanges && viewRanges.size() > 0) {
            for (Map<String, Object> viewRangeBrowser : viewRanges) {
                viewRangeData += String.valueOf(viewRangeBrowser.get("id")) + ",";

                if(null == viewRangeBrowser.get("content")){
                    newViewRangeValue = newViewRangeValue + viewRangeBrowser.get("name") + " ";
                }else{
                    newViewRangeValue = newViewRangeValue + viewRangeBrowser.get("content") + " ";
                }
            }
            // Drops the trailing comma; this runs only when at least one entry was appended, so
            // the string is never empty here.
            viewRangeData = viewRangeData.substring(0, viewRangeData.length() - 1);
        }
        wfpNodeSignConfigEntity.setViewRangeLogValue(newViewRangeValue);
        wfpNodeSignConfigEntity.setViewRange(viewRangeData);
        wfpNodeSignConfigEntity.setNotSeeEachOther(wfpNodeSignConfigDTO.getNotSeeEachOther());
        //可查看的意见类型设置
        wfpNodeSignConfigEntity.setViewTypeSelect(DataTransUtil.getIntValue(wfpNodeSignConfigDTO.getViewTypeSelectDto()));
        List<Map<String, Object>> viewTypeDto = wfpNodeSignConfigDTO.getViewTypeDto();
        String viewTypeData = this.operationTypeUtil.transBrowserMapToCodeString(viewTypeDto);
        wfpNodeSignConfigEntity.setViewType(viewTypeData);
        wfpNodeSignConfigEntity.setViewTypeLogValue(this.operationTypeUtil.getOperationTypeLogValue(viewTypeData, user));

        //已处理人设置
        wfpNodeSignConfigEntity.setFeedback(wfpNodeSignConfigDTO.getFeedback());
        wfpNodeSignConfigEntity.setNullNotFeedback(wfpNodeSignConfigDTO.getNullNotFeedback());

        // Free nodes are read and written through the free-node DAO. The sync step below always
        // uses the regular node DAOs.
        if (isFree) {
            oldValue = freeNodeSignConfigDao.getSignConfig(workflowId, nodeId, user.getTenantKey());
            if (null == oldValue) {
                // New free-node records get an update time at creation as well. The regular branch
                // below leaves it unset on insert.
                wfpNodeSignConfigEntity.setId(IdGenerator.generate());
                wfpNodeSignConfigEntity.setCreator(user.getUserId());
                wfpNodeSignConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpNodeSignConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                freeNodeSignConfigDao.addSignConfig(wfpNodeSignConfigEntity);
            } else {
                //计算旧值的日志显示内容
                handOldValueLog(wfpNodeSignConfigEntity, oldValue);
                // The existing record's id is not copied onto the new entity; updateSignConfig
                // works from the workflow, node and tenant values set above.
                wfpNodeSignConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                freeNodeSignConfigDao.updateSignConfig(wfpNodeSignConfigEntity);
            }
        } else {
            oldValue = nodeSignConfigDao.getSignConfig(workflowId, nodeId, user.getTenantKey());
            if (null == oldValue) {
                wfpNodeSignConfigEntity.setId(IdGenerator.generate());
                wfpNodeSignConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpNodeSignConfigEntity.setCreator(user.getUserId());
                nodeSignConfigDao.addSignConfig(wfpNodeSignConfigEntity);
            } else {
                //计算旧值的日志显示内容
                handOldValueLog(wfpNodeSignConfigEntity, oldValue);

                wfpNodeSignConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                nodeSignConfigDao.updateSignConfig(wfpNodeSignConfigEntity);
            }
        }
        // The node's cached sign config is removed after the write so that a later read does not
        // return the previous settings.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODESET_SIGNCONFIG", DataTransUtil.null2String(wfpNodeSignConfigEntity.getNodeId()));

        //日志
        writeLog(wfpNodeSignConfigEntity, oldValue);

        boolean isSync = wfpNodeSignConfigDTO.isSync();
        if (isSync) {
            int syncType = Integer.parseInt(wfpNodeSignConfigDTO.getSyncType());
            String syncNodes = wfpNodeSignConfigDTO.getSyncNodes();
            String syncRanges = wfpNodeSignConfigDTO.getSyncRanges();
            // Starts from every node of the workflow; the boxed Long makes List.remove(Object)
            // remove the current node's id rather than treating the value as an index.
            List<Long> nodeIds = nodeBaseDao.getNodeIdsByWorkflowId(wfpNodeSignConfigDTO.getWorkflowId(), user.getTenantKey());
            nodeIds.remove(Long.valueOf(wfpNodeSignConfigDTO.getNodeId()));
            doSync(syncType, syncNodes, syncRanges, nodeIds, wfpNodeSignConfigEntity);
        }

        return true;
    }

    /**
     * Expects newValue to be non-null; the early return only covers both being null, and execute
     * always passes a filled entity.
     */
    private void writeLog(WfpNodeSignConfigEntity newValue, WfpNodeSignConfigEntity oldValue) {
        if (oldValue == null && newValue == null) {
            return;
        }

        // For each of the three operation-type fields, when its selection is off or its code
        // string is unchanged, the new log text is replaced by the old one (or null on first
        // save). The stored old and new texts then match for fields that did not really change.
        if (DataTransUtil.getIntValue(newValue.getViewTypeSelect()) == 0
                || DataTransUtil.null2String(newValue.getViewType()).equals(DataTransUtil.null2String(oldValue == null ? null : oldValue.getViewType()))) {
            newValue.setViewTypeLogValue(oldValue == null ? null : oldValue.getViewTypeLogValue());
        }
        if (DataTransUtil.getIntValue(newValue.getInputOperateTypeSelect()) == 0
                || DataTransUtil.null2String(newValue.getInputOperateType()).equals(DataTransUtil.null2String(oldValue == null ? null : oldValue.getInputOperateType()))) {
            newValue.setInputOperateTypeLogValue(oldValue == null ? null : oldValue.getInputOperateTypeLogValue());
        }
        if (DataTransUtil.getIntValue(newValue.getSignOperateTypeSelect()) == 0
                || DataTransUtil.null2String(newValue.getSignOperateType()).equals(DataTransUtil.null2String(oldValue == null ? null : oldValue.getSignOperateType()))) {
            newValue.setSignOperateTypeLogValue(oldValue == null ? null : oldValue.getSignOperateTypeLogValue());
        }

        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_SIGN);
        logEntity.setTargetId(newValue.getNodeId() + "");
        // The node name is looked up only for display; when no base info is found, the target name
        // and description stay unset but the log is still written.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(newValue.getNodeId(), user);
        if (null != nodeBaseEntity) {
            logEntity.setTargetName(nodeBaseEntity.getNodeName());
            logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        }


        // No earlier record means this save was an insert, so the entry is logged as ADD;
        // otherwise it is logged as UPDATE.
        logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }

    /**
     * Joins the list with commas; a null or empty list gives "". For example, ["1","3"] gives
     * "1,3".
     */
    private String getOperateTypeString(List<String> list) {
        String operateType = "";
        if (null != list) {
            for (String type : list) {
                operateType += type + ",";
            }
        }

        if (operateType.length() > 0) {
            return operateType.substring(0, operateType.length() - 1);
        } else {
            return "";
        }
    }

    /**
     * Works in two passes. Target nodes that already have a sign config get the chosen sections
     * bulk-updated from the saved entity. Target nodes without one get a fresh record with
     * node-type defaults, overlaid with the chosen sections. syncRanges is matched by substring:
     * "0" input settings, "1" viewable opinions, "2" view range, "3" processed-user settings. For
     * example, "0,2" copies input and view-range fields only.
     */
    private void doSync(int syncType, String syncNodes, String syncRanges, List<Long> allNodes, WfpNodeSignConfigEntity wfpNodeSignConfigEntity) {
        //已设置的梳理节点 删除缓存
        QueryWrapper<Map<String, Object>> queryWrapper = wfpEngineNodeUtil.getQueryWrapper(wfpNodeSignConfigDTO.getWorkflowId(), wfpNodeSignConfigDTO.getNodeId(), syncType, syncNodes, user);

        // Node ids selected by the wrapper that already have a config row; the same list later
        // excludes those nodes from the insert pass.
        List<Long> hasSetNodeIdList = nodeSignConfigDao.getHasSetNodeIdList(queryWrapper);
        if (hasSetNodeIdList.size() > 0) {
            if (syncRanges.contains("0")) {//录入意见
                nodeSignConfigDao.syncInputSet(wfpNodeSignConfigEntity, queryWrapper);
            }
            if (syncRanges.contains("1")) {//可查看意见
                nodeSignConfigDao.syncViewListSet(wfpNodeSignConfigEntity, queryWrapper);
            }
            if (syncRanges.contains("2")) {//可查看范围
                nodeSignConfigDao.syncViewRangeSet(wfpNodeSignConfigEntity, queryWrapper);
            }
            if (syncRanges.contains("3")) {//已处理人
                nodeSignConfigDao.syncFeedbackSet(wfpNodeSignConfigEntity, queryWrapper);
            }

            // Each bulk-updated node has its own cache entry, so each one is cleared individually.
            for (long hasSetNodeId : hasSetNodeIdList) {
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODESET_SIGNCONFIG", hasSetNodeId + "");
            }
        }

        // Long.parseLong below requires syncNodes to hold only numeric ids when syncType is 1 or
        // 2. An empty string splits to [""], which would throw NumberFormatException.
        List<String> syncNodeList = Arrays.asList(syncNodes.split(","));

        // 1 同步指定节点  0同步全部节点
        if (syncType == 1) {
            // Type 1 discards the workflow's node list and syncs only the listed nodes.
            allNodes = new ArrayList<>();
            for (String needSyncNodeId : syncNodeList) {
                allNodes.add(Long.parseLong(needSyncNodeId));
            }
        }

        // 2  同步除指定节点以外的全部节点
        if (syncType == 2) {
            for (String needSyncNodeId : syncNodeList) {
                // Type 2 removes the listed nodes from the workflow's node list; boxing again
                // selects remove(Object). Any other type, such as 0, keeps every node except the
                // current one.
                allNodes.remove(Long.valueOf(Long.parseLong(needSyncNodeId)));
            }
        }

        //给未设置的梳理节点新增
        List<Long> destNodeIds = allNodes.stream().filter(item -> !hasSetNodeIdList.contains(item)).collect(Collectors.toList());
        if (destNodeIds.size() > 0) {
            // One entity is reused for every insert. Each iteration overwrites the id, creator,
            // timestamps, tenant, node, workflow and defaults before overlaying the copied
            // sections, so values from a previous node do not carry over in those fields.
            WfpNodeSignConfigEntity newValue = WfpNodeSignConfigEntity.initEntity();

            QueryWrapper<WfpNodeBaseEntity> nodeQueryWrapper = new QueryWrapper<>();
            nodeQueryWrapper.eq("tenant_key", this.user.getTenantKey());
            // Restricts the insert pass to non-deleted nodes of this workflow and tenant; ids in
            // destNodeIds that fail these conditions get no record.
            nodeQueryWrapper.eq("delete_type", 0);
            nodeQueryWrapper.eq("workflowid", this.workflowId);
            WorkflowPageUtil.wrapperIn(nodeQueryWrapper, "id", destNodeIds);

            List<WfpNodeBaseEntity> destNodeList = nodeBaseDao.searchNodeByCondition(null, nodeQueryWrapper);
            for (WfpNodeBaseEntity nodeBaseEntity : destNodeList) {
                newValue.setId(IdGenerator.generate());
                newValue.setCreator(this.user.getUserId());
                newValue.setCreateTime(DateTimeUtil.getCurrentDate());
                newValue.setTenantKey(this.user.getTenantKey());
                newValue.setUpdateTime(null);
                newValue.setNodeId(nodeBaseEntity.getId());
                newValue.setWorkflowId(this.workflowId);
                // The default must-input type and operation types depend on the node's type. They
                // are set first so that section "0", if requested, overrides them with the saved
                // node's values.
                newValue.setMustInput(wfpNodeSignConfigUtil.getDefaultMustInputType(nodeBaseEntity.getNodeType()));
                wfpNodeSignConfigUtil.setDefaultOperationType(newValue, nodeBaseEntity);

                if (syncRanges.contains("0")) {
                    newValue.setMustInput(wfpNodeSignConfigEntity.getMustInput());
                    newValue.setInputOperateTypeSelect(wfpNodeSignConfigEntity.getInputOperateTypeSelect());
                    newValue.setInputOperateType(wfpNodeSignConfigEntity.getInputOperateType());
                    newValue.setHideInput(wfpNodeSignConfigEntity.getHideInput());
                    newValue.setMustSignature(wfpNodeSignConfigEntity.getMustSignature());

                    newValue.setSignOperateTypeSelect(wfpNodeSignConfigEntity.getSignOperateTypeSelect());
                    newValue.setSignOperateType(wfpNodeSignConfigEntity.getSignOperateType());
                }
                if (syncRanges.contains("1")) {
                    newValue.setHideArea(wfpNodeSignConfigEntity.getHideArea());
                    newValue.setViewTypeSelect(wfpNodeSignConfigEntity.getViewTypeSelect());
                    newValue.setViewType(wfpNodeSignConfigEntity.getViewType());
                }
                if (syncRanges.contains("2")) {
                    newValue.setViewrangeSelect(wfpNodeSignConfigEntity.getViewrangeSelect());
                    newValue.setViewRange(wfpNodeSignConfigEntity.getViewRange());
                    newValue.setNotSeeEachOther(wfpNodeSignConfigEntity.getNotSeeEachOther());
                }
                if (syncRanges.contains("3")) {
                    newValue.setFeedback(wfpNodeSignConfigEntity.getFeedback());
                    newValue.setNullNotFeedback(wfpNodeSignConfigEntity.getNullNotFeedback());
                }
                nodeSignConfigDao.addSignConfig(newValue);
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODESET_SIGNCONFIG", nodeBaseEntity.getId() + "");
            }
        }
    }

    /**
     * 计算旧值中发生变化的配置项的日志显示内容
     *
     * @param newValue
     * @param oldValue
     */
    private void handOldValueLog(WfpNodeSignConfigEntity newValue, WfpNodeSignConfigEntity oldValue) {
        if (!DataTransUtil.null2String(newValue.getViewType()).equals(DataTransUtil.null2String(oldValue.getViewType()))) {
            oldValue.setViewTypeLogValue(this.operationTypeUtil.getOperationTypeLogValue(DataTransUtil.null2String(oldValue.getViewType()), user));
        }
        if (!DataTransUtil.null2String(newValue.getInputOperateType()).equals(DataTransUtil.null2String(oldValue.getInputOperateType()))) {
            oldValue.setInputOperateTypeLogValue(this.operationTypeUtil.getOperationTypeLogValue(DataTransUtil.null2String(oldValue.getInputOperateType()), user));
        }
        if (!DataTransUtil.null2String(newValue.getSignOperateType()).equals(DataTransUtil.null2String(oldValue.getSignOperateType()))) {
            oldValue.setSignOperateTypeLogValue(this.operationTypeUtil.getOperationTypeLogValue(DataTransUtil.null2String(oldValue.getSignOperateType()), user));
        }

        // The view range log text is rebuilt from the stored ids, joining every browser entry's
        // content with spaces. When no entry comes back, the stored text stays.
        List<BrowserEntity> viewRangeBrowser = WfBrowserDataUtil.transformToBrowserData(oldValue.getViewRange(), WfBrowserTypeEnum.PATH_NODE, user);
        if(null != viewRangeBrowser && viewRangeBrowser.size() > 0){
            String oldViewRangeValue = "";
            for (BrowserEntity browserEntity : viewRangeBrowser) {
                oldViewRangeValue = oldViewRangeValue + browserEntity.getContent() + " ";
            }
            oldValue.setViewRangeLogValue(oldViewRangeValue);
        }
    }

    /**
     * Resolves each code against the full operation-type list and appends every matching name
     * followed by a space, then trims. The full list is loaded only when codes are present. A null
     * or empty input returns "", and a repeated code repeats its name.
     */
    private String getOperateTypeLogValue(List<String> operateTypeList) {
        String logValue = "";
        if (null != operateTypeList && operateTypeList.size() > 0) {
            List<WfpOperationTypeEntity> operationTypeEntityList = this.operationTypeUtil.getAllOperationType(this.user);
            for (String code : operateTypeList) {
                for (WfpOperationTypeEntity entity : operationTypeEntityList) {
                    if (entity.getTypeCode() == DataTransUtil.getIntValue(code)) {
                        logValue += entity.getOperationTypeName() + " ";
                    }
                }
            }
        }
        return logValue.trim();
    }

    /**
     * Splits the comma-separated codes and delegates to the list form; a null argument throws
     * NullPointerException on split.
     */
    private String getOperateTypeLogValue(String operateType) {
        List<String> operateTypeList = Arrays.asList(operateType.split(","));
        return getOperateTypeLogValue(operateTypeList);
    }
}
