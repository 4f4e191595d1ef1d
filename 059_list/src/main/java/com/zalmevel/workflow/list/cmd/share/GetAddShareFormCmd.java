/*
 * Builds the definition of the "add share" form for a workflow request: its input items, its
 * layout rows and its initial data. execute first reads the tenant and user switches: secret
 * level, security level, subcompany support, the "all" target and external contacts. When a
 * request id is given, it loads the request to get a secret level and to decide whether view-sign
 * can be shared. It then creates the items, groups item keys into layout rows and seeds default
 * values. getMultiBrowser supplies the required multi-select browser items, and the constructor
 * sets the fields every step reads.
 */
package com.zalmevel.workflow.list.cmd.share;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.constant.right.RequestListHrmJobLevelEnum;
import com.zalmevel.workflow.common.constant.right.RequestListRoleLevelEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTargetTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestAuthRest;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.services.impl.RequestListShareServiceImpl;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command that returns a WeaForm; all of its inputs come in through the constructor, and execute
 * builds a new form on every call.
 */
public class GetAddShareFormCmd extends AbstractCommand<WeaForm> {

    /**
     * When null or empty, no request is loaded: no secret level is applied and view-sign sharing
     * stays enabled.
     */
    private String requestId = null;
    private boolean ismobile = false;
    /**
     * Used both in the value of the external-contact select option and in the key of the external
     * browser item, so the two strings always match, e.g. "external_" followed by the EXTERNAL_HRM
     * type id.
     */
    private final String external_prefix = "external_";
    /**
     * Module passed to every browser bean this command creates, including the ones from
     * getMultiBrowser.
     */
    private String module = ModuleUtil.getWorkflowListModuleUrl();
    /**
     * Label column width for every layout row: 8 on mobile, 6 otherwise, set once in the
     * constructor.
     */
    private int labelSpan;
    /**
     * Parsed with getLongValue; a value above zero makes the three selects read-only.
     */
    private String requestShareId;
    /**
     * Only takes effect together with a non-empty workflowId; see isCreateFlowAddShare in execute.
     */
    private boolean isCreateFlow;
    private String workflowId;

    /**
     * Used only when requestId is not empty, to read the request's secret level.
     */
    @Resource
    private RequestBaseInfoDao baseInfoDao;

    /**
     * Called only in create-flow mode, to prefill shareObj from the workflow path's share
     * configuration.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Tells how the current user may view the request; only a SHARED result can limit view-sign
     * sharing.
     */
    @RpcReference(group = "workflow_engine")
    private WfcRequestAuthRest wfcRequestAuthRest;

    private final Logger logger = LoggerFactory.getLogger(GetAddShareFormCmd.class);

