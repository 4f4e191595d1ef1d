/*
 * Builds the form for a workflow's sharing settings, made of form items, one group, prefilled data
 * and layout rows. The result then goes through a layout filter keyed by the module type and the
 * share card. execute chooses the personal variant when belongType matches the personal belong
 * code and the company variant otherwise. Both variants read the stored share configuration by
 * workflow id and tenant key, and use a new entity for the workflow when none is stored. The
 * constructors set the state that every builder reads: workflowId, belongType, the inherited user
 * and combinationParams.
 */
package com.zalmevel.workflow.pathdef.path.cmd.workflowshare;

import com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.shareconfig.WfpShareConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.dao.auth.AuthInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.shareconfig.ShareConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeSysFieldPermissionSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeSysFieldPermissionSetServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command that returns a WeaForm. It writes no business log, because getLogContext returns null.
 */
public class GetShareConfigFormCmd extends AbstractCommonCommand<WeaForm> {
    /**
     * Used for the share-config, base-info, related-form and permission lookups. execute skips its
     * own related-form lookup when this is zero or less, but getCompanyForm still calls
     * getFirstRelateForm.
     */
    private long workflowId;
    /**
     * Compared with WfpBelongType.PERSONAL's code in execute. The two-argument constructor leaves
     * it at the int default of 0.
     */
    private int belongType;
    private static final String SEPARATOR = "\n";
    /**
     * Handed as the combination params to the share-user browser bean in both variants. Only the
     * three-argument constructor fills it, with showSubcompany and needVirtualType both true; with
     * the other constructors the browser gets an empty map.
     */
    private Map<String, Object> combinationParams = new HashMap();
    @Autowired
    private ShareConfigDao shareConfigDao;
    @Autowired
    private AuthInfoDao authInfoDao;
    @Autowired
    private WfpFormUtil wfpFormUtil;
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    @Autowired
    private MultiOrgUtil multiOrgUtil;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    private BaseInfoDao baseInfoDao;

    public GetShareConfigFormCmd(){

    }

    @Override
    public BizLogContext getLogContext() {
        // Returning null means this command supplies no business log context.
        return null;
    }

    /**
     * Sets workflow and user but not belongType or combinationParams, so the browser params stay
     * empty.
     */
    public GetShareConfigFormCmd(long workflowId, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.user = weaUser;
    }

