/*
 * Builds the share tab of a workflow request: it decides whether the current user may view and
 * edit shares, loads the request's share rows, and returns them as an edit table with columns,
 * paging, raw data and display data. execute runs the steps in order: the authorization check
 * through the engine's auth service, the share lookup through PermissionShareService, conversion
 * in convertPermissionList with a per-row delete flag based on verifyDeletePermission, column
 * setup, sorting, then label filling in handleDisplayData, which hands target names and avatars to
 * parseObjType. The enableSecurityLevel field is written in execute before handleDisplayData reads
 * it, so that call order must stay. The add and delete toolbars depend on the edit right, the
 * request's flow status and the workflow's share configuration.
 */
package com.zalmevel.workflow.list.cmd.share;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.zalmevel.common.hrm.util.AvatarTransferUtil;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.cfg.org.service.RoleService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListParamConstant;
import com.zalmevel.workflow.common.constant.list.requestlist.ShareTabListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.list.sharetab.ShareTabEditTableEntity;
import com.zalmevel.workflow.common.constant.list.sharetab.ShareTabEntity;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.constant.org.WeaUserType;
import com.zalmevel.workflow.common.constant.right.RequestListHrmJobLevelEnum;
import com.zalmevel.workflow.common.constant.right.RequestListRoleLevelEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTargetTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.shareconfig.WfpShareConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestAuthRest;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.dao.sharelist.RequestShareDao;
import com.zalmevel.workflow.list.services.impl.RequestMonitorServiceImpl;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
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
 * 共享列表获取后端组件，作用于获取共享标签页数据
 */
public class GetShareTabListDataCmd extends AbstractCommand<WeaResult<ShareTabEditTableEntity<ShareTabEntity>>> {
    /**
     * Used only to log exceptions raised while filling display labels for a single share row and
     * column.
     */
    private Logger logger = LoggerFactory.getLogger(GetShareTabListDataCmd.class);

    //请求主键ID
    private long requestId;

    //当前流程ID
    private long workflowId;

    //是否启用安全级别
    private boolean enableSecurityLevel;

    /**
     * Queried with fixed table, permission and module keys in execute to fetch the request's share
     * rows.
     */
    @Autowired
    private PermissionShareService permissionShareService;

    /**
     * Runs the operator query in verifyDeletePermission that decides whether the user may delete
     * every share.
     */
    @Autowired
    private RequestShareDao requestShareDao;

    @Autowired
    private RequestBaseInfoDao baseInfoDao;

    /**
     * Remote engine services: verifyRequest decides view rights, the path rest supplies the
     * workflow's share config, and the node rest maps share node IDs to node names.
     */
    @RpcReference(group = "workflow_engine")
    private WfcRequestAuthRest wfcRequestAuthRest;

    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    /**
     * Same DAO type as baseInfoDao; execute reads the request through both, once to choose the
     * authorization branch and once for creator, flow status and toolbar state.
     */
    @Autowired
    private RequestBaseInfoDao requestBaseInfoDao;

    @Autowired
    private WfDeployUtil deployUtil;

    @Autowired
    private WflHrCommonUtil wflHrCommonUtil;
    