    /**
     * Assigns user to the inherited field and derives labelSpan from ismobile; nothing remote is
     * called until execute.
     */
    public GetAddShareFormCmd(WeaUser user, boolean ismobile, String requestShareId, boolean isCreateFlow, String workflowId, String requestId) {
        this.user = user;
        this.ismobile = ismobile;
        this.labelSpan = ismobile ? 8 : 6;
        this.requestShareId = requestShareId;
        this.isCreateFlow = isCreateFlow;
        this.workflowId = workflowId;
        this.requestId = requestId;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // Read once here. When off, no secretLevel parameter is passed to the person or external
        // browsers.
        boolean openSecLevel = RequestListSecLevelUtil.secLevelFlag(user);
        boolean openSafeLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
        // True only when isCreateFlow is set and workflowId is not the empty string. In that mode
        // shareObj is optional and is prefilled from the path share configuration.
        boolean isCreateFlowAddShare = isCreateFlow && !"".equals(workflowId);
        WeaForm weaForm = new WeaForm();
        WeaFormItem shareObjItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
        // For a share added while creating a flow, shareObj may be left empty; in every other case
        // it is required.
        shareObjItem.setRequired(!isCreateFlowAddShare);
        weaForm.getItems().put("shareObj", shareObjItem);
        //查看意见共享初始开关
        boolean canShareViewSign = true;
        // Stays empty unless the request exists and secret level is on; an empty value keeps the
        // secretLevel parameter off the browsers.
        String hrmSecretLevel = "";
        if (!StringUtils.isEmpty(requestId)) {
            // Long.valueOf runs outside the try below, so a non-numeric requestId throws
            // NumberFormatException out of execute. A missing request simply skips this block.
            RequestBaseInfoEntity baseInfoEntity = baseInfoDao.getRequestInfoById(Long.valueOf(requestId), user.getTenantKey());
            if (baseInfoEntity != null) {
                if (openSecLevel) {
                    hrmSecretLevel = String.valueOf(baseInfoEntity.getSecLevel());
                    // A stored level of "0" is replaced by the public secret level. Any other
                    // value is passed on unchanged, e.g. a stored level of 3 stays "3".
                    hrmSecretLevel = "0".equals(hrmSecretLevel) ? String.valueOf(RequestListSecLevelUtil.getPublicSecretLevel()) : hrmSecretLevel;
                }
                // Any failure of the remote check or the permission lookup is only logged, and
                // canShareViewSign stays true.
                try {
                    RequestViewParamEntity viewParamEntity = new RequestViewParamEntity();
                    viewParamEntity.setRequestId(DataTransUtil.getLongValue(requestId));
                    RequestUserAuthorityDataEntity authorityDataEntity = wfcRequestAuthRest.verifyRequest(viewParamEntity, user.getUserId());
                    // Only a user who sees the request through a share is limited. Other auth
                    // types, or a null result, leave view-sign sharing allowed.
                    if (authorityDataEntity != null && RequestViewAuthorityTypeEnum.SHARED == authorityDataEntity.getAuthType()) {
                        // If the sharing user lacks VIEW_SIGN permission on this request, the
                        // switch later becomes read-only, false by default, and gets a help tip.
                        if (!ServiceUtil.getService(RequestListShareServiceImpl.class, user).hasSharePermissionByPermissionType(RequestSharePermissionTypeEnum.VIEW_SIGN, DataTransUtil.getLongValue(requestId), new HashMap<>())) {
                            canShareViewSign = false;
                        }
                    }
                } catch (Exception e) {
                    logger.error("error", e);
                }
            }
        }

        // Select of the share target type. Each option value is the target type id as a string,
        // and external contacts are the exception with their prefixed value.
        WeaFormItem shareSelectObj = new WeaFormItem(WeaFormItemType.SELECT);
        //添加共享类型
        List<WeaFormOption> shareSelectOptions = new ArrayList<>();
        shareSelectOptions.add(new WeaFormOption(String.valueOf(RequestSharePermissionTargetTypeEnum.HRM_RESOURCE.getTypeid()), SystemEnv.getHtmlLabelName(58759, "人员")));
        shareSelectOptions.add(new WeaFormOption(String.valueOf(RequestSharePermissionTargetTypeEnum.HRM_DEPARTMENT.getTypeid()), SystemEnv.getHtmlLabelName(58719, "部门")));
        // This one switch gates the subcompany option here, the subcompany browsers, the
        // subcompany role and job levels, and their layout entries.
        boolean subcompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey());
        if (subcompanySupport) {
            shareSelectOptions.add(new WeaFormOption(String.valueOf(RequestSharePermissionTargetTypeEnum.HRM_SUBCOMPANY.getTypeid()), SystemEnv.getHtmlLabelName(58721, "分部")));
        }
        shareSelectOptions.add(new WeaFormOption(String.valueOf(RequestSharePermissionTargetTypeEnum.HRM_ROLE_ALL.getTypeid()), SystemEnv.getHtmlLabelName(56331, "角色")));
        shareSelectOptions.add(new WeaFormOption(String.valueOf(RequestSharePermissionTargetTypeEnum.GROUP_RESOURCE.getTypeid()), SystemEnv.getHtmlLabelName(68058, "群组")));

        // Kept in a variable so it can receive the separator when the "all" option is not added.
        WeaFormOption jobBrowser = new WeaFormOption(String.valueOf(RequestSharePermissionTargetTypeEnum.HRM_JOB_ALL.getTypeid()), SystemEnv.getHtmlLabelName(58882, "岗位"));
        shareSelectOptions.add(jobBrowser);

