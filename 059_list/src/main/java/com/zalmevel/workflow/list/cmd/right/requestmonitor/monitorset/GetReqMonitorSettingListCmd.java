/*
 * Builds the paged table of request monitor settings for the current user. execute filters
 * settings by tenant, module, bridge service, name, monitor type and detach organisation. It then
 * groups each page's user, scope and workflow link rows by monitor id to fill target ids, scope
 * ids and a workflow count. parseDisplayData works on the list returned by
 * RequestListUtil.deepCopyList: it translates names and, for each visible column, resolves
 * targets, scopes and the detach organisation into display entities. That step must follow the
 * grouping step, because the parse methods read the type key ids and id lists that execute writes.
 * Queries and label lookups read the user set in the constructor.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.requestmonitor.RequestMonitorSetSystemColumnEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionSourceTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTargetTypeEnum;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorScopeSetEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSearchAdParamEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSetEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSettingVoEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorTargetEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorUserSetEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorWfidEntity;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorTypeDao;
import com.zalmevel.workflow.list.util.RequestListDetachUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 获取请求监控设置列表
 * <p>
 *
 */
public class GetReqMonitorSettingListCmd extends AbstractCommand<WeaTable<RequestMonitorSettingVoEntity>> {

    /**
     * Runs the main settings query and the per-monitor lookups for workflow links, monitor users
     * and scope rows.
     */
    @Autowired
    private RequestMonitorSettingDao requestMonitorSettingDao;
    /**
     * Only used by getMonitorTypeName to load type names for the monitor type column.
     */
    @Autowired
    private RequestMonitorTypeDao requestMonitorTypeDao;
    /**
     * Instance used for role lookups; user lookups go through the static WflHrCommonUtil method
     * instead.
     */
    @Autowired
    private WflHrCommonUtil wflHrCommonUtil;
    /**
     * Search and paging input from the caller. execute reads it once; nothing in this class
     * changes it.
     */
    private RequestMonitorSearchAdParamEntity monitorSearchAdParam;
    /**
     * Logs the timing of the grouping and parsing stages, and any per-row parse failure.
     */
    private final Logger logger = LoggerFactory.getLogger(GetReqMonitorSettingListCmd.class);

    /**
     * Remote path service in the workflow_engine group. It supplies the company and personal path
     * lists that decide which linked workflows are counted.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Stores the search input and assigns the inherited user field. Tenant filtering, permission
     * lookups and label languages all depend on that user.
     */
    public GetReqMonitorSettingListCmd(RequestMonitorSearchAdParamEntity monitorSearchAdParam, WeaUser user) {
        this.monitorSearchAdParam = monitorSearchAdParam;
        this.user = user;
    }

