/*
 * Builds the editable permission table for one request monitor setting. It has one row per
 * workflow with its monitor permission flags, and it returns columns, the current page of rows,
 * the total and per-column checkbox settings. execute reads the stop and revoke switches into
 * fields first, then chooses the columns, loads this monitor's permission-share records and the
 * workflows the user can see, and picks one of two branches. When the setting covers all
 * workflows, every visible workflow becomes a row. Otherwise rows come from the share records
 * themselves. Rows are then filtered, sorted newest first and paged by getCurrentPageBeanList, and
 * getColumnItemProp reads the same switch fields.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.monitorsetting.MonitorWorkflowEditListColumnEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSettingVoEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorWorkflowEditEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorWorkflowEditParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 绑定具体的监控设置信息（监控人 + 工作流）
 */
public class GetEditWorkflowListCmd extends AbstractCommand<EditTableEntity<RequestMonitorWorkflowEditEntity>> {

    /**
     * Only stores the query parameters and the acting user; the annotated services below are
     * injected by the framework, not set here.
     */
    public GetEditWorkflowListCmd(RequestMonitorWorkflowEditParamEntity editParamEntity, WeaUser user) {
        this.editParamEntity = editParamEntity;
        this.user = user;
    }

    /**
     * 权限分享-权限配置的参数实体
     */
    private RequestMonitorWorkflowEditParamEntity editParamEntity;

    /**
     * Reads the permission-share records that hold the per-workflow permission bits of this
     * monitor setting.
     */
    @Autowired
    private PermissionShareService permissionShareService;

    /**
     * Loads the monitor setting record, whose workflowSetType selects the row-building branch in
     * execute.
     */
    @Autowired
    private RequestMonitorSettingDao monitorSettingDao;

    /**
     * Remote path service in the workflow_engine group, used to list the company and personal
     * workflows visible to the user.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Supplies the base apply configuration whose stop and revoke switches decide which columns
     * exist.
     */
    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    /**
     * Remote type service used to turn workflow type ids into display names.
     */
    @RpcReference(group = "workflow_engine")
    private WfpTypeSetRest wfpTypeSetRest;

    /**
     * 是否开启强制中止
     */
    private boolean enableRequestStop;

    /**
     * 是否开启撤销
     */
    private boolean enableRequestCancel;

    /**
     * Checks the monitor-set edit permission, once for the select-all switch and again for the
     * checkbox settings.
     */
    @Autowired
    private RequestListAuthService authService;

    @Autowired
    private WflCommonConfig wflCommonConfig;