        // When "all" is disabled for this user, the "all" option is built but never added to the
        // list.
        boolean disableAll = OrgUtil.isDisableAll(user.getUserId(), user.getTenantKey());
        WeaFormOption allBrowser = new WeaFormOption("all", SystemEnv.getHtmlLabelName(2114, "所有人"));
        if (!disableAll) {
            shareSelectOptions.add(allBrowser);
        }
        boolean supportExternalUser = OrgUtil.isSupportExternalUser(user.getTenantKey());
        // The separator goes on whichever option comes just before the external contact: "all" if
        // it was added, otherwise the job option.
        if (supportExternalUser) {
            if (disableAll) {
                jobBrowser.setSeparator(true);
            } else {
                allBrowser.setSeparator(true);
            }
            shareSelectOptions.add(new WeaFormOption(external_prefix + RequestSharePermissionTargetTypeEnum.EXTERNAL_HRM.getTypeid(), SystemEnv.getHtmlLabelName(65439, "外部联系人")));
        }
        shareSelectObj.setPlaceholder(SystemEnv.getHtmlLabelName(53718, user.getLanguageId(),user.getTenantKey(), "请选择"));
        shareSelectObj.setOptions(shareSelectOptions);
        // Non-zero requestShareId means an existing share is open, so its target type cannot be
        // changed; zero or unparsable input keeps it editable.
        shareSelectObj.setReadOnly(DataTransUtil.getLongValue(requestShareId) > 0);
        weaForm.getItems().put("shareSelectObj", shareSelectObj);
        //共享范围 默认选中人员时
        WeaFormItem shareHrmObj = new WeaFormItem(WeaFormItemType.BROWSER);
        // Person browser built with the module-and-type constructor, unlike getMultiBrowser, which
        // sets them through setters.
        WeaBrowserBean shareHrmBrowser = new WeaBrowserBean(module, "resource");
        shareHrmBrowser.setMultiple(true);
        // The same map is used for both complete and data parameters, so search suggestions and
        // the browse list apply the same secret level.
        if (openSecLevel && !StringUtils.isEmpty(hrmSecretLevel)) {
            Map<String, String> resourceBrowserParams = new HashMap<>();
            resourceBrowserParams.put("secretLevel", hrmSecretLevel);
            shareHrmBrowser.setCompleteParams(resourceBrowserParams);
            shareHrmBrowser.setDataParams(resourceBrowserParams);
        }
        shareHrmObj.setBrowserBean(shareHrmBrowser);
        shareHrmObj.setRequired(true);
        weaForm.getItems().put("shareHrmObj", shareHrmObj);
        //共享范围 部门
        WeaFormItem shareDeptObj = getMultiBrowser("department");
        Map<String, Object> browserParams = new HashMap<>();
        // virtualType "ALL" is passed as a common parameter, and the subcompany browser below
        // repeats the same setting.
        browserParams.put("virtualType", "ALL");
        shareDeptObj.getBrowserBean().setCommonParams(browserParams);
        weaForm.getItems().put("shareDeptObj", shareDeptObj);
        //岗位 选择部门
        weaForm.getItems().put("position_ShareDeptObj", shareDeptObj);
        //部门共享含下级/兼职
        WeaFormItem depCheckBox = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<com.zalmevel.common.component.form.item.WeaFormOption> options = new ArrayList<>();
        // Checkbox option values are the type ids for "department with subordinates" and
        // "department with part-time staff", stored as strings.
        WeaFormOption depSubOption = new WeaFormOption(DataTransUtil.null2String(RequestSharePermissionTargetTypeEnum.HRM_DEPARTMENT_AND_SUB.getTypeid()), SystemEnv.getHtmlLabelName(103198, "含下级"));
        WeaFormOption depExtraOption = new WeaFormOption(DataTransUtil.null2String(RequestSharePermissionTargetTypeEnum.HRM_DEPARTMENT_AND_EXTRA.getTypeid()), SystemEnv.getHtmlLabelName(58785, "包含兼职"));
        options.add(depSubOption);
        options.add(depExtraOption);
        depCheckBox.setOptions(options);
        weaForm.getItems().put("depCheckBox", depCheckBox);
        //共享范围 分部 / 岗位 选择分部
        if (subcompanySupport) {
            WeaFormItem shareSubComObj = getMultiBrowser("subcompany");
            Map<String, Object> subcompanyBrowserParams = new HashMap<>();
            subcompanyBrowserParams.put("virtualType", "ALL");
            shareSubComObj.getBrowserBean().setCommonParams(subcompanyBrowserParams);
            weaForm.getItems().put("shareSubComObj", shareSubComObj);
            weaForm.getItems().put("position_ShareSubComObj", shareSubComObj);
        }
        //共享范围 群组
        weaForm.getItems().put("shareChannelObj", getMultiBrowser("channel"));
        //共享范围 角色
        weaForm.getItems().put("shareRoleObj", getMultiBrowser("role"));
        //岗位 选择岗位
        weaForm.getItems().put("sharePositionObj", getMultiBrowser("position"));
        //安全级别 共享的安全级别是一个范围
        if (openSafeLevel) {
            // SCOPE item: range holds the tenant's allowed min and max, and value starts at the
            // configured min and max inside it.
            WeaFormItem safeLevelObj = new WeaFormItem(WeaFormItemType.SCOPE);
            Map<String, Object> rangeParam = new HashMap<>(16);
            rangeParam.put("min", OrgConfig.getUserService().getAllowMinLevel(user.getTenantKey()));
            rangeParam.put("max", OrgConfig.getUserService().getAllowMaxLevel(user.getTenantKey()));

            Map<String, Object> otherParams = new HashMap<>(16);
            otherParams.put("range", rangeParam);
            // Validation rules for the scope item, separated by "|": a value is required and both
            // ends of the scope are required.
            otherParams.put("rules", "required|scopeRequired");
            Map<String, Object> valueParams = new HashMap<>(16);
            valueParams.put("min", OrgConfig.getUserService().getConfigMinLevel(user.getTenantKey()));
            valueParams.put("max", OrgConfig.getUserService().getConfigMaxLevel(user.getTenantKey()));
            safeLevelObj.setRequired(true);
            safeLevelObj.setValue(valueParams);
            safeLevelObj.setOtherParams(otherParams);
            weaForm.getItems().put("safeLevelObj", safeLevelObj);
        }
        //角色级别
        WeaFormItem roleSelectObj = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> roleSelectOptions = new ArrayList<>();
        roleSelectOptions.add(new WeaFormOption(DataTransUtil.null2String(RequestListRoleLevelEnum.HEADQUARTERS.getLevelid()), SystemEnv.getHtmlLabelName(65222, "总部")));
        if (subcompanySupport) {
            roleSelectOptions.add(new WeaFormOption(DataTransUtil.null2String(RequestListRoleLevelEnum.SUBCOMPANY_AND_SUB.getLevelid()), SystemEnv.getHtmlLabelName(58721, "分部")));
        }
        roleSelectOptions.add(new WeaFormOption(DataTransUtil.null2String(RequestListRoleLevelEnum.DEPARTMENT_AND_SUB.getLevelid()), SystemEnv.getHtmlLabelName(58719, "部门")));
        roleSelectObj.setPlaceholder(SystemEnv.getHtmlLabelName(53718, user.getLanguageId(),user.getTenantKey(), "请选择"));
        roleSelectObj.setOptions(roleSelectOptions);
        // Locked under the same rule as shareSelectObj, so an existing share keeps its role level.
        roleSelectObj.setReadOnly(DataTransUtil.getLongValue(requestShareId) > 0);
        weaForm.getItems().put("role_SelectObj", roleSelectObj);
        //岗位级别
        WeaFormItem positionSelectObj = new WeaFormItem(WeaFormItemType.SELECT);
        // Job level options follow the same pattern as role levels, using the job level enum ids.
        List<WeaFormOption> positionSelectOptions = new ArrayList<>();
        positionSelectOptions.add(new WeaFormOption(DataTransUtil.null2String(RequestListHrmJobLevelEnum.HEADQUARTERS.getLevelid()), SystemEnv.getHtmlLabelName(97458, "全部机构")));
        if (subcompanySupport) {
            positionSelectOptions.add(new WeaFormOption(DataTransUtil.null2String(RequestListHrmJobLevelEnum.SUBCOMPANY.getLevelid()), SystemEnv.getHtmlLabelName(65260, "指定分部")));
        }
        positionSelectOptions.add(new WeaFormOption(DataTransUtil.null2String(RequestListHrmJobLevelEnum.DEPARTMENT.getLevelid()), SystemEnv.getHtmlLabelName(65259, "指定部门")));
        positionSelectObj.setPlaceholder(SystemEnv.getHtmlLabelName(53718, user.getLanguageId(),user.getTenantKey(), "请选择"));
        positionSelectObj.setOptions(positionSelectOptions);
        positionSelectObj.setReadOnly(DataTransUtil.getLongValue(requestShareId) > 0);
        weaForm.getItems().put("position_SelectObj", positionSelectObj);
        //外部联系人
        if (supportExternalUser) {
            // Person browser for external contacts, built only when the tenant supports them and
            // given the same secret-level parameters as the internal person browser.
            WeaFormItem resourceBrowser_ExternalObj = new WeaFormItem(WeaFormItemType.BROWSER);
            WeaBrowserBean resourceBrowser_External = new WeaBrowserBean(module, "external");
            resourceBrowser_External.setMultiple(true);
            if (openSecLevel && !StringUtils.isEmpty(hrmSecretLevel)) {
                Map<String, String> resourceBrowserParams = new HashMap<>();
                resourceBrowserParams.put("secretLevel", hrmSecretLevel);
                resourceBrowser_External.setCompleteParams(resourceBrowserParams);
                resourceBrowser_External.setDataParams(resourceBrowserParams);
            }
            resourceBrowser_ExternalObj.setBrowserBean(resourceBrowser_External);
            resourceBrowser_ExternalObj.setRequired(true);
            // The key equals the value of the external select option, so the chosen option value
            // maps straight to this item.
            weaForm.getItems().put(external_prefix + RequestSharePermissionTargetTypeEnum.EXTERNAL_HRM.getTypeid(), resourceBrowser_ExternalObj);
        }
        //查看意见
        WeaFormItem viewSignItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // Read-only when the sharing user cannot grant view-sign; the data value set later is also
        // false.
        if (!canShareViewSign) {
            viewSignItem.setReadOnly(true);
        }
        weaForm.getItems().put("viewSign", viewSignItem);
        //递归添加，默认为false
        WeaFormItem addShareItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("addShare", addShareItem);
        //仅列表创建流程添加共享时，添加共享配置
        if (isCreateFlowAddShare) {
            // In create-flow mode the path's share config supplies the organisations already set
            // on the workflow, and they become the initial value of shareObj.
            WfpPathEntity wfpPathEntity = wfpPathRest.buildPathEntity(DataTransUtil.getLongValue(workflowId), WfpPathConfig.SHARE, user);
            List<BrowserDataDto> shareMultiOrgData = wfpPathEntity.getShareConfig().getShareMultiOrgData();
            weaForm.getData().put("shareObj", shareMultiOrgData);
        }

