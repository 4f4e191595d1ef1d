/*
 * Builds the "more actions" button menu for one workflow or template, plus the list of target ids
 * tied to it. The constructor stores the id and user, and the injected beans must be set before
 * execute runs. execute first computes the permission flags once, then loads the base info, the
 * first related form and the hidden-button settings. It then appends button maps to a list in a
 * fixed order. Each map holds an id, a localized label, a groupId and an icon. The result map
 * carries that list under "btns" and the ids of active authorization records plus mark definition
 * ids under "targetId".
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FuncEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLanguageEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpPathMoreBtnEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormManagerBaseCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.engine.formdef.service.impl.WfpExternalConfigServiceImpl;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.GlobalFormRelateUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.dao.auth.AuthInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 获取流程更多操作按钮
 */
public class GetBaseInfoMoreBtnsCmd extends AbstractCommonCommand<Map<String, Object>> {
    /**
     * Written to only once, when record-level permission splitting is on, to log the org ids the
     * user may delete under.
     */
    private final Logger logger = LoggerFactory.getLogger(GetBaseInfoMoreBtnsCmd.class);
    /**
     * 流程或模板id
     */
    private long workflowId;

    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private AuthInfoDao authInfoDao;
    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;
    @Autowired
    private BaseSetDao applyDao;
    @Autowired
    private PathAuthUtil pathAuthUtil;
    @Autowired
    private WorkflowSeqAloneUtils workflowSeqAloneUtils;
    @Autowired
    private WfDetachableUtil wfDetachableUtil;
    @Autowired
    private WfDeployUtil deployUtil;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;
    @Autowired
    private WorkflowPathUtil workflowPathUtil;
    @Autowired
    private GlobalFormRelateUtil globalFormRelateUtil;
    /**
     * Either "all" or a comma-separated list of lower-case tenant keys enabling Excel export; when
     * the property is unset it is "none". Read only by isOpenExportExcel.
     */
    @Value("${weaver.workflow.openExcelImportWfTenantKeys:none}")
    private String openExcelImportWfTenantKeys;