    /**
     * The variant that also enables subcompany and virtual-type options in the share-user browser.
     */
    public GetShareConfigFormCmd(int belongType, long workflowId, WeaUser weaUser) {
        this.belongType = belongType;
        this.workflowId = workflowId;
        this.user = weaUser;
        this.combinationParams.put("showSubcompany", true);
        this.combinationParams.put("needVirtualType", true);
    }

    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new  WeaForm();
        WfpRelateFormType getRelateType = null;
        // Personal workflows get the reduced form and a null relate type. Any other belong code
        // builds the company form.
        if (WfpBelongType.PERSONAL.getCode() == belongType) {
            weaForm = getPersonForm( weaForm );
        } else {
            weaForm = getCompanyForm( weaForm );
            // Without a positive workflow id no related form is looked up, so the relate type
            // stays null.
            WfpRelateFormEntity firstRelateForm = workflowId > 0 ? wfpRelateFormUtil.getFirstRelateForm(workflowId, user) : null;
            getRelateType = firstRelateForm != null ? firstRelateForm.getRelateType() : null;
        }
        // Which items and layout rows survive is decided by the filter for this module, card and
        // relate type, so the form built above may be trimmed before it is returned.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.BASESET_SHAR, weaForm, getRelateType);
    }

    private WeaForm getCompanyForm(WeaForm weaForm){
        // Resolved from the current user and used for the localized labels in the layout section
        // below. The personal form's labels do not pass a language id.
        int languageId = I18nLanguageUtil.getLangId(user.getUserId());
        WfpShareConfigEntity wfpShareConfigEntity = shareConfigDao.selectByWorkflowId(workflowId, user.getTenantKey());
        if (wfpShareConfigEntity == null) {
            wfpShareConfigEntity = new WfpShareConfigEntity(workflowId);
        }

        // When no base info is found, isTemplate is false and the updateHistory item and row are
        // still shown.
        WfpBaseInfoEntity baseInfoEntity = baseInfoDao.getBaseInfo(workflowId,user.getTenantKey(),ModuleUtil.getModule());
        //是否为流程模板
        boolean isTemplate = baseInfoEntity!=null && WfpBaseStatus.TEMPLATE == baseInfoEntity.getStatus();


        //是否启用
        WeaFormItem enabledItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("enableShare", enabledItem);

        //共享人
        WeaFormItem shareUsersItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
        WeaTypesBrowserBean shareUsersBrowserBean = new WeaTypesBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "multiOrgTypesBrowser");
        shareUsersBrowserBean.setCombinationParams(combinationParams);
        shareUsersBrowserBean.setMultiple(true);
        shareUsersItem.setTypesBrowserBean(shareUsersBrowserBean);
        weaForm.getItems().put("shareUsers", shareUsersItem);


        //流程模板中隐藏修改历史审批的默认共享
        if (!isTemplate){
            WeaFormItem updateHistoryItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            weaForm.getItems().put("updateHistory", updateHistoryItem);
            // The custom item starts with an empty string as its value. It is only added when the
            // workflow is not a template.
            weaForm.getData().put("updateHistory", "");
        }

        //共享人字段权限设置
        WeaFormItem shareContextsItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("shareContexts", shareContextsItem);

        //默认共享人是否可以查看意见及评论
        WeaFormItem defSharerCanViewCommentItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("defSharerCanViewComment", defSharerCanViewCommentItem);

        //允许添加非默认共享
        WeaFormItem allowAddNoDefShareItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("allowAddNoDefShare", allowAddNoDefShareItem);
        //分组
        weaForm.getGroups().add(new WeaFormGroup("gshow" , SystemEnv.getHtmlLabelName(56363 , "流程共享设置")));
        //获取数据
        weaForm.getData().put("enableShare", BoolTransUtil.toBool(wfpShareConfigEntity.getEnabled()));
        // Converts the stored share-user value into browser data for the current user, so the
        // browser opens with the saved selection.
        weaForm.getData().put("shareUsers", multiOrgUtil.getData(wfpShareConfigEntity.getShareUsers(), user));
        //共享人字段权限设置，默认数据为""
        weaForm.getData().put("shareContexts", "");
        
        // Converted with null2String so that permissionId is put into the data as a string value.
        String permissionId = DataTransUtil.null2String(wfpShareConfigEntity.getPermissionId());
        //permissionId
        weaForm.getData().put("permissionId", permissionId);
        weaForm.getData().put("defSharerCanViewComment", BoolTransUtil.toBool(wfpShareConfigEntity.getDefSharerCanViewComment()));
        weaForm.getData().put("allowAddNoDefShare", BoolTransUtil.toBool(wfpShareConfigEntity.getAllowAddNoDefShare()));

        // The service is fetched for the current user. It reports whether a system-field
        // permission set exists for this workflow in the share scene, with null passed for the
        // node.
        NodeSysFieldPermissionSetService  sysFieldPermissionSetService = ServiceUtil.getService(NodeSysFieldPermissionSetServiceImpl.class, user);
        boolean hasSysFieldPermission = sysFieldPermissionSetService.hasSysFieldPermissionSet(workflowId, null, WfpSysFieldPermissonSceneEnum.SHARE_SYS_PERMISSION);
        weaForm.getData().put("hasSysFieldPermission", hasSysFieldPermission);
        String formId  = "0";
        // This lookup takes the user from OrgUtil.getCurrentUser(), not the command's user field.
        WfpRelateFormEntity relateFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId, OrgUtil.getCurrentUser());
        // With no related form, formId stays "0" and designerType is not put into the data at all.
        if(relateFormEntity != null){
            // The relate key is turned into a string here and parsed back to a long on the next
            // line.
            formId = relateFormEntity.getRelateKey()+"";
            //判断关联表单
            WfFormEntity wfForm = wfpFormUtil.getFormByRelateKey(DataTransUtil.getLongValue(formId), user);
            // Yields "new" or "old" from the form's getNew flag. It falls back to "new" when no
            // form is found for the key.
            weaForm.getData().put("designerType", wfForm != null ? (wfForm.getNew() ? "new" : "old") :"new");
        }
        weaForm.getData().put("formId",formId);

        // These help-tip props are attached only to the allowAddNoDefShare row.
        Map<String,Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement","bottomLeft");
        /********************************form********************************/
        List<WeaFormLayout> enableds = new ArrayList<>();//是否启用
        // Each layout row is a single-element list, and the order of the adds sets the display
        // order. The ids run 7 to 12, and id 9 is missing for templates. allowAddNoDefShare (11)
        // is added before shareContexts (12) even though its item was registered after
        // shareContexts.
        WeaFormLayout enabled = new WeaFormLayout("7" , SystemEnv.getHtmlLabelName(56369,languageId,user.getTenantKey(),"允许流程共享") , "gshow" , new String[]{"enableShare"});
        enableds.add(enabled);
        weaForm.getLayout().add(enableds);

        List<WeaFormLayout> shareUsers = new ArrayList<>();//共享人
        WeaFormLayout shareUser = new WeaFormLayout("8" , SystemEnv.getHtmlLabelName(56364,languageId,user.getTenantKey(),"默认共享人") , "gshow" , new String[]{"shareUsers"});
        shareUsers.add(shareUser);
        weaForm.getLayout().add(shareUsers);

        //流程卡片配置中隐藏修改共享设置
        if (!isTemplate){
            List<WeaFormLayout> updateHistorys = new ArrayList<>();//修改历史审批的默认共享
            WeaFormLayout updateHistory = new WeaFormLayout("9",  SystemEnv.getHtmlLabelName(56365,languageId,user.getTenantKey(),"修改历史审批的默认共享") , "gshow" , new String[]{"updateHistory"});
            updateHistorys.add(updateHistory);
            weaForm.getLayout().add(updateHistorys);
        }

        List<WeaFormLayout> defSharerCanViewCommentLayouts = new ArrayList<>();//默认共享人可查看意见及评论
        WeaFormLayout defSharerCanViewCommentLayout = new WeaFormLayout("10" , SystemEnv.getHtmlLabelName(104425,languageId,user.getTenantKey(),"默认共享人可查看意见及评论") , "gshow" , new String[]{"defSharerCanViewComment"});
        defSharerCanViewCommentLayouts.add(defSharerCanViewCommentLayout);
        weaForm.getLayout().add(defSharerCanViewCommentLayouts);

        List<WeaFormLayout> allowAddNoDefSharesLayouts = new ArrayList<>();
        WeaFormLayout allowAddNoDefSharesLayout = new WeaFormLayout("11", SystemEnv.getHtmlLabelName(100873,languageId,user.getTenantKey(),"允许添加非默认共享") , "gshow" , new String[]{"allowAddNoDefShare"});
        allowAddNoDefSharesLayout.setHelpTipProps(helpTipProps);
        // Builds a four-part help tip joined by newlines: a heading followed by three numbered
        // effects of turning the switch off.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(SystemEnv.getHtmlLabelName(141085, "关闭的效果如下："));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(141086, "1、无法在共享列表上继续添加共享；"));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(141087, "2、事项转发审批时，无法自动添加共享；"));
        stringBuilder.append("\n");
        stringBuilder.append(SystemEnv.getHtmlLabelName(141088, "3、在im会话窗口中，选择审批发送后，无法自动添加共享。"));
        allowAddNoDefSharesLayout.setHelpTip(stringBuilder.toString());
        allowAddNoDefSharesLayouts.add(allowAddNoDefSharesLayout);
        weaForm.getLayout().add(allowAddNoDefSharesLayouts);

        List<WeaFormLayout> shareContexts = new ArrayList<>();//共享人字段权限设置
        WeaFormLayout shareContext = new WeaFormLayout("12" , SystemEnv.getHtmlLabelName(56370,languageId,user.getTenantKey(),"共享人字段权限设置") , "gshow" , new String[]{"shareContexts"});
        shareContexts.add(shareContext);
        weaForm.getLayout().add(shareContexts);
        return weaForm;
    }

    /**
     * The personal form contains only the share-user browser and the updateHistory custom item.
     * updateHistory is always present here, because no template check is made. There are no enable
     * or comment switches, no permission data and no formId.
     */
    private WeaForm getPersonForm(WeaForm weaForm){
        WfpShareConfigEntity wfpShareConfigEntity = shareConfigDao.selectByWorkflowId(workflowId, user.getTenantKey());
        if(wfpShareConfigEntity == null){
            wfpShareConfigEntity = new WfpShareConfigEntity(workflowId);
        }
        //共享人
        WeaFormItem shareUsersItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
        WeaTypesBrowserBean shareUsersBrowserBean = new WeaTypesBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "multiOrgTypesBrowser");
        shareUsersBrowserBean.setCombinationParams(combinationParams);
        shareUsersBrowserBean.setMultiple(true);
        shareUsersItem.setTypesBrowserBean(shareUsersBrowserBean);
        weaForm.getItems().put("shareUsers", shareUsersItem);


        WeaFormItem updateHistoryItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("updateHistory", updateHistoryItem);

        weaForm.getGroups().add(new WeaFormGroup("gshow" , SystemEnv.getHtmlLabelName(56363 , "流程共享设置")));
        // Reuses the same conversion as the company form, so a personal share config shows its
        // saved users the same way.
        weaForm.getData().put("shareUsers", multiOrgUtil.getData(wfpShareConfigEntity.getShareUsers(), user));
        weaForm.getData().put("updateHistory", "");

        List<WeaFormLayout> shareUsers = new ArrayList<>();//共享人
        // Labels here use the two-argument getHtmlLabelName, without the language id or tenant
        // key.
        WeaFormLayout shareUser = new WeaFormLayout("8" , SystemEnv.getHtmlLabelName(56364 , "默认共享人") , "gshow" , new String[]{"shareUsers"});
        shareUsers.add(shareUser);
        weaForm.getLayout().add(shareUsers);

        List<WeaFormLayout> updateHistorys = new ArrayList<>();//修改历史审批的默认共享
        WeaFormLayout updateHistory = new WeaFormLayout("9" , SystemEnv.getHtmlLabelName(56365 , "修改历史审批的默认共享") , "gshow" , new String[]{"updateHistory"});
        updateHistorys.add(updateHistory);
        weaForm.getLayout().add(updateHistorys);

        return weaForm;
    }

    /**
     * Looks up the auth record of the given type for the workflow in the user's tenant and
     * converts its foreign key into browser data. If there is no record, or its foreign key is 0,
     * it returns a new empty list rather than null.
     */
    private List<BrowserDataDto> getDataByWorkflowId(long workflowId,WfpAuthTypeEnum wfpAuthTypeEnum){
        WfpAuthEntity wfpAuthEntity =  authInfoDao.selectByWorkflowId(workflowId, wfpAuthTypeEnum, user.getTenantKey());
        if(wfpAuthEntity != null){
            long foreignKey =  wfpAuthEntity.getForeignKey();
            // A foreign key of 0 is treated as nothing configured, so such a record also yields
            // the empty list.
            if(foreignKey != 0){
                return multiOrgUtil.getData(foreignKey, user);
            }
        }
        return new ArrayList<>();
    }
}