        //整理布局
        List<WeaFormLayout> shareObjLayouts = new ArrayList<>();
        WeaFormLayout shareObjLayout = new WeaFormLayout("shareObj", SystemEnv.getHtmlLabelName(58889, user.getLanguageId(),user.getTenantKey(), "共享类型"), "common", new String[]{"shareObj"});
        shareObjLayout.setLabelSpan(labelSpan);
        // setItems makes this row show the target type select.
        shareObjLayout.setItems(new String[]{"shareSelectObj"});
        shareObjLayouts.add(shareObjLayout);

        List<WeaFormLayout> shareTypeLayouts = new ArrayList<>();
        WeaFormLayout shareTypeLayout = new WeaFormLayout("shareType", SystemEnv.getHtmlLabelName(56360, user.getLanguageId(),user.getTenantKey(), "共享对象"), "common", new String[]{"shareType"});
        shareTypeLayout.setLabelSpan(labelSpan);
        // Every target browser is listed in this one row; the subcompany and external keys are
        // appended only under the same flags that created those items.
        List<String> shareTypeItemList = new ArrayList<>(Arrays.asList("shareHrmObj", "shareDeptObj", "shareChannelObj", "shareRoleObj", "sharePositionObj"));
        if (subcompanySupport) {
            shareTypeItemList.add("shareSubComObj");
        }
        if (supportExternalUser) {
            shareTypeItemList.add(external_prefix + RequestSharePermissionTargetTypeEnum.EXTERNAL_HRM.getTypeid());
        }
        shareTypeLayout.setItems(shareTypeItemList.toArray(new String[shareTypeItemList.size()]));
        shareTypeLayouts.add(shareTypeLayout);