    @Override
    public EditTableEntity<RequestMonitorWorkflowEditEntity> execute(CommandContext commandContext) {
        // Both switches are stored in fields rather than locals because getColumnItemProp reads
        // them at the end, so these assignments must stay ahead of that call.
        WfpApplyBaseSetEntity baseSetConfig = wflPathDefCommonUtil.getBaseSetSimpleConfig(user);
        enableRequestStop = BoolTransUtil.toBool(baseSetConfig.getUseStop());
        enableRequestCancel = BoolTransUtil.toBool(baseSetConfig.getUseRevoke());
        // Holds the row count after filtering but before paging, so the client can page through
        // the full result.
        int total = 0;
        EditTableEntity<RequestMonitorWorkflowEditEntity> editTableEntity = new EditTableEntity<>();
        // 特殊查询条件判定
        List<Long> workflowIdList = CollectionUtils.isEmpty(editParamEntity.getWorkflowId()) ? new ArrayList<>() : editParamEntity.getWorkflowId();
        // A null list is replaced by an empty one, so the later size() > 0 tests read as "this
        // filter is active" and an empty list disables that filter.
        List<Long> workflowTypeList = CollectionUtils.isEmpty(editParamEntity.getWorkflowType()) ? new ArrayList<>() : editParamEntity.getWorkflowType();
        List<String> createDateTime = CollectionUtils.isEmpty(editParamEntity.getCreateDatetime()) ? new ArrayList<>() : editParamEntity.getCreateDatetime();
        // A blank name leaves the name filter off, because the filter runs only when
        // StringUtils.isEmpty is false.
        String workflowName = DataTransUtil.null2String(editParamEntity.getWorkflowName());

        // 构建table列表
        MonitorWorkflowEditListColumnEnum[] editListColumnEnums = MonitorWorkflowEditListColumnEnum.values();
        // The capacity is only an upper bound, since the loop below skips columns that are
        // switched off.
        List<EditTableColumnEntity> editTableColumnEntityList = new ArrayList<>(editListColumnEnums.length);
        // 无编辑权限时禁用列的全选
        Map<String, Object> checkAllProps = new HashMap<>();
        // One map instance is shared by every column, so the select-all box is disabled on all
        // columns together when the user lacks the monitor-set edit permission.
        checkAllProps.put("disabled", !authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_SET_EDIT.getCode(), WorkflowPermissionCode.WORKFLOW_MONITOR_SET_EDIT.getSubCode(), user));
        ModuleType currentModule = ModuleUtil.getModuleType();
        for(MonitorWorkflowEditListColumnEnum editListColumnEnum : editListColumnEnums) {
            // The stop-restart and cancel-restart columns exist only when the matching switch in
            // the base configuration is on; getColumnItemProp applies the same test to their
            // checkbox settings.
            if(!enableRequestStop && editListColumnEnum == MonitorWorkflowEditListColumnEnum.STOP_RESTART) {
                continue;
            }
            if(!enableRequestCancel && editListColumnEnum == MonitorWorkflowEditListColumnEnum.CANCEL_RESTART) {
                continue;
            }
            // 如果不为流程和公文 去掉权限——编辑表单内容、加转办、减转办
            if(!(currentModule == ModuleType.WORKFLOW || currentModule == ModuleType.ODOC) && (editListColumnEnum == MonitorWorkflowEditListColumnEnum.EDIT_FORM_DATA || editListColumnEnum == MonitorWorkflowEditListColumnEnum.ADD_OPERATOR || editListColumnEnum == MonitorWorkflowEditListColumnEnum.MINUS_OPERATOR)) {
                // Outside the WORKFLOW and ODOC modules the three columns named in the comment
                // above are dropped, so rows still carry those flags but no column shows them.
                continue;
            }
            // Header text comes from the label lookup in the user's language, and dataIndex,
            // comKey, width and orderKey all come from the enum constant, so enum order is column
            // order.
            EditTableColumnEntity editTableColumnEntity = new EditTableColumnEntity(SystemEnv.getHtmlLabelName(editListColumnEnum.getLabelId(), user.getLanguageId(), editListColumnEnum.getColumnName()), editListColumnEnum.getDataIndex(), editListColumnEnum.getComKey(), editListColumnEnum.getWidth(), editListColumnEnum.getOrderKey());
            editTableColumnEntity.setCheckAllProps(checkAllProps);
            editTableColumnEntityList.add(editTableColumnEntity);
        }
        // 构建列表数据
        List<RequestMonitorWorkflowEditEntity> monitorWorkflowEditEntityList = new ArrayList<>();
        // 查询该监控设置下的权限分享数据
        PermissionShareBean permissionShareBean = new PermissionShareBean();

        // These keys select the share records of this monitor only. Each result carries
        // sourceSubId, used below as the workflow id with -1 meaning every workflow, plus
        // permissionType and createTime.
        permissionShareBean.setPermissionId("wfc_monitor");
        permissionShareBean.setTableName("wfc_requestbase");
        permissionShareBean.setModuleId("wfc_monitor");
        // The module string is parsed with Integer.valueOf, so ModuleUtil.getModule() must return
        // a numeric string here or a NumberFormatException is thrown.
        permissionShareBean.setPermissionConfigSourceId(DataTransUtil.getLongValue(Integer.valueOf(ModuleUtil.getModule())));
        permissionShareBean.setPermissionConfigId(editParamEntity.getMonitorId());
        permissionShareBean.setTenantKey(user.getTenantKey());
        List<PermissionShareBean> permissionShareBeanList = permissionShareService.findPermission(permissionShareBean);