    /**
     * The user goes into the inherited field that every permission check, lookup and label below
     * reads.
     */
    public GetBaseInfoMoreBtnsCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    /**
     * No business log context is produced for this read-only command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The five permission flags are evaluated once here and then combined per button below, so
        // each check hits its backing store a single time.
        boolean hasEditMenuAuth = pathAuthUtil.judgeAuth(workflowId, user);
        boolean hasAddMenuAuth = pathAuthUtil.judgeMenuAddAuth(user);
        boolean hasDeleteMenuAuth = pathAuthUtil.judgeMenuDeleteAuth(workflowId, user);
        boolean hasPathMaintainAuth = pathAuthUtil.judgePathMaintainAuth(workflowId, user);
        // 当前操作者是否有 易景生 入口
        boolean hasExportAuth = pathAuthUtil.judgeSystemExportAuth(user);
        boolean isAdmin = jugdeAuthUtil.isAdmin(user);
        WfpBaseInfoEntity baseInfo = baseInfoDao.getBaseInfo(workflowId, user.getTenantKey(), ModuleUtil.getModule());
        // Template mode changes most branches: it hides save-as, save-new-version, cloud upload
        // and build-app, and it moves save-as-template and delete into group 1.
        boolean isTemplate = baseInfo.getStatus() == WfpBaseStatus.TEMPLATE;
        boolean isWeaForm = false;
        String[] hideBtns = null;
        WfpRelateFormType relateFormType = null;
        // 首个关联表单是weaform时显示预览功能
        WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, OrgUtil.getCurrentUser());
        // The condition tells the hide-config lookup which form binding applies: the relate type
        // of the first form, or the noForm flag when the workflow has no form.
        FormManagerBaseCondition formManagerBaseCondition = new FormManagerBaseCondition();
        formManagerBaseCondition.setWorkflowId(workflowId);
        if (firstRelateForm != null) {
            isWeaForm = firstRelateForm.isWeaForm();
            relateFormType = firstRelateForm.getRelateType();
            formManagerBaseCondition.setRelateType(firstRelateForm.getRelateType());
        } else {
            formManagerBaseCondition.setNoForm(true);
        }
        // 功能按钮隐藏配置
        hideBtns = ServiceUtil.getService(WfpExternalConfigServiceImpl.class, user).getFuncItem(formManagerBaseCondition, FuncEnum.PATH_MORE_BTN, user);
        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> btns = new ArrayList<>();
        // Preview goes first in the list and is the only button in group 1 for non-template
        // workflows.
        if (isWeaForm) {
            Map<String, Object> preview = new HashMap<>();
            preview.put("id", "preview");
            preview.put("content", SystemEnv.getHtmlLabelName(56157L, "预览"));
            preview.put("groupId", 1);
            preview.put("icon", "Icon-preview");
            btns.add(preview);
        }
        // True blocks both save-as and save-as-template for this workflow.
        boolean useAuthResp = publicFlowUtil.workflowIsCreateByAuthResp(workflowId, user);
        if (!isTemplate) {
            if (!useAuthResp) {
                // 另存为：需有新建权限且未被配置隐藏
                boolean hideSaveAs = hideBtns != null && Arrays.asList(hideBtns).contains(WfpPathMoreBtnEnum.SAVEAS.getBtnName());
                if(hasAddMenuAuth && !hideSaveAs){
                    Map<String, Object> saveAs = new HashMap<>();
                    saveAs.put("id", "saveAs");
                    saveAs.put("content", SystemEnv.getHtmlLabelName(53464L, "另存为"));
                    saveAs.put("groupId", 2);
                    saveAs.put("icon", "Icon-Temporary-storage");
                    btns.add(saveAs);
                }else{
                    //判断启用个人申请
                    if(isWeaForm){
                        boolean personalApprove = false;
                        // This is a tenant- and module-wide application setting; when no row
                        // exists, personalApprove stays false and no button is added.
                        WfpApplyBaseSetEntity applyBaseSetEntity = applyDao.getBaseSetInfo(ModuleUtil.getModule(), user.getTenantKey());
                        if (applyBaseSetEntity != null) {
                            personalApprove = BoolTransUtil.toBool(applyBaseSetEntity.getPersonalApprove());
                        }
                        if(personalApprove) {
                            Map<String, Object> saveAs = new HashMap<>();
                            saveAs.put("id", "saveAs");
                            saveAs.put("content", SystemEnv.getHtmlLabelName(53464L, "另存为"));
                            saveAs.put("groupId", 2);
                            saveAs.put("icon", "Icon-Temporary-storage");
                            btns.add(saveAs);
                        }
                    }
                }
            }
            // 存为新版
            if ((hasEditMenuAuth || hasPathMaintainAuth) && relateFormType != WfpRelateFormType.WEA_AUTHORITY) {
                Map<String, Object> saveNewVersion = new HashMap<>();
                saveNewVersion.put("id", "saveNewVersion");
                saveNewVersion.put("content", SystemEnv.getHtmlLabelName(56158L, "存为新版"));
                saveNewVersion.put("groupId", 2);
                saveNewVersion.put("icon", "Icon-export");
                btns.add(saveNewVersion);
            }
        }
        // 存为模板
        Map<String, Object> saveAsTemplate = new HashMap<>();
        if (hasAddMenuAuth && !useAuthResp) {
            saveAsTemplate.put("id", "saveAsTemplate");
            saveAsTemplate.put("content", SystemEnv.getHtmlLabelName(66111L, "存为模板"));
            saveAsTemplate.put("icon", "Icon-export");
            if (isTemplate) {
                saveAsTemplate.put("groupId", 1);
            } else {
                saveAsTemplate.put("groupId", 2);
                btns.add(saveAsTemplate);
            }
        }
        // 云上传表单
        ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedModule("cloudstore", user);
        boolean hideUploadToCloud = hideBtns != null && Arrays.asList(hideBtns).contains("uploadToCloud");
        if (!isTemplate && ModulePurchasedEnum.isPurchased(mPEnum) && !hideUploadToCloud) {
            if(!deployUtil.isPrivateDeploy(user.getTenantKey())){
                Map<String, Object> uploadToCloud = new HashMap<>();
                uploadToCloud.put("id", "uploadToCloud");
                uploadToCloud.put("content", SystemEnv.getHtmlLabelName(56159L, "上传云表单"));
                uploadToCloud.put("groupId", 2);
                uploadToCloud.put("icon", "Icon-upload02");
                btns.add(uploadToCloud);
            }
        }



        // 易景生工作流数据导出，需配置了易景生入口
        boolean isExternalForm = false;
        // Only the first related form is checked, so a workflow whose first form is neither
        // weaform nor external never gets the migration button.
        if (Objects.nonNull(firstRelateForm) &&  WfpRelateFormType.EXTERNAL_FORM == firstRelateForm.getRelateType()) {
            isExternalForm = true;
        }
        // The migration-out button needs edit permission on this workflow and the export entry
        // permission as well.
        if ((isWeaForm || isExternalForm) && hasEditMenuAuth && hasExportAuth) {
            Map<String, Object> uploadToCloud = new HashMap<>();
            uploadToCloud.put("id", "exportToTsf");
            uploadToCloud.put("content", SystemEnv.getHtmlLabelName(154740L, "文件迁出"));
            uploadToCloud.put("groupId", 2);
            uploadToCloud.put("icon", "Icon-Upload-file");
            btns.add(uploadToCloud);
        }

        // 导出为EXCEL
        if(isOpenExportExcel(user)){
            boolean isNewFormDesigner = false;
            // The designer lookup runs only for weaform workflows; otherwise isNewFormDesigner
            // stays false and no Excel button appears.
            if(isWeaForm){
                isNewFormDesigner = globalFormRelateUtil.isNewFormDesignerByWorkflowId(workflowId, user);
            }
            if(isNewFormDesigner){
                Map<String, Object> export = new HashMap<>();
                export.put("id", "excelExport");
                export.put("content", SystemEnv.getHtmlLabelName(216846L, "导出为EXCEL"));
                export.put("groupId", 2);
                export.put("icon", "Icon-Excel-export");
                btns.add(export);
            }
        }

        // 基础信息
        if(ModuleUtil.getModuleType() == ModuleType.WORKFLOW){
            Map<String, Object> base = new HashMap<>();
            base.put("id", "baseInfo");
            base.put("content", SystemEnv.getHtmlLabelName(244124L, "工作流基础信息"));
            base.put("groupId", 2);
            base.put("icon", "Icon-N-Basicinformation");
            btns.add(base);
        }
        // 管理删除
        if(hasDeleteMenuAuth) {
            Map<String, Object> deletePath = new HashMap<>();
            deletePath.put("id", "deletePath");
            // Templates get the generic "delete" label, and workflows get "delete workflow".
            String content = isTemplate ? SystemEnv.getHtmlLabelName(53465L, "删除") : SystemEnv.getHtmlLabelName(154675L, "删除工作流");
            deletePath.put("content", content);
            deletePath.put("icon", "Icon-delete");
            if(isTemplate){
                deletePath.put("groupId", 1);
            }else{
                deletePath.put("groupId", 3);
            }
            //查看是否开启分权
            boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
            // Stays empty when splitting is off; the delete-version branch reuses this same list
            // rather than querying again.
            List<Long> detachDeptIds = new ArrayList<>();
            if(detachable) {
                //若开启了分权，利用开启分权时保存的操作code来获取到权限到的机构id
                detachDeptIds =  wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(),WorkflowPermissionCode.PATH_MANAGE_DELETE.getCode(),WorkflowPermissionCode.PATH_MANAGE_DELETE.getSubCode(), user);
                logger.info("==GetBaseInfoMoreBtnsCmd==开启分权时，获取的机构id："+detachDeptIds+"==userid:"+user.getUserId());
                // -1 表示拥有全部机构权限
                if(detachDeptIds.contains(-1L) || detachDeptIds.contains(baseInfo.getSubCompanyId())){
                    btns.add(deletePath);
                }
            }else{
                btns.add(deletePath);
            }


            // 删除版本
            if(!isTemplate) {
                // 查看有多少个同源同步版本
                boolean multiVersion = false;
                // More than one id means the workflow has sibling versions; with only one, the
                // delete-version button is never offered.
                List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
                if (allVersionWfId.size() > 1) {
                    multiVersion = true;
                }
                if(multiVersion) {
                    // 如果版本中有被请求过的工作流，则不显示“删除版本”按钮
                    boolean hadCreateRequestData = workflowPathUtil.hasHistoryData(workflowId, user);
                    if(!hadCreateRequestData){
                        Map<String, Object> deleteVersion = new HashMap<>();
                        deleteVersion.put("id", "deleteVersion");
                        deleteVersion.put("content", SystemEnv.getHtmlLabelName(154674L, "删除版本"));
                        deleteVersion.put("groupId", 3);
                        deleteVersion.put("icon", "Icon-delete04");

                        //查看是否开启分权
                        if(detachable) {
                            // The same org rule as delete applies, using the ids fetched under the
                            // delete permission code.
                            if(detachDeptIds.contains(-1L) || detachDeptIds.contains(baseInfo.getSubCompanyId())){
                                btns.add(deleteVersion);
                            }
                        }else{
                            btns.add(deleteVersion);
                        }
                    }
                }
            }
        }
        // Added here, not earlier, so a template's save-as-template button follows its delete
        // button.
        if (isTemplate && hasAddMenuAuth && !useAuthResp) {
            btns.add(saveAsTemplate);
        }
        // 构建应用
        boolean hideBuildAP = hideBtns != null && Arrays.asList(hideBtns).contains("buildAP");
        // Building an app needs admin rights, a non-template workflow and the button not being
        // hidden.
        if (isAdmin && !isTemplate && !hideBuildAP) {
            Map<String, Object> buildAP = new HashMap<>();
            buildAP.put("id", "buildAP");
            buildAP.put("content", SystemEnv.getHtmlLabelName(56162L, "构建应用"));
            buildAP.put("groupId", 4);
            buildAP.put("icon", "Icon-integrate-o");
            btns.add(buildAP);
        }
        // 操作日志
        Map<String, Object> log = new HashMap<>();
        log.put("id", "log");
        log.put("content", SystemEnv.getHtmlLabelName(56163L, "操作日志"));
        log.put("groupId", 4);
        log.put("icon", "Icon-Operation-log02");
        btns.add(log);
        //获取targetId
        result.put("btns", btns);
        List<String> targetIds = new ArrayList<>();
        // History versions skip this lookup, so their targetId holds only mark definition ids.
        if(baseInfo != null && baseInfo.getStatus() != WfpBaseStatus.HISTORY) {
            QueryWrapper<WfpAuthEntity> queryWrapper = new QueryWrapper<>();
            // delete_type 0 picks records that are not deleted, limited to this tenant and
            // workflow; each record id is added as a string.
            queryWrapper.eq("delete_type", 0);
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("workflowid", workflowId);
            List<WfpAuthEntity> authList = authInfoDao.selectByCusCondition(null, queryWrapper);
            for (WfpAuthEntity entity : authList) {
                targetIds.add(entity.getId() + "");
            }
        }
        // 增加 特殊 关系主体id
        List<String> markDefIdList = workflowSeqAloneUtils.getMarkDefIdListByWorkflowId(workflowId,user);
        // Mark definition ids come after the authorization ids, and duplicates are not removed.
        if(markDefIdList.size()>0){
            targetIds.addAll(markDefIdList);
        }

        result.put("targetId", targetIds);
        return result;
    }

    /**
     * Grants Excel export only for Simplified Chinese users in the WORKFLOW module. A private
     * deployment, the value "all", or the tenant's lower-case key appearing in the configured list
     * is also required. For example, "t1,t2" enables tenant t2, but entries are not trimmed, so
     * "t1, t2" would not match t2.
     */
    private boolean isOpenExportExcel(WeaUser user){
        if(WfLanguageEnum.zh_CN.getLangid() != user.getLanguageId()){
            return false;
        }
        return ModuleUtil.getModuleType() == ModuleType.WORKFLOW && (deployUtil.isPrivateDeploy(user.getTenantKey())
                || "all".equals(openExcelImportWfTenantKeys)
                || Arrays.asList(openExcelImportWfTenantKeys.split(",")).contains(user.getTenantKeyLower()));
    }
}