        // Always built, but the row is added to the form only when the security level is on,
        // matching the creation of safeLevelObj.
        List<WeaFormLayout> safeLevelLayouts = new ArrayList<>();
        WeaFormLayout safeLevelLayout = new WeaFormLayout("safeLevel", SystemEnv.getHtmlLabelName(58949, user.getLanguageId(),user.getTenantKey(), "安全级别"), "common", new String[]{"safeLevel"});
        safeLevelLayout.setLabelSpan(labelSpan);
        safeLevelLayout.setItems(new String[]{"safeLevelObj"});
        safeLevelLayouts.add(safeLevelLayout);

        List<WeaFormLayout> roleLevelLayouts = new ArrayList<>();
        WeaFormLayout roleLevelLayout = new WeaFormLayout("roleLevel", SystemEnv.getHtmlLabelName(115889, user.getLanguageId(),user.getTenantKey(), "角色级别"), "common", new String[]{"roleLevel"});
        roleLevelLayout.setLabelSpan(labelSpan);
        roleLevelLayout.setItems(new String[]{"role_SelectObj"});
        roleLevelLayouts.add(roleLevelLayout);

        List<WeaFormLayout> jobLevelLayouts = new ArrayList<>();
        WeaFormLayout jobLevelLayout = new WeaFormLayout("jobLevel", SystemEnv.getHtmlLabelName(86498, user.getLanguageId(),user.getTenantKey(), "岗位级别"), "common", new String[]{"jobLevel"});
        jobLevelLayout.setLabelSpan(labelSpan);
        // The job level row holds the level select plus the department browser and, when
        // supported, the subcompany browser; these reuse the share-target browser instances.
        List<String> jobLevelItemList = new ArrayList<>(Arrays.asList("position_SelectObj", "position_ShareDeptObj"));
        if (subcompanySupport) {
            jobLevelItemList.add("position_ShareSubComObj");
        }
        jobLevelLayout.setItems(jobLevelItemList.toArray(new String[jobLevelItemList.size()]));
        jobLevelLayouts.add(jobLevelLayout);