        // Only workflowSetType of this record is used below.
        RequestMonitorSettingVoEntity requestMonitorSettingData = monitorSettingDao.getRequestMonitorSettingById(editParamEntity.getMonitorId(),user.getTenantKey(), ModuleUtil.getModule(), BridgeServiceUtil.getBridgeServiceEnum());
        // 分权判定
        boolean detachable = OrgUtil.isDetachable(user.getTenantKey());
        Map<String, Object> baseInfoParams = new HashMap<>();
        baseInfoParams.put("checkDetachable", detachable);
        baseInfoParams.put("permissionCode",WorkflowPermissionCode.WORKFLOW_MONITOR_SET_VIEW.getId());
        List<WfpBaseInfoEntity> allWfpBaseList = wfpPathRest.getBaseInfoByBelongType(WfpBelongType.COMPANY, user.getUserId(), baseInfoParams);
        // Personal workflows are appended to the company list, so the list returned by the first
        // call has to accept addAll.
        allWfpBaseList.addAll(wfpPathRest.getBaseInfoByBelongType(WfpBelongType.ALL_PERSONAL, user.getUserId().longValue(), new HashMap<>()));
        // distinct relies on the entity's equals, and the resulting type id list may still hold
        // repeats and non-positive ids.
        List<Long> allWorkflowTypes = allWfpBaseList.stream().distinct().map(WfpBaseInfoEntity::getWorkflowType).collect(Collectors.toList());
        // Duplicate type ids keep the first name; a type with no entry here later shows as an
        // empty string.
        Map<Long, String> wfpTypeNameMap = (Map) wfpTypeSetRest.getWfpTypeInfoByIds(allWorkflowTypes, user.getUserId()).stream().collect(Collectors.toMap(WfpTypeInfoEntity::getId, WfpTypeInfoEntity::getTypeName, (bean1, bean2) -> bean1));
        // Localized label shown as the type name for workflows whose type id is zero or negative.
        String otherTypeName = SystemEnv.getHtmlLabelName(55634L, user.getLanguageId(), user.getTenantKey(), "其它");
        LocalDateTime startTime = null;
        LocalDateTime endTime = null;
        // The range is widened to full date-times by fillDate2DateTime. Index 0 is the start and
        // index 1 the end, and an empty entry leaves that side open, so the converted list must
        // have at least two entries.
        if(!CollectionUtils.isEmpty(createDateTime)) {
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            List<String> convertTime = RequestListTimeUtil.fillDate2DateTime(createDateTime);
            startTime = StringUtils.isEmpty(convertTime.get(0)) ? null : LocalDateTime.parse(convertTime.get(0), df);
            endTime = StringUtils.isEmpty(convertTime.get(1)) ? null : LocalDateTime.parse(convertTime.get(1), df);
        }
        // Final copies exist only so the filter lambdas below can capture the bounds.
        final LocalDateTime finalStartTime = startTime;
        final LocalDateTime finalEndTime = endTime;
        // 监控范围是否为所有流程
        if(requestMonitorSettingData.getWorkflowSetType() == 0) {
            // Share records are keyed by workflow id, and when one workflow has several records
            // the first one returned wins.
            Map<Long, PermissionShareBean> shareBeanMap = permissionShareBeanList.stream().collect(Collectors.toMap(PermissionShareBean::getSourceSubId, shareBean -> shareBean, (bean1, bean2) -> bean1));
            // 循环填充创建时间
            PermissionShareBean allPathPermissionShareBean = shareBeanMap.get(-1L);
            for(WfpBaseInfoEntity wfpBaseInfoEntity : allWfpBaseList) {
                if(shareBeanMap.containsKey(wfpBaseInfoEntity.getId())) {
                    // A workflow with its own record takes that record's creation time. Others
                    // take the time of the -1 record, or null when there is none, so the time
                    // filter and the sort below work on these borrowed times.
                    wfpBaseInfoEntity.setCreateTime(DateTimeUtil.parse(shareBeanMap.get(wfpBaseInfoEntity.getId()).getCreateTime().getTime()));
                    continue;
                }
                // 所有工作流的配置
                if(requestMonitorSettingData.getWorkflowSetType() == 0) {
                    wfpBaseInfoEntity.setCreateTime(allPathPermissionShareBean == null ? null : DateTimeUtil.parse(allPathPermissionShareBean.getCreateTime().getTime()));
                }
            }
            // 根据筛选条件，筛选出需要展示出的流程
            allWfpBaseList = allWfpBaseList.stream().filter(baseInfoEntity -> {
                // 根据工作流筛选
                if(workflowIdList.size() > 0 && workflowIdList.indexOf(baseInfoEntity.getId()) == -1) {
                    return false;
                }
                // 根据工作流类型筛选
                if(workflowTypeList.size() > 0) {
                    // Non-positive type ids are mapped to -1, so a filter list containing -1
                    // selects the "other" group. For example, type 0 becomes -1 and is kept by the
                    // filter [-1].
                    long workflowType = baseInfoEntity.getWorkflowType() <= 0 ? -1 : baseInfoEntity.getWorkflowType();
                    if(workflowTypeList.indexOf(workflowType) == -1) {
                        return false;
                    }
                }
                // 根据创建时间筛选
                if(createDateTime.size() > 0) {
                    // compareTimeScope excludes times equal to either bound, and it passes every
                    // row when both bounds are open.
                    if(!compareTimeScope(baseInfoEntity.getCreateTime(), finalStartTime, finalEndTime)) {
                        return false;
                    }
                }
                // 根据工作流名称筛选
                if(!StringUtils.isEmpty(workflowName) && !baseInfoEntity.getWorkflowName().contains(workflowName)) {
                    return false;
                }
                return true;
            }).collect(Collectors.toList());
            // Counted after filtering and before paging.
            total = allWfpBaseList.size();
            // 将数据集合按照创建时间由新到旧排序
            allWfpBaseList.sort((t1,t2) -> {
                // Newest creation time comes first. On equal times the larger workflow id comes
                // first; for example, ids 5 and 9 with the same time sort as 9, then 5.
                if(t1.getCreateTime().compareTo(t2.getCreateTime()) > 0) {
                    return -1;
                }
                if(t1.getCreateTime().compareTo(t2.getCreateTime()) < 0) {
                    return 1;
                }
                return t1.getId() > t2.getId() ? -1 : 1;
            });
            // 组装每行数据
            for(WfpBaseInfoEntity wfpBaseInfoEntity : allWfpBaseList) {
                RequestMonitorWorkflowEditEntity monitorWorkflowEditEntity = new RequestMonitorWorkflowEditEntity();
                long workflowId = wfpBaseInfoEntity.getId();
                PermissionShareBean shareBean = shareBeanMap.get(workflowId);
                // Falls back to the all-workflows record. When neither record exists the
                // permission flags are left at their defaults, and the row is still listed.
                shareBean = shareBean == null ? allPathPermissionShareBean : shareBean;
                monitorWorkflowEditEntity.setId(workflowId);
                monitorWorkflowEditEntity.setWorkflowName(DataTransUtil.null2String(wfpBaseInfoEntity.getWorkflowName()));
                monitorWorkflowEditEntity.setWorkflowType(wfpBaseInfoEntity.getWorkflowType() <= 0 ? otherTypeName : DataTransUtil.null2String(wfpTypeNameMap.get(wfpBaseInfoEntity.getWorkflowType())));
                if(shareBean != null) {
                    Integer permissionType = shareBean.getPermissionType();
                    // Each flag is decoded from the single permissionType value by hasPermission,
                    // one check per permission kind.
                    monitorWorkflowEditEntity.setCanView(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.VIEW));
                    monitorWorkflowEditEntity.setCanIntervention(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.INTERVENE));
                    monitorWorkflowEditEntity.setCanDelete(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.DELETE));
                    monitorWorkflowEditEntity.setForceDrawBack(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.FORCE_DRAWBACK));
                    monitorWorkflowEditEntity.setForceArchiving(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.FORCE_ARCHIVING));
                    monitorWorkflowEditEntity.setStopRestart(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.STOP_RESTART));
                    monitorWorkflowEditEntity.setCancelRestart(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.CANCEL_RESTART));
                    monitorWorkflowEditEntity.setAddSignAssist(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.ADD_SIGN_ASSIST));
                    monitorWorkflowEditEntity.setEditSign(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.EDIT_SIGN));
                    monitorWorkflowEditEntity.setViewEditSignLog(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.VIEW_EDIT_SIGN_LOG));
                    monitorWorkflowEditEntity.setTriggerSubReq(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.TRIGGER_SUB_REQ));
                    monitorWorkflowEditEntity.setAddOperator(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.ADD_OPERATOR));
                    monitorWorkflowEditEntity.setMinusOperator(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.MINUS_OPERATOR));
                    monitorWorkflowEditEntity.setEditFormData(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.EDIT_FORM_DATA));
                }
                // Rows show the creation time assigned in the loop above, which may be the
                // borrowed all-workflows time or null.
                monitorWorkflowEditEntity.setCreateDateTime(wfpBaseInfoEntity.getCreateTime());
                monitorWorkflowEditEntityList.add(monitorWorkflowEditEntity);
            }
        } else { // 指定流程的配置
            // Maps workflow id to its visible base info for name and type lookups; duplicate ids
            // keep the first entry.
            Map<Long, WfpBaseInfoEntity> workflowNameMap = allWfpBaseList.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId, baseInfoEntity -> baseInfoEntity, (bean1, bean2) -> bean1));
            // Drops share records for workflows the user cannot see. Every later
            // workflowNameMap.get therefore finds an entry, and records under -1 are also removed
            // unless a workflow has that id.
            permissionShareBeanList = permissionShareBeanList.stream().filter(permissionBean -> workflowNameMap.containsKey(permissionBean.getSourceSubId())).collect(Collectors.toList());
            // 根据筛选条件，筛选出需要展示出的流程
            permissionShareBeanList = permissionShareBeanList.stream().filter(permissionBean -> {
                // 根据工作流筛选
                if(workflowIdList.size() > 0 && workflowIdList.indexOf(permissionBean.getSourceSubId()) == -1) {
                    // Same id filter as the all-workflows branch, applied to the share record's
                    // workflow id.
                    return false;
                }
                // 根据工作流类型筛选
                if(workflowTypeList.size() > 0) {
                    long workflowType = workflowNameMap.get(permissionBean.getSourceSubId()).getWorkflowType();
                    // Same mapping of non-positive types to -1 as in the all-workflows branch.
                    workflowType = workflowType > 0 ? workflowType : -1L;
                    if(workflowTypeList.indexOf(workflowType) == -1) {
                        return false;
                    }
                }
                // 根据创建时间筛选
                if(createDateTime.size() > 0) {
                    // Here the time filter uses the share record's own creation time, not a
                    // workflow's.
                    if(!compareTimeScope(DateTimeUtil.parse(permissionBean.getCreateTime().getTime()), finalStartTime, finalEndTime)) {
                        return false;
                    }
                }
                // 根据工作流名称筛选
                if(!StringUtils.isEmpty(workflowName) && !workflowNameMap.get(permissionBean.getSourceSubId()).getWorkflowName().contains(workflowName)) {
                    return false;
                }
                return true;
            }).collect(Collectors.toList());
            // This counts share records before the one-row-per-workflow step below, so several
            // records for one workflow each add to the total.
            total = permissionShareBeanList.size();
            // 将数据集合按照创建时间由新到旧排序
            permissionShareBeanList.sort((t1,t2) -> {
                if(t1.getCreateTime().compareTo(t2.getCreateTime()) > 0) {
                    return -1;
                }
                if(t1.getCreateTime().compareTo(t2.getCreateTime()) < 0) {
                    return 1;
                }
                // On equal creation times this branch orders by ascending workflow id, unlike the
                // descending order in the all-workflows branch.
                return t1.getSourceSubId().compareTo(t2.getSourceSubId());
            });
            // 组装每行数据，同一工作流只保留一条
            List<Long> existsWfIdList = new ArrayList<>();
            for(PermissionShareBean shareBean : permissionShareBeanList) {
                RequestMonitorWorkflowEditEntity monitorWorkflowEditEntity = new RequestMonitorWorkflowEditEntity();
                long workflowId = shareBean.getSourceSubId();
                if(existsWfIdList.indexOf(workflowId) > -1) {
                    continue;
                }
                // The lookup never misses, since records for workflows not in workflowNameMap were
                // removed earlier.
                long workflowType = workflowNameMap.get(workflowId).getWorkflowType();
                existsWfIdList.add(workflowId);
                monitorWorkflowEditEntity.setId(workflowId);
                monitorWorkflowEditEntity.setWorkflowName(DataTransUtil.null2String(workflowNameMap.get(workflowId).getWorkflowName()));
                monitorWorkflowEditEntity.setWorkflowType(workflowType <= 0 ? otherTypeName : DataTransUtil.null2String(wfpTypeNameMap.get(workflowType)));
                // Each row's flags come only from its own record; there is no all-workflows
                // fallback in this branch.
                Integer permissionType = shareBean.getPermissionType();
                monitorWorkflowEditEntity.setCanView(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.VIEW));
                monitorWorkflowEditEntity.setCanIntervention(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.INTERVENE));
                monitorWorkflowEditEntity.setCanDelete(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.DELETE));
                monitorWorkflowEditEntity.setForceDrawBack(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.FORCE_DRAWBACK));
                monitorWorkflowEditEntity.setForceArchiving(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.FORCE_ARCHIVING));
                monitorWorkflowEditEntity.setStopRestart(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.STOP_RESTART));
                monitorWorkflowEditEntity.setCancelRestart(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.CANCEL_RESTART));
                monitorWorkflowEditEntity.setAddSignAssist(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.ADD_SIGN_ASSIST));
                monitorWorkflowEditEntity.setEditSign(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.EDIT_SIGN));
                monitorWorkflowEditEntity.setViewEditSignLog(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.VIEW_EDIT_SIGN_LOG));
                monitorWorkflowEditEntity.setTriggerSubReq(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.TRIGGER_SUB_REQ));
                monitorWorkflowEditEntity.setAddOperator(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.ADD_OPERATOR));
                monitorWorkflowEditEntity.setMinusOperator(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.MINUS_OPERATOR));
                monitorWorkflowEditEntity.setCreateDateTime(DateTimeUtil.parse(shareBean.getCreateTime().getTime()));
                monitorWorkflowEditEntity.setEditFormData(RequestMonitorPermissionTypeEnum.hasPermission(permissionType, RequestMonitorPermissionTypeEnum.EDIT_FORM_DATA));
                monitorWorkflowEditEntityList.add(monitorWorkflowEditEntity);
            }
        }
        // Built from the switch fields set at the start of execute.
        Map<String, EditTableComEntity> formItemProp = getColumnItemProp();
        editTableEntity.setColumns(editTableColumnEntityList);
        // Paging cuts the filtered, sorted rows, while total keeps the pre-paging count.
        editTableEntity.setData(getCurrentPageBeanList(monitorWorkflowEditEntityList));
        editTableEntity.setTotal(total);
        // The raw request values are echoed back, while getCurrentPageBeanList clamps values below
        // 1. A current of 0 is returned as page 0, yet the data is page 1.
        editTableEntity.setPage(editParamEntity.getCurrent());
        editTableEntity.setPageSize(editParamEntity.getPageSize());
        editTableEntity.setFormItemProps(formItemProp);
        return editTableEntity;
    }

    /**
     * 获取列关联的表单配置
     */
    private Map<String, EditTableComEntity> getColumnItemProp() {
        // Gives each permission column a checkbox setting keyed by the column's comKey, and every
        // checkbox is disabled when the user lacks the monitor-set edit permission.
        Map<String, EditTableComEntity> columnItemProp = new HashMap<>(4);
        boolean hasEditPermission = authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_SET_EDIT.getCode(), WorkflowPermissionCode.WORKFLOW_MONITOR_SET_EDIT.getSubCode(), user);
        EditTableComEntity viewEditComEntity = new EditTableComEntity(WeaFormItemType.CHECKBOX, !hasEditPermission);
        columnItemProp.put(MonitorWorkflowEditListColumnEnum.VIEW.getComKey(), viewEditComEntity);
        EditTableComEntity canDeleteEditComEntity = new EditTableComEntity(WeaFormItemType.CHECKBOX, !hasEditPermission);
        columnItemProp.put(MonitorWorkflowEditListColumnEnum.CAN_DELETE.getComKey(), canDeleteEditComEntity);
        EditTableComEntity intervenEditComEntity = new EditTableComEntity(WeaFormItemType.CHECKBOX, !hasEditPermission);
        columnItemProp.put(MonitorWorkflowEditListColumnEnum.INTERVENTION.getComKey(), intervenEditComEntity);
        EditTableComEntity forceDrawBackEditComEntity = new EditTableComEntity(WeaFormItemType.CHECKBOX, !hasEditPermission);
        columnItemProp.put(MonitorWorkflowEditListColumnEnum.FORCE_DRAW_BACK.getComKey(), forceDrawBackEditComEntity);
        EditTableComEntity forceArchivingEditComEntity = new EditTableComEntity(WeaFormItemType.CHECKBOX, !hasEditPermission);
        columnItemProp.put(MonitorWorkflowEditListColumnEnum.FORCE_ARCHIVING.getComKey(), forceArchivingEditComEntity);
        // Stop and cancel settings are added only under the same switches that decide whether
        // their columns exist, which is why execute must set the fields first.
        if (enableRequestStop) {
            EditTableComEntity stopRestartEditComEntity = new EditTableComEntity(WeaFormItemType.CHECKBOX, !hasEditPermission);
            columnItemProp.put(MonitorWorkflowEditListColumnEnum.STOP_RESTART.getComKey(), stopRestartEditComEntity);
        }
        if (enableRequestCancel) {
            EditTableComEntity cancelRestartEditComEntity = new EditTableComEntity(WeaFormItemType.CHECKBOX, !hasEditPermission);
            columnItemProp.put(MonitorWorkflowEditListColumnEnum.CANCEL_RESTART.getComKey(), cancelRestartEditComEntity);
        }
        ModuleType currentModule = ModuleUtil.getModuleType();
        EditTableComEntity addSignAssistEditComEntity = new EditTableComEntity(WeaFormItemType.CHECKBOX, !hasEditPermission);
        columnItemProp.put(MonitorWorkflowEditListColumnEnum.ADD_SIGN_ASSIST.getComKey(), addSignAssistEditComEntity);
        EditTableComEntity editSignEditComEntity = new EditTableComEntity(WeaFormItemType.CHECKBOX, !hasEditPermission);
        columnItemProp.put(MonitorWorkflowEditListColumnEnum.EDIT_SIGN.getComKey(), editSignEditComEntity);
        EditTableComEntity viewEditSignLogEditComEntity = new EditTableComEntity(WeaFormItemType.CHECKBOX, !hasEditPermission);
        columnItemProp.put(MonitorWorkflowEditListColumnEnum.VIEW_EDIT_SIGN_LOG.getComKey(), viewEditSignLogEditComEntity);
        EditTableComEntity triggerSubReqEditComEntity = new EditTableComEntity(WeaFormItemType.CHECKBOX, !hasEditPermission);
        columnItemProp.put(MonitorWorkflowEditListColumnEnum.TRIGGER_SUB_REQ.getComKey(), triggerSubReqEditComEntity);
        // Add-operator and minus-operator settings follow the same module test used when their
        // columns were chosen.
        if(currentModule == ModuleType.WORKFLOW || currentModule == ModuleType.ODOC) {
            EditTableComEntity addOperatorEditComEntity = new EditTableComEntity(WeaFormItemType.CHECKBOX, !hasEditPermission);
            columnItemProp.put(MonitorWorkflowEditListColumnEnum.ADD_OPERATOR.getComKey(), addOperatorEditComEntity);
            EditTableComEntity minusOperatorEditComEntity = new EditTableComEntity(WeaFormItemType.CHECKBOX, !hasEditPermission);
            columnItemProp.put(MonitorWorkflowEditListColumnEnum.MINUS_OPERATOR.getComKey(), minusOperatorEditComEntity);
        }
        // The edit-form-data setting is added in every module, even where execute dropped that
        // column.
        EditTableComEntity EditFormDataEditComEntity = new EditTableComEntity(WeaFormItemType.CHECKBOX, !hasEditPermission);
        columnItemProp.put(MonitorWorkflowEditListColumnEnum.EDIT_FORM_DATA.getComKey(), EditFormDataEditComEntity);
        return columnItemProp;
    }

    /**
     * 按当前页码和每页条数截取列表
     * @param permissionShareBeanList
     * @param <T>
     */
    private <T> List<T> getCurrentPageBeanList(List<T> permissionShareBeanList) {
        // Null or empty input yields a new empty list instead of a sublist.
        if(CollectionUtils.isEmpty(permissionShareBeanList)) {
            return new ArrayList<>();
        }
        int current = editParamEntity.getCurrent();
        int pageSize = editParamEntity.getPageSize();
        current = current < 1 ? 1 : current;
        // Page numbers below 1 become 1, and page sizes below 1 fall back to 10.
        pageSize = pageSize < 1 ? 10 : pageSize;
        // For example, page 3 with size 10 gives indexes 20 to 30. With 25 rows the end is cut to
        // 25 and five rows return, and with 20 rows the start is past the end and an empty list
        // returns.
        int startIndex = (current - 1) * pageSize;
        int endIndex = current * pageSize;
        if(startIndex >= permissionShareBeanList.size()) {
            return new ArrayList<>();
        }
        if(endIndex >= permissionShareBeanList.size()) {
            endIndex = permissionShareBeanList.size();
        }
        // subList returns a view backed by the sorted row list, not a copy.
        return permissionShareBeanList.subList(startIndex, endIndex);
    }

    /**
     * Tells whether a time lies strictly between the bounds, where a null bound leaves that side
     * open. With a start of 10:00 a time of exactly 10:00 fails, because isAfter is false for
     * equal times.
     */
    private boolean compareTimeScope(LocalDateTime compareTime, LocalDateTime startTime, LocalDateTime endTime) {
        if(startTime == null && endTime == null) {
            // With both bounds open every value passes, including a null compareTime.
            return true;
        }
        return (startTime == null || compareTime.isAfter(startTime)) && (endTime == null || compareTime.isBefore(endTime));
    }
}