    /**
     * params and user are fields inherited from AbstractCommand and are read throughout execute;
     * params supplies authStr, authSignatureStr, page and pageSize, and user supplies tenant,
     * language and ID for every lookup.
     */
    public GetShareTabListDataCmd(long requestId, long workflowId, Map<String, Object> params, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaResult<ShareTabEditTableEntity<ShareTabEntity>> execute(CommandContext commandContext) {
        // Loaded by request ID and tenant; only whether it exists with a positive ID decides which
        // authorization branch runs below.
        RequestBaseInfoEntity curRequestInfo = requestBaseInfoDao.getRequestInfoById(requestId, user.getTenantKey());
        //若是创建流程，无需校验权限
        boolean shareRightAuthType = false;
        // A missing record or a non-positive request ID is treated as a request still being
        // created, which skips authorization entirely and grants the edit right.
        if (curRequestInfo != null && curRequestInfo.getRequestId() > 0) {
            //请求模块参数
            RequestViewParamEntity viewParamEntity = new RequestViewParamEntity();
            viewParamEntity.setRequestId(requestId);
            // Both auth strings come from params and may carry an extra, non-default grant;
            // null2String turns absent values into strings before they are sent to verifyRequest.
            viewParamEntity.setAuthStr(DataTransUtil.null2String(params.get("authStr")));
            viewParamEntity.setAuthSignatureStr(DataTransUtil.null2String(params.get("authSignatureStr")));
            //获取流程的权限结果
            RequestUserAuthorityDataEntity authResultEntity = wfcRequestAuthRest.verifyRequest(viewParamEntity, user.getUserId());
            //报表类查看权限不可编辑共享数据
            shareRightAuthType = authResultEntity.getAuthType() != RequestViewAuthorityTypeEnum.REPORT && authResultEntity.getAuthType() != RequestViewAuthorityTypeEnum.EFF_REPORT;
            //当前拥有任意权限（能看到流程信息）
            boolean canView = authResultEntity.isCanView();
            // A user who cannot see the request gets a failure result with a localized
            // no-permission label and no share data at all.
            if (!canView) {//无共享查看权限
                return WeaResult.fail(SystemEnv.getHtmlLabelName(103415, user.getLanguageId(), user.getTenantKey(), "无权限"));
            }
            // When a non-default grant was used, the check is repeated with both auth strings
            // cleared; if the user's default rights already allow viewing, editing is allowed even
            // though the first check came through a report view. Example: a report link with an
            // authStr yields REPORT, so edit starts false, but a user who can also view by default
            // ends with true.
            if (!StringUtils.isEmpty(DataTransUtil.null2String(params.get("authStr")))) {
                //拥有非默认权限，除去非默认权限后看默认权限
                viewParamEntity.setAuthStr("");
                viewParamEntity.setAuthSignatureStr("");
                //获取流程的默认权限结果
                RequestUserAuthorityDataEntity defaultAuth = wfcRequestAuthRest.verifyRequest(viewParamEntity, user.getUserId());
                //默认权限可查看时也可编辑共享数据
                shareRightAuthType = defaultAuth.isCanView() || shareRightAuthType;
            }
        } else {//创建流程直接有编辑权限
            shareRightAuthType = true;
        }


        //=========================共享列表数据===========================
        PermissionShareBean permissionShareBean = new PermissionShareBean();
        // The share query is fixed to the request base table and the wfc_share permission and
        // module IDs, keyed by this request as source and by the tenant.
        permissionShareBean.setTableName("wfc_requestbase");
        permissionShareBean.setPermissionId("wfc_share");//固定
        permissionShareBean.setModuleId("wfc_share");//固定
        permissionShareBean.setSourceId(requestId);
        permissionShareBean.setTenantKey(user.getTenantKey());
        List<PermissionShareBean> permissionList = permissionShareService.findPermissionNoFilter(permissionShareBean);
        // 是否可以删除共享-流程监控权限、流程已办待办操作人可以删除所有的共享
        boolean canCheck = verifyDeletePermission();

        // canCheck is computed once and applied to every row together with the creator and
        // default-share rule inside convertPermissionList.
        List<ShareTabEntity> shareTabList = convertPermissionList(permissionList, canCheck);

        //=========================共享列表前端数据===========================
        ShareTabEditTableEntity<ShareTabEntity> editTable = new ShareTabEditTableEntity<>("8d91b2c1-2909-4924-8756-f5d93f611909");
        //页面展示列
        Map<ShareTabListSystemColumnEnum, EditTableColumnEntity> systemTableColumns = new LinkedHashMap<>();
        //测试租户可见共享节点
        boolean isBetaTenant = false;
        //是否启用安全级别
        enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
        // Columns are added in enum declaration order, which the LinkedHashMap keeps. SAFE_LEVEL
        // is dropped when security levels are off, and SHARE_NODE is dropped while isBetaTenant
        // stays false, as it does here; the same map later decides which fields handleDisplayData
        // fills.
        for (ShareTabListSystemColumnEnum systemColumn : ShareTabListSystemColumnEnum.values()) {
            //未启用安全级别时不显示安全级别列，非测试租户不显示共享节点列
            if (!enableSecurityLevel && systemColumn == ShareTabListSystemColumnEnum.SAFE_LEVEL) {
                continue;
            } else if (!isBetaTenant && systemColumn == ShareTabListSystemColumnEnum.SHARE_NODE) {
                continue;
            }
            // Each header is the localized label with the enum's column name as fallback, plus
            // data index, component key and width from the enum.
            EditTableColumnEntity weaTableColumn = new EditTableColumnEntity(SystemEnv.getHtmlLabelName(systemColumn.getLabelid(), user.getLanguageId(), user.getTenantKey(), systemColumn.getColumnName()), systemColumn.getDataIndex(), systemColumn.getComKey(), systemColumn.getWidth(), "");
            systemTableColumns.put(systemColumn, weaTableColumn);
        }
        editTable.getColumns().addAll(systemTableColumns.values());

        //处理分页大小
        int page = DataTransUtil.getIntValue(params.get("page") + "", 1);
        // page falls back to 1 when missing or unparseable; pageSize has no explicit fallback
        // here, and the size actually set on the table is resolved by RequestListPageUtil from
        // this value and the table's page UID.
        int pageSize = DataTransUtil.getIntValue(params.get("pageSize"));
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        pageSizeBuildDto.setCurrent(page);
        pageSizeBuildDto.setPageSize(pageSize);
        pageSizeBuildDto.setPageUid(editTable.getPageUid());
        editTable.setPage(page);
        editTable.setPageSize(RequestListPageUtil.getPageSize(pageSizeBuildDto));

        //共享原数据处理（查询时需要）
        shareTabList.sort(new Comparator<ShareTabEntity>() {
            @Override
            public int compare(ShareTabEntity o1, ShareTabEntity o2) {
                //按默认共享配置ID从大到小排列
                if(o1.getPermissionConfigId() == null && o2.getPermissionConfigId() == null) {
                    return 0;
                }
                // Rows without a config ID, the non-default shares, come first, then default
                // shares by config ID descending. Example: IDs null, 5, 9 sort to null, 9, 5,
                // since compare(5, 9) returns Long.compare(9, 5) = 1 and moves 5 after 9.
                return o2.getPermissionConfigId() == null ? 1 : o1.getPermissionConfigId() == null ? -1 : Long.compare(o2.getPermissionConfigId(), o1.getPermissionConfigId());
            }
        });
        // data keeps the sorted rows as converted; the localized labels are written only onto the
        // list returned by deepCopyList below.
        editTable.setData(shareTabList);

        //共享页面绘制数据处理（前端页面看到的为这个）
        List<ShareTabEntity> shareTabEntityList = RequestListUtil.deepCopyList(shareTabList);
        // Read again so the share-setter column can name the request's creator; without a request
        // the current user is used instead.
        RequestBaseInfoEntity requestInfo = baseInfoDao.getRequestInfoById(requestId, user.getTenantKey());
        handleDisplayData(shareTabEntityList, systemTableColumns, user, requestInfo == null ? OrgUtil.getIn18User(user.getUserId()) : OrgUtil.getIn18User(requestInfo.getUserId()));
        editTable.setDisplayData(shareTabEntityList);

        //有共享编辑权限且流程未暂停、未撤销时可删除共享
        editTable.setShowDelTool(shareRightAuthType && (requestInfo == null || ((requestInfo.getFlowStatus() != RequestFlowStatusEnum.STOP && requestInfo.getFlowStatus() != RequestFlowStatusEnum.CANCEL))));

        //节点显示新增工具配置获取，获取流程下的共享配置
        //流程配置是否允许新增非默认共享
        WfpShareConfigEntity shareConfig = wfpLoadPathConfigRest.getShareConfig(workflowId, user.getUserId());
        // Adding needs the same edit right and flow state as deleting, and in addition either no
        // share config for the workflow or one whose allowAddNoDefShare converts to true. Example:
        // an edit-capable user on a running request whose config disallows non-default shares sees
        // the delete tool but not the add tool.
        editTable.setShowAddTool(shareRightAuthType && (shareConfig == null || BoolTransUtil.toBool(shareConfig.getAllowAddNoDefShare())) && (requestInfo == null || ((requestInfo.getFlowStatus() != RequestFlowStatusEnum.STOP && requestInfo.getFlowStatus() != RequestFlowStatusEnum.CANCEL))));
        return WeaResult.success(editTable);
    }

    /**
     * 共享数据转换
     * 结构化共享数据，用于表单绘制
     */
    private List<ShareTabEntity> convertPermissionList(final List<PermissionShareBean> permissionList, final boolean canCheck) {
        // Sized to the input; output order follows permissionList, and sorting happens later in
        // execute.
        final List<ShareTabEntity> shareTabEntityList = new ArrayList<ShareTabEntity>(permissionList.size());
        for (PermissionShareBean shareBean : permissionList) {
            // Target, security range, permission type, creator, config ID and source ID are copied
            // from the share bean. The row is then flagged deletable only when the user has global
            // delete rights or created it, and its config ID converts to zero or less, so a
            // default share with a positive config ID is never deletable; a missing sub ID becomes
            // node -1, and the role level is kept for parseObjType.
            ShareTabEntity shareTabEntity = new ShareTabEntity(
                    shareBean.getId(),
                    shareBean.getTargetType(),
                    shareBean.getTargetId(),
                    shareBean.getTargetMinSecLevel(),
                    shareBean.getTargetMaxSecLevel(),
                    shareBean.getPermissionType(),
                    shareBean.getCreator(),
                    shareBean.getPermissionConfigId(),
                    shareBean.getSourceId());
            //是否可删除共享(流程监控权限、流程已办待办操作人可以删除所有非默认共享，其他情况只能删除自己添加的非默认共享)
            shareTabEntity.setCheck((canCheck || user.getUserId().equals(shareBean.getCreator())) && DataTransUtil.getLongValue(shareTabEntity.getPermissionConfigId()) <= 0);
            //共享节点ID 非默认共享
            shareTabEntity.setShareNodeId(Optional.ofNullable(shareBean.getSourceSubId()).orElse(-1L));
            //角色级别赋值
            shareTabEntity.setTargetLevel(shareBean.getTargetRoleLevel());
            shareTabEntityList.add(shareTabEntity);
        }
        return shareTabEntityList;
    }

    /**
     * 共享数据绘制转换
     */
    private void handleDisplayData(List<ShareTabEntity> permissionShareBeanDisplayList, Map<ShareTabListSystemColumnEnum, EditTableColumnEntity> systemTableColumns, WeaUser user, WeaUser creater) {
        // Only node IDs other than 0 and -1 are looked up, so the -1 placed by
        // convertPermissionList for shares without a node is skipped, and duplicates are removed
        // before the single remote call. Example: node IDs -1, 12, 12, -7 request only 12 and -7.
        List<Long> shareNodeIds = permissionShareBeanDisplayList.stream().map(ShareTabEntity::getShareNodeId).filter(item -> item != null && (item > 0 || item < -1)).distinct().collect(Collectors.toList());
        // The result is keyed by node ID as a string, which is why the SHARE_NODE case looks rows
        // up with String.valueOf.
        Map<String, WfpNodeBaseEntity> nodeInfoMapByNodeIds = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(shareNodeIds, user.getUserId());
        //用户安全级别范围
        Integer configMinLevel = OrgConfig.getUserService().getAllowMinLevel(user.getTenantKey());
        Integer configMaxLevel = OrgConfig.getUserService().getAllowMaxLevel(user.getTenantKey());
        // Columns form the outer loop, so each row is visited once per shown column and each case
        // fills only its own field; columns marked hidden skip the switch.
        for (ShareTabListSystemColumnEnum systemColumn : systemTableColumns.keySet()) {
            for (ShareTabEntity shareTabEntity : permissionShareBeanDisplayList) {
                // Failures are caught per row and column, so one bad row keeps the fields already
                // filled, the remaining rows still get theirs, and the error is only logged.
                try {
                    if (!systemColumn.isHide()) {
                        RequestSharePermissionTargetTypeEnum targetType = RequestSharePermissionTargetTypeEnum.getTargetTypeById(shareTabEntity.getObjType());
                        switch (systemColumn) {
                            case ObJ_TYPE:
                                parseObjType(targetType, shareTabEntity);
                                break;
                            case SHARE_TYPE:
                            	// A positive config ID marks a default share; null, zero or
                            	// negative IDs are labeled non-default, in line with the delete
                            	// rule in convertPermissionList.
                            	if(shareTabEntity.getPermissionConfigId() != null && shareTabEntity.getPermissionConfigId() > 0) {
                            		shareTabEntity.setShareType(SystemEnv.getHtmlLabelName(58846, user.getLanguageId(), user.getTenantKey(), "默认共享"));
                            	} else {
                            		shareTabEntity.setShareType(SystemEnv.getHtmlLabelName(58845, user.getLanguageId(), user.getTenantKey(), "非默认共享"));
                            	}
                                break;
                            case USER_ID:
                                //共享设置人
                                shareTabEntity.setShareUserSpan(creater.getUserName());
                                //历史版本共享人默认重置为创建人
                                Long shareUser = shareTabEntity.getShareUser();
                                // Rows holding the OLD_CREATE_SHARER marker are attributed to the
                                // creator passed in; any positive ID is shown by that user's name,
                                // and otherwise the creator's name set just above remains.
                                if (RequestListParamConstant.OLD_CREATE_SHARER.equals(shareUser)) {
                                    shareUser = creater.getUserId();
                                }
                                if (shareUser != null && shareUser > 0) {
                                    shareTabEntity.setShareUserSpan(OrgUtil.getIn18User(shareUser).getUserName());
                                    //人员ID
                                    shareTabEntity.setShareUser(shareUser);
                                }
                                break;
                            case SHARE_NODE:
                                // Nodes missing from the lookup, including ID -1, fall back to an
                                // empty entity, so the shown name is null2String of a null node
                                // name.
                                WfpNodeBaseEntity wfpNodeBaseEntity = Optional.ofNullable(nodeInfoMapByNodeIds.get(String.valueOf(shareTabEntity.getShareNodeId()))).orElse(new WfpNodeBaseEntity());
                                shareTabEntity.setShareNodeName(DataTransUtil.null2String(wfpNodeBaseEntity.getNodeName()));
                                break;
                            case SAFE_LEVEL:
                                //安全支持的维度才有安全级别
                                if (enableSecurityLevel && (RequestSharePermissionTargetTypeEnum.supportSafeLevelTargetType).contains(targetType)) {
                                    //与安全级别补齐取值范围
                                    String minSecLevel = DataTransUtil.null2String(shareTabEntity.getMinSecLevel() < configMinLevel ? configMinLevel : shareTabEntity.getMinSecLevel());
                                    // The row's range is clamped into the tenant bounds before
                                    // display. Example: a stored range 0 to 100 with bounds 10 to
                                    // 50 shows as 10~50, while a stored 20 to 30 stays 20~30.
                                    String maxSecLevel = DataTransUtil.null2String(shareTabEntity.getMaxSecLevel() > configMaxLevel ? configMaxLevel : shareTabEntity.getMaxSecLevel());
                                    shareTabEntity.setSafeLevel(minSecLevel + "~" + maxSecLevel + "");
                                } else {//不支持安全级别的共享，安全级别为空
                                    shareTabEntity.setSafeLevel("");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    //共享标签页的权限配置
                    List<Integer> sharePermissionTypeList = RequestSharePermissionTypeEnum.getSharePermissionTypeList(shareTabEntity.getPermissionType());
                    // indexOf yields -1 when the row's permission type list lacks ALLOW_SHARE or
                    // VIEW_SIGN and the element's position otherwise, and that index is stored as
                    // the flag; this runs outside the hidden check, on every visited column and
                    // row.
                    shareTabEntity.setAllowAddShare(sharePermissionTypeList.indexOf(RequestSharePermissionTypeEnum.ALLOW_SHARE.getTypeid()));
                    shareTabEntity.setCanViewSign(sharePermissionTypeList.indexOf(RequestSharePermissionTypeEnum.VIEW_SIGN.getTypeid()));
                } catch (Exception e) {
                    logger.error("err", e);
                }
            }
        }
    }

    /**
     * 解析共享对象
     */
    private void parseObjType(RequestSharePermissionTargetTypeEnum targetType, ShareTabEntity shareTabEntity) {
        OrgConfig.getGroupService();
        // Org services are fetched once per call; each case sets the type label, then, when the
        // target is found, its name and an avatar built from the first browser data entry.
        RoleService roleService = OrgConfig.getRoleService();
        JobService jobService = OrgConfig.getJobService();
        SubCompService subCompService = OrgConfig.getSubCompService();
        String roleLevel = "";
        switch (targetType) {
            case HRM_RESOURCE:
                // Internal users are labeled as people and every other user type as external
                // contacts; the name and avatar URL come from the same lookup.
                WeaUser multiLangUser = OrgUtil.getIn18User(shareTabEntity.getObjValue());
                //人员类型：人员 外部联系人
                if (multiLangUser.getType() == WeaUserType.INSIDE) {
                    shareTabEntity.setObjTypeSpan(SystemEnv.getHtmlLabelName(58759, user.getLanguageId(), user.getTenantKey(), "人员"));
                } else {
                    shareTabEntity.setObjTypeSpan(SystemEnv.getHtmlLabelName(65439, user.getLanguageId(), user.getTenantKey(), "外部联系人"));
                }
                shareTabEntity.setObjAvatarUrl(multiLangUser.getAvatarUrl());
                //共享对象 = 共享人员名称
                shareTabEntity.setObjValueSpan(multiLangUser.getUserName());
                
                // Avatar info is set only when the browser data list is non-empty, and only its
                // first element is used.
                List<BrowserDataDto> hrmBrowserDataList = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, Collections.singletonList(multiLangUser.getUserId()), user.getTenantKey());
                if (!CollectionUtils.isEmpty(hrmBrowserDataList)) {
                	HrmAvatarInfos avatar = hrmBrowserDataList.get(0).getAvatar();
                	shareTabEntity.setAvatarInfo(AvatarTransferUtil.transfer(avatar, multiLangUser.getUserName()));
                }
                break;
            case HRM_ALL:
                //所有人
                shareTabEntity.setObjTypeSpan(SystemEnv.getHtmlLabelName(58881, user.getLanguageId(), user.getTenantKey(), "所有人"));
                // Everyone has no single target, so type and value show the same label and no
                // avatar is set.
                shareTabEntity.setObjValueSpan(SystemEnv.getHtmlLabelName(58881, user.getLanguageId(), user.getTenantKey(), "所有人"));
                break;
            // All department variants share one type label, so the variant itself is not shown; if
            // the department is not found only the type label is set.
            case HRM_DEPARTMENT:
            case HRM_DEPARTMENT_AND_AGENT:
            case HRM_DEPARTMENT_AND_SUB:
            case HRM_DEPARTMENT_AND_EXTRA:
            case HRM_DEPARTMENT_AND_SUB_AND_EXTRA:
                shareTabEntity.setObjTypeSpan(SystemEnv.getHtmlLabelName(58719, user.getLanguageId(), user.getTenantKey(), "部门"));
                WeaDepartMent departMent = OrgUtil.getDepartMent(shareTabEntity.getObjValue());
                if (departMent != null) {
                    shareTabEntity.setObjValueSpan(departMent.getDepartMentName());
                    List<BrowserDataDto> deptBrowserDataList = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.DEPARTMENT, Collections.singletonList(departMent.getDepartMentId()), departMent.getTenantKey());
                    if (!CollectionUtils.isEmpty(deptBrowserDataList)) {
                    	HrmAvatarInfos avatar = deptBrowserDataList.get(0).getAvatar();
                    	shareTabEntity.setAvatarInfo(AvatarTransferUtil.transfer(avatar, departMent.getDepartMentName()));
                    }
                }
                break;
            case HRM_ROLE_ALL:
                shareTabEntity.setObjTypeSpan(SystemEnv.getHtmlLabelName(56331, user.getLanguageId(), user.getTenantKey(), "角色"));
                WeaRole role = roleService.getRoleById(shareTabEntity.getObjValue(), user.getTenantKey());
                if (role != null) {
                    shareTabEntity.setObjValueSpan(role.getRoleName());
                    // When a role level is stored, its label is appended after a slash, giving the
                    // role name, a slash and the level's label.
                    if (shareTabEntity.getTargetLevel() != null) {
                        RequestListRoleLevelEnum roleLevelById = RequestListRoleLevelEnum.getRoleLevelById(shareTabEntity.getTargetLevel());
                        roleLevel = SystemEnv.getHtmlLabelName(roleLevelById.getLabelId(), roleLevelById.getDesc());
                        shareTabEntity.setObjValueSpan(shareTabEntity.getObjValueSpan() + "/" + roleLevel);
                    }
                    
                    List<BrowserDataDto> roleBrowserDataList = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ROLE, Collections.singletonList(role.getRoleId()), role.getTenantKey());
                    if (!CollectionUtils.isEmpty(roleBrowserDataList)) {
                    	HrmAvatarInfos avatar = roleBrowserDataList.get(0).getAvatar();
                    	shareTabEntity.setAvatarInfo(AvatarTransferUtil.transfer(avatar, role.getRoleName()));
                    }
                }
                break;
            case HRM_JOB_ALL:
            case HRM_JOB_DEPARTMENT:
            case HRM_JOB_SUBCOMPANY:
                shareTabEntity.setObjTypeSpan(SystemEnv.getHtmlLabelName(58882, user.getLanguageId(), user.getTenantKey(), "岗位"));
                WeaJob job = jobService.getJobById(shareTabEntity.getObjValue());
                if (job != null) {
                    shareTabEntity.setObjValueSpan(job.getJobName());
                    // The level label is chosen from the target type itself, covering the three
                    // job variants, and is appended after a slash only when it is not empty.
                    RequestListHrmJobLevelEnum targetHrmJobLevel = RequestListHrmJobLevelEnum.getHrmJobLevelByType(targetType);
                    roleLevel = SystemEnv.getHtmlLabelName(targetHrmJobLevel.getLabelId(), targetHrmJobLevel.getDesc());
                    if (!StringUtils.isEmpty(roleLevel)) {
                        shareTabEntity.setObjValueSpan(shareTabEntity.getObjValueSpan() + "/" + roleLevel);
                    }
                    List<BrowserDataDto> jobBrowserDataList = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.POSITION, Collections.singletonList(job.getJobId()), job.getTenantKey());
                    if (!CollectionUtils.isEmpty(jobBrowserDataList)) {
                    	HrmAvatarInfos avatar = jobBrowserDataList.get(0).getAvatar();
                    	shareTabEntity.setAvatarInfo(AvatarTransferUtil.transfer(avatar, job.getJobName()));
                    }
                }
                break;
			case GROUP_RESOURCE:
				shareTabEntity.setObjTypeSpan(SystemEnv.getHtmlLabelName(68058, user.getLanguageId(), user.getTenantKey(), "群组"));
				// The group lookup goes through wflHrCommonUtil and returns an Optional; an absent
				// group leaves only the type label.
				Optional<WeaGroup> groupInfo = wflHrCommonUtil.getGroupInfo(shareTabEntity.getObjValue(), user, true);
                if(groupInfo.isPresent()) {
                	WeaGroup group = groupInfo.get();
                	shareTabEntity.setObjValueSpan(group.getGroupName());
                	List<BrowserDataDto> groupBrowserDataList = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.CHANNEL, Collections.singletonList(group.getGroupId()), group.getTenantKey());
                	if (!CollectionUtils.isEmpty(groupBrowserDataList)) {
                		HrmAvatarInfos avatar = groupBrowserDataList.get(0).getAvatar();
                		shareTabEntity.setAvatarInfo(AvatarTransferUtil.transfer(avatar, group.getGroupName()));
                	}
                }
				break;
            case HRM_SUBCOMPANY:
                // Unlike the other cases, the subcompany avatar lookup passes the current user's
                // tenant key rather than one read from the found entity.
                WeaSubCompany userSubCompany = subCompService.getSubCompById(shareTabEntity.getObjValue());
                shareTabEntity.setObjTypeSpan(SystemEnv.getHtmlLabelName(58721, user.getLanguageId(), user.getTenantKey(), "分部"));
                if (userSubCompany != null) {
                    shareTabEntity.setObjValueSpan(userSubCompany.getSubCompanyName());
                    List<BrowserDataDto> groupBrowserDataList = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.SUBCOMPANY, Collections.singletonList(userSubCompany.getSubCompanyId()), user.getTenantKey());
                    if (!CollectionUtils.isEmpty(groupBrowserDataList)) {
                    	HrmAvatarInfos avatar = groupBrowserDataList.get(0).getAvatar();
                    	shareTabEntity.setAvatarInfo(AvatarTransferUtil.transfer(avatar, userSubCompany.getSubCompanyName()));
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 是否可以删除权限图标
     * 流程监控权限、流程已办操作人、流程待办操作人（含下属）可以删除所有共享
     */
    private boolean verifyDeletePermission() {
        // Monitor view permission alone grants deletion of all shares and skips the operator
        // query.
        RequestMonitorServiceImpl requestMonitorService = ServiceUtil.getService(RequestMonitorServiceImpl.class, user);
        //流程监控权限可以查看，删除所有共享
        if (requestMonitorService.hasRequestMonitorViewPermission(requestId)) {
            return true;
        }
        //是否为相关操作人(待办和已办操作)，如果为相关操作人可以删除全部共享
        List<Integer> affectFlowRemark = new ArrayList<>();
        affectFlowRemark.addAll(OperateRemarkEnum.getTodoAffectFlowRemark());
        affectFlowRemark.addAll(OperateRemarkEnum.getDoneAffectFlowRemark());
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("requestid", requestId);
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.in("isremark", affectFlowRemark);
        // Candidate users are the IDs returned for ALL_SUBORDINATES with the flag set to true; the
        // query matches operator rows of this request and tenant whose user ID is in that list.
        List<Long> allBeLongUserList = WflHrCommonUtil.getAllUserUnderlingsIdsByType(user, SubordinateTypeEnum.ALL_SUBORDINATES, true);
        queryWrapper.in("userid", allBeLongUserList);
        // One matching row is enough; an empty result leaves the user able to delete only the
        // non-default shares they created, as convertPermissionList applies.
        List<Long> affectOperatorId = requestShareDao.getAffectOperator(queryWrapper);
        //如果数量大于0说明当前用户或其下属是相关操作人之一
        return affectOperatorId.size() > 0;
    }
}