        List<WeaFormLayout> viewSignLayouts = new ArrayList<>();
        WeaFormLayout viewSignLayout = new WeaFormLayout("viewSign", SystemEnv.getHtmlLabelName(102079, user.getLanguageId(),user.getTenantKey(), "可查看意见及评论"), "common", new String[]{"viewSign"});
        viewSignLayout.setLabelSpan(labelSpan);
        // The tip is shown only when view-sign sharing was denied, placed above the field.
        if (!canShareViewSign) {
            viewSignLayout.setHelpTip(SystemEnv.getHtmlLabelName(103034, user.getLanguageId(),user.getTenantKey(), "权限不能超过共享添加人的权限"));
            viewSignLayout.setHelpTipProps(Collections.singletonMap("placement", "top"));
        }
        viewSignLayouts.add(viewSignLayout);
        //部门共享含下级兼职布局
        List<WeaFormLayout> checkBoxLayouts = new ArrayList<>();
        // The label is empty, so the checkbox row has no caption.
        WeaFormLayout checkBoxLayout = new WeaFormLayout("depCheckBox", "", "common", new String[]{"depCheckBox"});
        checkBoxLayout.setLabelSpan(labelSpan);
        checkBoxLayouts.add(checkBoxLayout);

        // Final row order: target type, targets, department checkboxes, security level (optional),
        // role level, job level, view-sign.
        weaForm.getLayout().add(shareObjLayouts);
        weaForm.getLayout().add(shareTypeLayouts);
        weaForm.getLayout().add(checkBoxLayouts);
        if (openSafeLevel) {
            weaForm.getLayout().add(safeLevelLayouts);
        }
        weaForm.getLayout().add(roleLevelLayouts);
        weaForm.getLayout().add(jobLevelLayouts);
        weaForm.getLayout().add(viewSignLayouts);
        // Mirrors canShareViewSign, so a denied user sees the switch off as well as locked.
        weaForm.getData().put("viewSign",canShareViewSign);
        weaForm.getData().put("addShare",false);
        //给默认值
        weaForm.getData().put("shareSelectObj", "1");
        weaForm.getData().put("role_SelectObj", "0");
        weaForm.getData().put("position_SelectObj", "0");
        return weaForm;
    }


    /**
     * Returns a required multi-select browser of the given type bound to this command's module. No
     * parameters are set here, so callers add commonParams afterwards where needed.
     */
    private WeaFormItem getMultiBrowser(String type) {
        WeaFormItem formItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean browserBean = new WeaBrowserBean();
        browserBean.setMultiple(true);
        browserBean.setType(type);
        browserBean.setModule(module);
        formItem.setBrowserBean(browserBean);
        formItem.setRequired(true);
        return formItem;
    }
}