    /**
     * Returns a table whose data holds the queried settings with ids and counts filled in, and
     * whose display data holds the parsed copy. It also carries the visible columns and paging
     * values from the page object the DAO received.
     */
    @Override
    public WeaTable<RequestMonitorSettingVoEntity> execute(CommandContext commandContext) {
        WeaTable<RequestMonitorSettingVoEntity> weaTable = new WeaTable<>();
        // Fixed page uid for this table. It is also handed to RequestListPageUtil, so the
        // effective page size is tied to this uid.
        weaTable.setPageUid("81e05d2b-4352-458b-ac04-d67c2a51ca6a");
        // 解析请求参数
        Long monitorType = monitorSearchAdParam.getMonitorType();
        // Source ids go straight to the DAO as a separate argument, not through the query wrapper.
        List<Long> sourceIdList = monitorSearchAdParam.getSourceId();
        // current and pageSize pass through String.valueOf, so a null value reaches DataTransUtil
        // as text. The second argument (1 or 10) is the fallback given to the converter.
        int current = DataTransUtil.getIntValue(String.valueOf(monitorSearchAdParam.getCurrent()), 1);
        int pageSize = DataTransUtil.getIntValue(String.valueOf(monitorSearchAdParam.getPageSize()), 10);
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(current));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(pageSize));
        pageSizeBuildDto.setPageUid(weaTable.getPageUid());
        // The page size used is whatever RequestListPageUtil returns for the requested size and
        // page uid, not necessarily the requested size itself. After the DAO call,
        // page.getCurrent, getSize and getTotal are copied into the table.
        Page<RequestMonitorSettingVoEntity> page = new Page<>(current, RequestListPageUtil.getPageSize(pageSizeBuildDto), true);
        String detachSql = "";
        // The detach-organisation restriction on t1.detachorg_id is only built when the module
        // type is WORKFLOW. Otherwise detachSql stays empty and the check further down adds
        // nothing.
        if (ModuleUtil.getModuleType() == ModuleType.WORKFLOW) {
            detachSql = RequestListDetachUtil.getDetachSql(MenuPermissionCodeEnum.MONITOR_SET, "t1.detachorg_id", this.user);
        }

        // The wrapper is typed for RequestMonitorTypeEntity, but its conditions name columns of
        // the settings query aliased t1.
        QueryWrapper<RequestMonitorTypeEntity> queryWrapper = new QueryWrapper<>();
        // Rows are limited to the user's tenant and to delete_type 0.
        queryWrapper.eq("t1.tenant_key", user.getTenantKey());
        queryWrapper.eq("t1.delete_type", 0);

        queryWrapper.eq("t1.module", ModuleUtil.getModule());
        // The bridge_service condition is added only when BridgeServiceUtil returns a non-null
        // enum. Without one, rows of any bridge service in the module match.
        Optional.ofNullable(BridgeServiceUtil.getBridgeServiceEnum()).ifPresent(bridgeServiceEnum
                -> queryWrapper.eq("t1.bridge_service", BridgeServiceUtil.getBridgeServiceEnum().getType()));
        // Operator passed to the multilanguage search helper, so translated names are matched by a
        // like comparison rather than equality.
        String multiOperator = "like";
        Map<String, String> multiParam = new HashMap<>();
        // An empty or null monitor name adds no name condition at all.
        if (!StringUtils.isEmpty(monitorSearchAdParam.getMonitorName())) {
            multiParam.put("wfc_monitor_set.monitor_name", monitorSearchAdParam.getMonitorName());
            // Asks the multilanguage helper for a SQL fragment that matches monitor_id against
            // translated monitor names in the workflow_list_multilangset table.
            String multiSql = I18nMultilangsetUtil.getSingleFieldPrimaryIdInSearchSql("monitor_id",
                    "workflow_list_multilangset", "wfc_monitor_set", multiParam, multiOperator);

            // If the helper gives back an empty fragment, the search falls back to a plain LIKE on
            // the stored t1.monitor_name.
            if (!StringUtils.isEmpty(multiSql)) {
                queryWrapper.apply(multiSql);
            } else {
                queryWrapper.like("t1.monitor_name", monitorSearchAdParam.getMonitorName());
            }
        }

        // A null or 0 monitor type means no type filter. For example, 0 lists settings of every
        // type, while 5 keeps only rows with monitor_type_id 5.
        if (monitorType != null && monitorType != 0) {
            queryWrapper.eq("t1.monitor_type_id", monitorType);
        }

        // The same rule applies here: null or 0 means no detach-organisation filter from the
        // request.
        Long detachOrgId = monitorSearchAdParam.getDetachOrgId();
        if (detachOrgId != null && detachOrgId != 0) {
            queryWrapper.eq("t1.detachorg_id", detachOrgId);
        }
        // The permission fragment from RequestListDetachUtil is applied as raw SQL, on top of any
        // explicit detachOrgId condition above.
        if(!StringUtils.isEmpty(detachSql)){
            queryWrapper.apply(detachSql);
        }

        // Only the current page of settings comes back. Every lookup below is keyed by these
        // monitor ids, so their cost grows with the page size, not the total.
        List<RequestMonitorSettingVoEntity> requestMonitorSettingList = requestMonitorSettingDao.getRequestMonitorSettingList(sourceIdList, page, queryWrapper);
        // 获取单据数量、人员、范围
        List<Long> monitorIdList = requestMonitorSettingList.stream().map(RequestMonitorSetEntity::getMonitorId).collect(Collectors.toList());
        // Both maps stay empty when the page has no rows; the display parsing then sees empty id
        // lists for every entity.
        Map<Long, List<RequestMonitorUserSetEntity>> requestMonitorUserSetMap = new HashMap<>();
        Map<Long, List<RequestMonitorScopeSetEntity>> requestMonitorScopeSetMap = new HashMap<>();
        // On an empty page, the path service and the three per-monitor queries are skipped
        // entirely.
        if (!CollectionUtils.isEmpty(monitorIdList)) {
            // Whether the tenant uses detachable organisations decides if the company path lookup
            // checks detach permissions.
            boolean detachable = OrgUtil.isDetachable(user.getTenantKey());
            Map<String, Object> baseInfoParams = new HashMap<>();
            baseInfoParams.put("checkDetachable", detachable);
            baseInfoParams.put("permissionCode", WorkflowPermissionCode.WORKFLOW_MONITOR_SET_VIEW.getId());
            // Company paths are filtered by the monitor-set view permission. Personal paths are
            // fetched next with no extra parameters and appended to the same list. Their combined
            // ids form the set of visible workflows.
            List<WfpBaseInfoEntity> allWfpBaseList = wfpPathRest.getBaseInfoByBelongType(WfpBelongType.COMPANY, user.getUserId(), baseInfoParams);
            allWfpBaseList.addAll(wfpPathRest.getBaseInfoByBelongType(WfpBelongType.ALL_PERSONAL, Long.valueOf(user.getUserId()), new HashMap<>()));
            List<Long> allVersionWfpIdList = allWfpBaseList.stream().map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
            // Maps a monitor id to the number of distinct visible workflows linked to it.
            Map<Long, Integer> monitorWfidCountMap = new HashMap<>();
            // Link rows between monitors and workflow ids for the page's monitors, scoped to the
            // tenant.
            List<RequestMonitorWfidEntity> requestMonitorWfid = requestMonitorSettingDao.getRequestMonitorWfid(monitorIdList, user.getTenantKey());
            // 只保留上面查到的流程
            requestMonitorWfid = requestMonitorWfid.stream().filter(wfidEntity -> allVersionWfpIdList.indexOf(wfidEntity.getWorkflowId()) > -1).collect(Collectors.toList());
            // Holds the workflow and monitor pairs already counted, each joined into one string.
            List<String> wfIdList = new ArrayList<>();
            for (RequestMonitorWfidEntity requestMonitorWfidEntity : requestMonitorWfid) {
                // A repeated pair is counted once. For example, rows (workflow 5, monitor 7), (5,
                // 7) and (6, 7) give the keys "57", "57" and "67", so monitor 7 gets a count of 2.
                if (wfIdList.indexOf(requestMonitorWfidEntity.getWorkflowId() + "" + requestMonitorWfidEntity.getMonitorId()) > -1) {
                    continue;
                }
                wfIdList.add(requestMonitorWfidEntity.getWorkflowId() + "" + requestMonitorWfidEntity.getMonitorId());
                int count = monitorWfidCountMap.getOrDefault(requestMonitorWfidEntity.getMonitorId(), 0) + 1;
                monitorWfidCountMap.put(requestMonitorWfidEntity.getMonitorId(), count);
            }
            // Groups the monitor user rows into one list per monitor id, keeping the order the DAO
            // returned them in.
            List<RequestMonitorUserSetEntity> requestMonitorUserSetList = requestMonitorSettingDao.getRequestMonitorUserSetList(monitorIdList, user.getTenantKey());
            for (RequestMonitorUserSetEntity requestMonitorUserSetEntity : requestMonitorUserSetList) {
                List<RequestMonitorUserSetEntity> requestMonitorUserSetListTemp = requestMonitorUserSetMap.get(requestMonitorUserSetEntity.getMonitorId());
                if (requestMonitorUserSetListTemp == null) {
                    requestMonitorUserSetListTemp = new ArrayList<>();
                    requestMonitorUserSetListTemp.add(requestMonitorUserSetEntity);
                    requestMonitorUserSetMap.put(requestMonitorUserSetEntity.getMonitorId(), requestMonitorUserSetListTemp);
                    continue;
                }
                requestMonitorUserSetListTemp.add(requestMonitorUserSetEntity);
                requestMonitorUserSetMap.put(requestMonitorUserSetEntity.getMonitorId(), requestMonitorUserSetListTemp);
            }
            // Scope rows are grouped the same way, one list per monitor id.
            List<RequestMonitorScopeSetEntity> requestMonitorScopeSetList = requestMonitorSettingDao.getRequestMonitorScopeSetList(monitorIdList, user.getTenantKey());
            for (RequestMonitorScopeSetEntity requestMonitorScopeSetEntity : requestMonitorScopeSetList) {
                List<RequestMonitorScopeSetEntity> requestMonitorScopeSetListTemp = requestMonitorScopeSetMap.get(requestMonitorScopeSetEntity.getMonitorId());
                if (requestMonitorScopeSetListTemp == null) {
                    requestMonitorScopeSetListTemp = new ArrayList<>();
                    requestMonitorScopeSetListTemp.add(requestMonitorScopeSetEntity);
                    requestMonitorScopeSetMap.put(requestMonitorScopeSetEntity.getMonitorId(), requestMonitorScopeSetListTemp);
                    continue;
                }
                requestMonitorScopeSetListTemp.add(requestMonitorScopeSetEntity);
                requestMonitorScopeSetMap.put(requestMonitorScopeSetEntity.getMonitorId(), requestMonitorScopeSetListTemp);
            }
            // Start of the timing logged once the per-row filling loop below finishes.
            long startTime = System.currentTimeMillis();
            // Fills each queried entity in place. These are the objects that become the table data
            // and the input to parseDisplayData.
            for (RequestMonitorSettingVoEntity voEntity : requestMonitorSettingList) {
                long monitorId = voEntity.getMonitorId();
                List<RequestMonitorUserSetEntity> monitorUserSetList = requestMonitorUserSetMap.get(monitorId);
                List<RequestMonitorScopeSetEntity> monitorScopeSetList = requestMonitorScopeSetMap.get(monitorId);

                // When a monitor has user rows, their target ids become strings and the stored
                // target type is replaced by its key id. parseMonitorTarget later resolves the
                // type with getTargetTypeByKeyId, so it depends on this conversion.
                if (!CollectionUtils.isEmpty(monitorUserSetList)) {
                    List<String> monitorUserIdSet = monitorUserSetList.stream().map(userSetEntity -> String.valueOf(userSetEntity.getTargetId())).collect(Collectors.toList());
                    int monitorUserType = RequestMonitorPermissionTargetTypeEnum.getTargetTypeByTypeId(voEntity.getTargetType()).getKeyId();
                    voEntity.setTargetIdList(monitorUserIdSet);
                    voEntity.setTargetType(monitorUserType);
                }
                // 计算单据数量
                if (voEntity.getWorkflowSetType() == 0) {
                    voEntity.setWorkflowCount(allWfpBaseList.size());
                } else {
                    voEntity.setWorkflowCount(monitorWfidCountMap.getOrDefault(monitorId, 0));
                }
                // 设置监控范围
                RequestMonitorPermissionSourceTypeEnum monitorScopeType = RequestMonitorPermissionSourceTypeEnum.getRequestMonitorSourceTypeBySourceType(voEntity.getScopeType());
                voEntity.setScopeType(monitorScopeType.getKeyid());
                // Scope ids are copied only for the six appointed subcompany, department and
                // person scope types. The other scope types are rendered from a fixed label
                // instead.
                if (!CollectionUtils.isEmpty(monitorScopeSetList)
                        && (monitorScopeType == RequestMonitorPermissionSourceTypeEnum.APPOINT_BRAN_COMPANY
                        || monitorScopeType == RequestMonitorPermissionSourceTypeEnum.APPOINT_BRAN_COMPANY_ALL
                        || monitorScopeType == RequestMonitorPermissionSourceTypeEnum.APPOINT_DEPARTMENT
                        || monitorScopeType == RequestMonitorPermissionSourceTypeEnum.APPOINT_DEPARTMENT_ALL
                        || monitorScopeType == RequestMonitorPermissionSourceTypeEnum.APPOINT_HRM
                        || monitorScopeType == RequestMonitorPermissionSourceTypeEnum.APPOINT_HRM_ALL)) {
                    voEntity.setMonitorScopeIdList(monitorScopeSetList.stream().map(scopeSetEntity -> String.valueOf(scopeSetEntity.getScopeId())).collect(Collectors.toList()));
                }
            }
            logger.info("===>获取监控设置数据耗时:{}ms", System.currentTimeMillis() - startTime);
        }

        // The table data is the queried list with ids and counts filled in. The translated and
        // resolved values are built on the list returned by deepCopyList and set as the display
        // data.
        weaTable.setData(requestMonitorSettingList);

        // 设置表头列
        List<WeaTableColumn> monitorColumns = new ArrayList<>();
        // Columns follow the enum's declaration order. Hidden columns are skipped.
        for (RequestMonitorSetSystemColumnEnum monitorSetColumn : RequestMonitorSetSystemColumnEnum.values()) {
            if (!monitorSetColumn.isHide()) {
                // The detach organisation column appears only for tenants where OrgUtil reports
                // detachable organisations.
                if (monitorSetColumn == RequestMonitorSetSystemColumnEnum.MONITOR_DETACH_ORG && !OrgUtil.isDetachable(user.getTenantKey())) {
                    continue;
                }

                // The header text is the label for the user's language and tenant, with the enum's
                // column name as the fallback text.
                monitorColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(monitorSetColumn.getLabelId(), user.getLanguageId(), user.getTenantKey(), monitorSetColumn.getColumnName()),
                        monitorSetColumn.getDataIndex(), monitorSetColumn.getWidth()));
            }
        }
        weaTable.setColumns(monitorColumns);

        // 解析展示数据
        long parseDataStart = System.currentTimeMillis();
        // The parse runs after the columns are built, but it re-reads the enum itself and only
        // fills fields for non-hidden columns.
        List<RequestMonitorSettingVoEntity> requestMonitorSettingDisplayList = parseDisplayData(requestMonitorSettingList);
        logger.info("===>解析监控数据耗时:{}ms", System.currentTimeMillis() - parseDataStart);
        weaTable.setDisplayData(requestMonitorSettingDisplayList);

        // 设置分页
        weaTable.setCurrent(page.getCurrent());
        weaTable.setPageSize(page.getSize());
        weaTable.setTotal(page.getTotal());
        // Rows are shown with checkboxes for selection.
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        return weaTable;
    }

    /**
     * 解析展示数据
     *
     * @param requestMonitorSettingList
     * @return 展示数据列表
     */
    private List<RequestMonitorSettingVoEntity> parseDisplayData(List<RequestMonitorSettingVoEntity> requestMonitorSettingList) {
        // 展示数据列表
        List<RequestMonitorSettingVoEntity> requestMonitorSettingDisplayList = RequestListUtil.deepCopyList(requestMonitorSettingList);
        // First pass: each display entity gets monitorNameShow, set to the translated name when
        // the multilanguage lookup returns one, else the stored name.
        for (RequestMonitorSettingVoEntity requestMonitorSettingVoEntity : requestMonitorSettingDisplayList) {
            String monitorNameShow = requestMonitorSettingVoEntity.getMonitorName();
            String multiLangMonitorTypeName = I18nMultilangsetUtil.replaceMultilangsetData(requestMonitorSettingVoEntity.getMonitorName(), "workflow_list",
                    "wfc_monitor_set.monitor_name", I18nLanguageUtil.getLangId(), user.getTenantKey(), requestMonitorSettingVoEntity.getMonitorId());
            if (!StringUtils.isEmpty(multiLangMonitorTypeName)) {
                monitorNameShow = multiLangMonitorTypeName;
                // With a translation present, monitorName is also replaced by the value from
                // replaceMultilangsetData4Set, using the same table, field and monitor id.
                requestMonitorSettingVoEntity.setMonitorName(I18nMultilangsetUtil.replaceMultilangsetData4Set(requestMonitorSettingVoEntity.getMonitorName(), "workflow_list",
                        "wfc_monitor_set.monitor_name", I18nLanguageUtil.getLangId(), user.getTenantKey(), requestMonitorSettingVoEntity.getMonitorId()));
            }
            requestMonitorSettingVoEntity.setMonitorNameShow(monitorNameShow);
        }
        // 获取监控类型名称
        List<Long> monitorTypeIdList = requestMonitorSettingDisplayList.stream().map(RequestMonitorSetEntity::getMonitorTypeId).distinct().collect(Collectors.toList());
        // One type-name query serves all rows, because the type ids were made distinct first.
        Map<Long, String> monitorTypeName = getMonitorTypeName(monitorTypeIdList);
        for (RequestMonitorSettingVoEntity monitorSettingVoEntity : requestMonitorSettingDisplayList) {
            // A failure while parsing one row is logged and the loop moves on. That row keeps
            // whatever fields were set before the exception.
            try {
                // Null or empty id lists become new empty lists, so the parse methods can stream
                // them without a null check.
                monitorSettingVoEntity.setTargetIdList(CollectionUtils.isEmpty(monitorSettingVoEntity.getTargetIdList()) ? new ArrayList<>() : monitorSettingVoEntity.getTargetIdList());
                monitorSettingVoEntity.setMonitorScopeIdList(CollectionUtils.isEmpty(monitorSettingVoEntity.getMonitorScopeIdList()) ? new ArrayList<>() : monitorSettingVoEntity.getMonitorScopeIdList());
                // Columns not marked hidden drive which parse steps run. A hidden column's fields
                // stay unset.
                for (RequestMonitorSetSystemColumnEnum monitorSetSystemColumnEnum : RequestMonitorSetSystemColumnEnum.values()) {
                    if (!monitorSetSystemColumnEnum.isHide()) {
                        switch (monitorSetSystemColumnEnum) {
                            case MONITOR_TYPE:
                                // A type id with no name in the map shows as
                                // DataTransUtil.null2String of null instead of failing.
                                monitorSettingVoEntity.setMonitorTypeSpan(DataTransUtil.null2String(monitorTypeName.get(monitorSettingVoEntity.getMonitorTypeId())));
                                break;
                            case MONITOR_USER:
                                parseMonitorTarget(monitorSettingVoEntity);
                                break;
                            case MONITOR_SCOPE:
                                parseMonitorScope(monitorSettingVoEntity);
                                break;
                            case MONITOR_DETACH_ORG:
                                parseMonitorDetachOrg(monitorSettingVoEntity);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("err", e);
            }
        }
        return requestMonitorSettingDisplayList;
    }

    /**
     * 解析监控人员
     *
     * @param monitorSettingVoEntity
     */
    private void parseMonitorTarget(RequestMonitorSettingVoEntity monitorSettingVoEntity) {
        // targetType holds the key id written in execute when the monitor had user rows.
        int targetType = monitorSettingVoEntity.getTargetType();
        // The string ids are converted to Long and de-duplicated, so each target appears once.
        // With no targets, nothing below runs and targetEntityList is left unset.
        List<Long> targetIdList = monitorSettingVoEntity.getTargetIdList().stream().map(DataTransUtil::getLongValue).distinct().collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(targetIdList)) {
            List<RequestMonitorTargetEntity> targetEntityList;
            RequestMonitorPermissionTargetTypeEnum monitorTargetType = RequestMonitorPermissionTargetTypeEnum.getTargetTypeByKeyId(targetType);
            switch (monitorTargetType) {
                case HRM_RESOURCE:
                    // Users are fetched with multilanguage names, and browser data is fetched
                    // separately only to supply avatars.
                    List<WeaUser> userList = WflHrCommonUtil.getUserByIdsWithMultiLang(targetIdList, this.user);
                    List<BrowserDataDto> hrmBrowserDataList = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, targetIdList, this.user.getTenantKey());
                    // Browser entries are keyed by their string id. When two entries share an id,
                    // the later one wins.
                    Map<String, BrowserDataDto> resourceBrowserDataMap = hrmBrowserDataList.stream().collect(Collectors.toMap(BrowserDataDto::getId, item -> item, (key1, key2) -> key2));
                    targetEntityList = new ArrayList<>(userList.size());
                    // Inside this loop, user is the loop variable, not the command's field, so the
                    // field is reached as this.user. The entity list follows the order of the
                    // returned users, not of targetIdList.
                    for (WeaUser user : userList) {
                        RequestMonitorTargetEntity monitorTargetEntity = new RequestMonitorTargetEntity(user.getUserId(), user.getUserName(), monitorTargetType.getKeyId());
                        BrowserDataDto browserDataDto = resourceBrowserDataMap.get(DataTransUtil.null2String(user.getUserId()));
                        if (browserDataDto != null) {
                            // The avatar is attached only when browser data exists for the user's
                            // id. The user name is passed along with the avatar.
                            monitorTargetEntity.setAvatarInfo(AvatarTransferUtil.transfer(browserDataDto.getAvatar(), user.getUserName()));
                        }
                        targetEntityList.add(monitorTargetEntity);
                    }
                    monitorSettingVoEntity.setTargetEntityList(targetEntityList);
                    break;
                // All three role scopes resolve the same way: role names from the multilanguage
                // role lookup, avatars from role browser data.
                case ROLE_COMPANY:
                case ROLE_BRAN_COMPANY:
                case ROLE_DEPARTMENT:
                    List<BrowserDataDto> roleBrowserDataList = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ROLE, targetIdList, this.user.getTenantKey());
                    Map<String, BrowserDataDto> roleBrowserDataMap = roleBrowserDataList.stream().collect(Collectors.toMap(BrowserDataDto::getId, item -> item, (key1, key2) -> key2));
                    List<RequestMonitorTargetEntity> roleTargetEntityList = new ArrayList<RequestMonitorTargetEntity>(targetIdList.size());
                    Map<Long, WeaRole> rolesByIdsWithMultiLang = wflHrCommonUtil.getRolesByIdsWithMultiLang(targetIdList, this.user);
                    // Entities follow targetIdList order, and each id is read from the role map
                    // before its entity is built.
                    for (Long roleId : targetIdList) {
                        WeaRole weaRole = rolesByIdsWithMultiLang.get(roleId);
                        RequestMonitorTargetEntity monitorTargetEntity = new RequestMonitorTargetEntity(weaRole.getRoleId(), weaRole.getRoleName(), monitorTargetType.getKeyId());
                        BrowserDataDto browserDataDto = roleBrowserDataMap.get(DataTransUtil.null2String(weaRole.getRoleId()));
                        if (browserDataDto != null) {
                            monitorTargetEntity.setAvatarInfo(AvatarTransferUtil.transfer(browserDataDto.getAvatar(), this.user.getTenantKey()));
                        }
                        roleTargetEntityList.add(monitorTargetEntity);
                    }
                    monitorSettingVoEntity.setTargetEntityList(roleTargetEntityList);
                    break;
                case ADMIN_RESOURCE:
                    // Administrator entries take both the id and the name from the
                    // employee-manager browser data, rather than from a user lookup.
                    List<BrowserDataDto> adminBrowserDataList = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.EMPLOYEE_MANAGER, targetIdList, this.user.getTenantKey());
                    Map<String, BrowserDataDto> adminBrowserDataMap = adminBrowserDataList.stream().collect(Collectors.toMap(BrowserDataDto::getId, item -> item, (key1, key2) -> key2));
                    List<RequestMonitorTargetEntity> adminTargetEntityList = new ArrayList<RequestMonitorTargetEntity>(targetIdList.size());
                    for (Long adminId : targetIdList) {
                        BrowserDataDto admin = adminBrowserDataMap.get(DataTransUtil.null2String(adminId));
                        // The name and id come from the browser entry matched by the administrator
                        // id's string form.
                        RequestMonitorTargetEntity monitorTargetEntity = new RequestMonitorTargetEntity(DataTransUtil.getLongValue(admin.getId()), admin.getName(), monitorTargetType.getKeyId());
                        BrowserDataDto browserDataDto = adminBrowserDataMap.get(DataTransUtil.null2String(adminId));
                        if (browserDataDto != null) {
                            monitorTargetEntity.setAvatarInfo(AvatarTransferUtil.transfer(browserDataDto.getAvatar(), this.user.getTenantKey()));
                        }
                        adminTargetEntityList.add(monitorTargetEntity);
                    }
                    monitorSettingVoEntity.setTargetEntityList(adminTargetEntityList);
                    break;
                // Any other target type leaves targetEntityList unset.
                default:
                    break;
            }
        }
    }

    /**
     * 解析监控范围
     *
     * @param monitorSettingVoEntity
     */
    private void parseMonitorScope(RequestMonitorSettingVoEntity monitorSettingVoEntity) {
        // The subcompany and department services are needed only for the appointed-scope cases, to
        // read names by id.
        SubCompService subCompService = OrgConfig.getSubCompService();
        DepartMentService depService = OrgConfig.getDepService();
        int sourceType = monitorSettingVoEntity.getScopeType();
        // Unlike targets, scope ids are not de-duplicated here, so a repeated id yields a repeated
        // entity.
        List<Long> monitorScopeList = monitorSettingVoEntity.getMonitorScopeIdList().stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());

        List<RequestMonitorTargetEntity> targetEntityList;
        // The enum is resolved from the scope key id and from whether workflowSetType is 0. Each
        // case below handles a base constant and its _ALL counterpart the same way.
        RequestMonitorPermissionSourceTypeEnum requestMonitorSourceType = RequestMonitorPermissionSourceTypeEnum.getRequestMonitorSourceType(sourceType, monitorSettingVoEntity.getWorkflowSetType() == 0);
        // The switch runs when scope ids exist, or when the scope is COMPANY or COMPANY_ALL. For
        // those two a label entry is produced even with an empty id list.
        if (!CollectionUtils.isEmpty(monitorScopeList) || requestMonitorSourceType == RequestMonitorPermissionSourceTypeEnum.COMPANY
                || requestMonitorSourceType == RequestMonitorPermissionSourceTypeEnum.COMPANY_ALL) {
            switch (requestMonitorSourceType) {
                case COMPANY:
                case COMPANY_ALL:
                    // Relative scopes use a single entry with id -1 and a localized label, given a
                    // label id and a fallback text, instead of real organisation ids.
                    RequestMonitorTargetEntity monitorTargetEntity = new RequestMonitorTargetEntity(-1L, SystemEnv.getHtmlLabelName(97458L, user.getLanguageId(), user.getTenantKey(), "全部机构"), requestMonitorSourceType.getKeyid());
                    monitorSettingVoEntity.setMonitorScopeEntityList(Collections.singletonList(monitorTargetEntity));
                    break;
                case BRAN_COMPANY:
                case BRAN_COMPANY_ALL:
                    RequestMonitorTargetEntity monitorBranComTargetEntity = new RequestMonitorTargetEntity(-1L, SystemEnv.getHtmlLabelName(98307L, user.getLanguageId(), user.getTenantKey(), "同分部"), requestMonitorSourceType.getKeyid());
                    monitorSettingVoEntity.setMonitorScopeEntityList(Collections.singletonList(monitorBranComTargetEntity));
                    break;
                case SUB_BRAN_COMPANY:
                case SUB_BRAN_COMPANY_ALL:
                    RequestMonitorTargetEntity monitorSubBranComTargetEntity = new RequestMonitorTargetEntity(-1L, SystemEnv.getHtmlLabelName(116362L, user.getLanguageId(), user.getTenantKey(), "同分部及下级分部"), requestMonitorSourceType.getKeyid());
                    monitorSettingVoEntity.setMonitorScopeEntityList(Collections.singletonList(monitorSubBranComTargetEntity));
                    break;
                case APPOINT_BRAN_COMPANY:
                case APPOINT_BRAN_COMPANY_ALL:
                    // Names for appointed subcompanies come from SubCompService. Browser data
                    // keyed by subcompany id only supplies avatars.
                    List<BrowserDataDto> subCompanyBrowserDataList = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.SUBCOMPANY, monitorScopeList, user.getTenantKey());
                    Map<String, BrowserDataDto> subCompanyBrowserDataMap = subCompanyBrowserDataList.stream().collect(Collectors.toMap(BrowserDataDto::getId, item -> item, (key1, key2) -> key2));
                    targetEntityList = new ArrayList<RequestMonitorTargetEntity>(monitorScopeList.size());
                    // One entity is built per scope id, in stored order.
                    for (Long subCompanyId : monitorScopeList) {
                        WeaSubCompany subCompany = subCompService.getSubCompById(subCompanyId);
                        RequestMonitorTargetEntity subCompanyEntity = new RequestMonitorTargetEntity(subCompany.getSubCompanyId(), subCompany.getSubCompanyName(), requestMonitorSourceType.getKeyid());
                        BrowserDataDto browserDataDto = subCompanyBrowserDataMap.get(DataTransUtil.null2String(subCompany.getSubCompanyId()));
                        if (browserDataDto != null) {
                            subCompanyEntity.setAvatarInfo(AvatarTransferUtil.transfer(browserDataDto.getAvatar(), user.getTenantKey()));
                        }
                        targetEntityList.add(subCompanyEntity);
                    }
                    monitorSettingVoEntity.setMonitorScopeEntityList(targetEntityList);
                    break;
                case DEPARTMENT:
                case DEPARTMENT_ALL:
                    RequestMonitorTargetEntity monitorDptTargetEntity = new RequestMonitorTargetEntity(-1L, SystemEnv.getHtmlLabelName(98306L, user.getLanguageId(), user.getTenantKey(), "同部门"), requestMonitorSourceType.getKeyid());
                    monitorSettingVoEntity.setMonitorScopeEntityList(Collections.singletonList(monitorDptTargetEntity));
                    break;
                case SUB_DEPARTMENT:
                case SUB_DEPARTMENT_ALL:
                    RequestMonitorTargetEntity monitorSubDptTargetEntity = new RequestMonitorTargetEntity(-1L, SystemEnv.getHtmlLabelName(98308L, user.getLanguageId(), user.getTenantKey(), "同部门及下级部门"), requestMonitorSourceType.getKeyid());
                    monitorSettingVoEntity.setMonitorScopeEntityList(Collections.singletonList(monitorSubDptTargetEntity));
                    break;
                case APPOINT_DEPARTMENT:
                case APPOINT_DEPARTMENT_ALL:
                    // Appointed departments follow the same pattern as subcompanies: names from
                    // DepartMentService, avatars from department browser data.
                    List<BrowserDataDto> departmentBrowserDataList = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.DEPARTMENT, monitorScopeList, user.getTenantKey());
                    Map<String, BrowserDataDto> departmentBrowserDataMap = departmentBrowserDataList.stream().collect(Collectors.toMap(BrowserDataDto::getId, item -> item, (key1, key2) -> key2));
                    targetEntityList = new ArrayList<RequestMonitorTargetEntity>(monitorScopeList.size());
                    for (Long departmentId : monitorScopeList) {
                        WeaDepartMent department = depService.getDepartMentById(departmentId);
                        RequestMonitorTargetEntity departmentEntity = new RequestMonitorTargetEntity(department.getDepartMentId(), department.getDepartMentName(), requestMonitorSourceType.getKeyid());
                        BrowserDataDto browserDataDto = departmentBrowserDataMap.get(DataTransUtil.null2String(department.getDepartMentId()));
                        if (browserDataDto != null) {
                            departmentEntity.setAvatarInfo(AvatarTransferUtil.transfer(browserDataDto.getAvatar(), user.getTenantKey()));
                        }
                        targetEntityList.add(departmentEntity);
                    }
                    monitorSettingVoEntity.setMonitorScopeEntityList(targetEntityList);
                    break;
                case DIRECT_REPORTS:
                case DIRECT_REPORTS_ALL:
                    RequestMonitorTargetEntity monitorDirRepsTargetEntity = new RequestMonitorTargetEntity(-1L, SystemEnv.getHtmlLabelName(57687L, user.getLanguageId(), user.getTenantKey(), "直接下属"), requestMonitorSourceType.getKeyid());
                    monitorSettingVoEntity.setMonitorScopeEntityList(Collections.singletonList(monitorDirRepsTargetEntity));
                    break;
                case ALL_REPORTS:
                case ALL_REPORTS_ALL:
                    RequestMonitorTargetEntity monitorAllRepsTargetEntity = new RequestMonitorTargetEntity(-1L, SystemEnv.getHtmlLabelName(100220L, user.getLanguageId(), user.getTenantKey(), "所有下属"), requestMonitorSourceType.getKeyid());
                    monitorSettingVoEntity.setMonitorScopeEntityList(Collections.singletonList(monitorAllRepsTargetEntity));
                    break;
                case APPOINT_HRM:
                case APPOINT_HRM_ALL:
                    // Appointed persons take their names from OrgUtil.getIn18User. Avatars are
                    // looked up by the scope id itself, not by the returned user id.
                    List<BrowserDataDto> hrmBrowserDataList = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, monitorScopeList, user.getTenantKey());
                    Map<String, BrowserDataDto> hrmBrowserDataMap = hrmBrowserDataList.stream().collect(Collectors.toMap(BrowserDataDto::getId, item -> item, (key1, key2) -> key2));
                    targetEntityList = new ArrayList<RequestMonitorTargetEntity>(monitorScopeList.size());
                    for (Long hrmId : monitorScopeList) {
                        WeaUser hrmIn18User = OrgUtil.getIn18User(hrmId);
                        RequestMonitorTargetEntity hrmEntity = new RequestMonitorTargetEntity(hrmIn18User.getUserId(), hrmIn18User.getUserName(), requestMonitorSourceType.getKeyid());
                        BrowserDataDto browserDataDto = hrmBrowserDataMap.get(DataTransUtil.null2String(hrmId));
                        if (browserDataDto != null) {
                            hrmEntity.setAvatarInfo(AvatarTransferUtil.transfer(browserDataDto.getAvatar(), user.getTenantKey()));
                        }
                        targetEntityList.add(hrmEntity);
                    }
                    monitorSettingVoEntity.setMonitorScopeEntityList(targetEntityList);
                    break;
                // Scope types without a case leave monitorScopeEntityList unset.
                default:
                    break;
            }
        }
    }

    /**
     * 解析监控设置所属分权机构
     *
     * @param monitorSettingVoEntity
     */
    private void parseMonitorDetachOrg(RequestMonitorSettingVoEntity monitorSettingVoEntity) {
        // A detach organisation id of 0 or below is replaced by the tenant's detachable id from
        // OrgUtil. That id is written back into the display entity before it is resolved.
        if (DataTransUtil.getLongValue(monitorSettingVoEntity.getDetachOrgId()) <= 0) {
            monitorSettingVoEntity.setDetachOrgId(OrgUtil.getDetachableId(this.user.getTenantKey()));
        }
        // Organisation browser data is asked for this one id, and only the first result is used.
        List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION, Collections.singletonList(monitorSettingVoEntity.getDetachOrgId()), this.user.getTenantKey());
        // With no result, the organisation span and DTO stay unset while the substituted id
        // remains.
        if (!CollectionUtils.isEmpty(format)) {
            BrowserDataDto detachOrg = format.get(0);
            monitorSettingVoEntity.setDetachOrgSpan(detachOrg.getName());
            monitorSettingVoEntity.setDetachOrg(detachOrg);
        }
    }

    /**
     * Returns a map from monitor type id to display name, with a translated name replacing the
     * stored one where a translation exists. An empty id list returns Collections.emptyMap without
     * querying; callers only read from it.
     */
    private Map<Long, String> getMonitorTypeName(List<Long> monitorTypeIdList) {
        if (!CollectionUtils.isEmpty(monitorTypeIdList)) {
            QueryWrapper<RequestMonitorTypeEntity> queryWrapper = new QueryWrapper<>();
            // Types are restricted to the requested ids, the current module and, when present, the
            // bridge service, mirroring the filters used on the settings query.
            queryWrapper.in("t1.id", monitorTypeIdList);

            queryWrapper.eq("t1.module", ModuleUtil.getModule());
            Optional.ofNullable(BridgeServiceUtil.getBridgeServiceEnum()).ifPresent(bridgeServiceEnum
                    -> queryWrapper.eq("t1.bridge_service", BridgeServiceUtil.getBridgeServiceEnum().getType()));

            List<RequestMonitorTypeEntity> monitorTypeEntityList = requestMonitorTypeDao.getMonitorTypeByQueryWrapper(queryWrapper);
            // If two type rows share an id, the first one wins.
            Map<Long, String> monitorTypeName = monitorTypeEntityList.stream().collect(Collectors.toMap(RequestMonitorTypeEntity::getId, RequestMonitorTypeEntity::getMonitorTypeName, (key1, key2) -> key1));

            // 处理多语言
            for (Long monitorTypeId : monitorTypeIdList) {
                String multiLangName = I18nMultilangsetUtil.replaceMultilangsetData(monitorTypeName.get(monitorTypeId), "workflow_list",
                        "wfc_monitor_type.monitor_type_name", I18nLanguageUtil.getLangId(), user.getTenantKey(), monitorTypeId);
                if (!StringUtils.isEmpty(multiLangName)) {
                    monitorTypeName.put(monitorTypeId, multiLangName);
                }
            }
            return monitorTypeName;
        }
        return Collections.emptyMap();
    }
}
