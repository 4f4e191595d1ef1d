/*
 * Builds the editing form for one workflow path's sign-comment settings and returns it in a map
 * under the single key "pathSignConfig". execute loads the stored settings through a caching
 * command and turns each setting into a form item keyed by name, with its current value under the
 * same key. It then groups those keys into labeled layout rows and adds the rows in display order,
 * gated by card permissions and a module-purchase check. Finally it passes the form through a
 * layout filter. The private helper runs a per-entry check command to report whether the PC or
 * mobile comment style was changed.
 */
package com.zalmevel.workflow.engine.pathset.cmd.signconfig;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.rest.RemoteBrowserService;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpMatterRangeBrowserType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.signconfig.WfpSignConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.cmd.base.GetApplyCardsCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.CheckSignStyleHasChangedCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.GetSignStyleScopeByWfIdCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.GetSignStyleTConfigInfoCmd;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleTConfigEntity;
import com.zalmevel.workflow.engine.applyset.util.relatematter.RelateMatterSetUtil;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignCommentSetUtil;
import com.zalmevel.workflow.engine.pathset.dao.signconfig.SignConfigDao;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * A per-request command: callers build it with a workflow id and user and run it through the
 * command framework; user is inherited from AbstractCommonCommand and is handed to every
 * sub-command and utility call.
 */
public class GetPathSignConfigFormCmd extends AbstractCommonCommand<Map<String, WeaForm>> {

    @Autowired
    SignConfigDao signConfigDao;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    @Autowired
    UserService userService;

    @RpcReference
    private RemoteBrowserService remoteBrowserService;

    @Autowired
    BaseCache baseCache;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    @Autowired
    private RelateMatterSetUtil relateMatterSetUtil;

    @Autowired
    private SignCommentSetUtil signCommentSetUtil;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    /**
     * Label width applied to every layout row below, so all setting labels line up; changing it
     * changes every row at once.
     */
    private static final int LABELSPAN = 6;

    /**
     * Keys the cached config lookup and both the PC and mobile style-scope lookups.
     */
    private long workflowId;

    private boolean signStyleShow = false;// 是否显示签字意见样式

    /**
     * With this constructor signStyleShow keeps its default of false.
     */
    public GetPathSignConfigFormCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public GetPathSignConfigFormCmd(long workflowId,boolean signStyleShow, WeaUser user) {
        this.workflowId = workflowId;
        this.signStyleShow = signStyleShow;
        this.user = user;
    }

    /**
     * No business-log context is supplied for this command; null is returned.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, WeaForm> execute(CommandContext commandContext) {
        // The returned map must hold a WfpSignConfigEntity under "pathSignConfigInfo": the cast
        // would throw for any other type, and the getters called on the entity below have no null
        // check.
        Map<String, Object> configInfoMap = CommandExecutorUtil.execute(new GetPathSignConfigInfoByCacheCmd(workflowId, this.user));

        WfpSignConfigEntity pathSignConfigInfo = (WfpSignConfigEntity) configInfoMap.get("pathSignConfigInfo");

        // 获取路径中的元素权限
        Map<FormCardEnum, Boolean> applyCards = CommandExecutorUtil.execute(new GetApplyCardsCmd(this.user));

        // Holds only one entry, the filtered sign-config form added at the end.
        Map<String, WeaForm> formMap = new HashMap<>();
        WeaForm pathSignConfigForm = new WeaForm();
        // 下拉：意见及评论显示顺序
        WeaFormItem signShowOrderItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> signOrderOptions = new ArrayList<WeaFormOption>();
        // Option values are strings, so the stored order is converted with null2String to match
        // them: "0" selects descending and "1" ascending.
        signOrderOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(95669L, "倒序")));
        signOrderOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(95668L, "正序")));
        signShowOrderItem.setOptions(signOrderOptions);
        pathSignConfigForm.getItems().put("signShowOrder", signShowOrderItem);
        pathSignConfigForm.getData().put("signShowOrder", DataTransUtil.null2String(pathSignConfigInfo.getSignShowOrder()));

        // 多选：显示意见/评论来源
        WeaFormItem signShowSrcItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> signSrcOptions = new ArrayList<>();
        signSrcOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(118114L, "PC端提交，显示意见/评论来源")));
        signSrcOptions.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(118115L, "非PC端提交，显示意见/评论来源")));
        signShowSrcItem.setOptions(signSrcOptions);
        pathSignConfigForm.getItems().put("signShowSrcList", signShowSrcItem);
        List<String> selectedOption = new ArrayList<>();
        // The stored source value packs both checkboxes into one number: 1 is PC only, 2 is non-PC
        // only, 3 is both. Example: 3 yields ["1","2"], 2 yields ["2"], and any other value such
        // as 0 leaves the list empty, so no box is checked.
        if (pathSignConfigInfo.getSignShowSrc() == 1 || pathSignConfigInfo.getSignShowSrc() == 2)
            selectedOption.add(DataTransUtil.null2String(pathSignConfigInfo.getSignShowSrc()));
        if (pathSignConfigInfo.getSignShowSrc() == 3)
        {
            selectedOption.add("1");
            selectedOption.add("2");
        }
        pathSignConfigForm.getData().put("signShowSrcList", selectedOption);

        // Client type 0 is the PC side. The scope map gives the scope id and an int isCustom flag,
        // which is converted to a boolean before the style template entries for that scope are
        // fetched.
        Map<String, Object> pcScopeInfo = CommandExecutorUtil.execute(new GetSignStyleScopeByWfIdCmd(workflowId, 0, user));
        List<WfpSignStyleTConfigEntity> pcConfigList = CommandExecutorUtil.execute(new GetSignStyleTConfigInfoCmd(DataTransUtil.getLongValue(pcScopeInfo.get("scopeId")),
                BoolTransUtil.toBool(DataTransUtil.getIntValue(pcScopeInfo.get("isCustom"))), 0, user));
        // pc端显示自定义宏
        WeaFormItem pcSignStyleTConfigItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        pathSignConfigForm.getItems().put("pcSignStyleTConfig", pcSignStyleTConfigItem);
        // Only a changed flag goes into the data; the custom item carries no options or values, so
        // its content is left to the page.
        pathSignConfigForm.getData().put("pcSignStyleTConfigIsChanged", this.signStyleTConfigIsChanged(pcConfigList, 0));
        // 客户端显示自定义宏
        WeaFormItem mobileSignStyleTConfigItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        pathSignConfigForm.getItems().put("mobileSignStyleTConfig", mobileSignStyleTConfigItem);
        // Same two-step lookup as for PC, with client type 1 for the mobile side.
        Map<String, Object> mobileScopeInfo = CommandExecutorUtil.execute(new GetSignStyleScopeByWfIdCmd(workflowId, 1, user));
        List<WfpSignStyleTConfigEntity> mobileConfigList = CommandExecutorUtil.execute(new GetSignStyleTConfigInfoCmd(DataTransUtil.getLongValue(mobileScopeInfo.get("scopeId")),
                BoolTransUtil.toBool(DataTransUtil.getIntValue(mobileScopeInfo.get("isCustom"))), 1, user));
        pathSignConfigForm.getData().put("mobileSignStyleTConfigIsChanged", this.signStyleTConfigIsChanged(mobileConfigList, 1));

        //设置签字意见处按钮设置
        pathSignConfigForm.getData().put("applySetAuth", pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET));

        // 开关：允许查看关联审批意见及评论
        WeaFormItem viewRelateSignItem = new WeaFormItem(WeaFormItemType.SWITCH);
        pathSignConfigForm.getItems().put("viewRelateSign", viewRelateSignItem);
        // Stored flags are converted to booleans with toBool because switch items take a boolean
        // value; the other switches below follow the same pattern.
        pathSignConfigForm.getData().put("viewRelateSign", BoolTransUtil.toBool(pathSignConfigInfo.getViewRelateSign()));

        // 开关：事项分享默认允许查看意见及评论
        WeaFormItem viewForwardSignItem = new WeaFormItem(WeaFormItemType.SWITCH);
        pathSignConfigForm.getItems().put("viewForwardSign", viewForwardSignItem);
        pathSignConfigForm.getData().put("viewForwardSign", BoolTransUtil.toBool(pathSignConfigInfo.getViewForwardSign()));

        // 事项分享可见设置,自定义
        WeaFormItem viewForwardSignCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
        // Registered with no data entry; it only sits next to viewForwardSign in the same layout
        // row.
        pathSignConfigForm.getItems().put("viewForwardSignCustom", viewForwardSignCustom);

        // 开关：允许签字意见关联事项
        WeaFormItem allowSignRelateItem = new WeaFormItem(WeaFormItemType.SWITCH);
        pathSignConfigForm.getItems().put("allowSignRelate", allowSignRelateItem);
        pathSignConfigForm.getData().put("allowSignRelate", BoolTransUtil.toBool(pathSignConfigInfo.getAllowSignRelate()));

        // 单选：签字意见关联事项范围
        WeaFormItem relateRangeSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> rangeOptions = new ArrayList<WeaFormOption>();
        // "0" allows relating any matter and "1" limits it to the range picked in the browser item
        // below, which shares this row in relateRangeLayout.
        rangeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(212L, "全部")));
        rangeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(118125L, "选择范围")));
        relateRangeSelectItem.setOptions(rangeOptions);
        pathSignConfigForm.getItems().put("relateRangeSelect", relateRangeSelectItem);
        pathSignConfigForm.getData().put("relateRangeSelect", DataTransUtil.null2String(pathSignConfigInfo.getRelateRangeSelect()));

        // 浏览按钮：签字意见关联事项范围
        WeaFormItem relateMatterRangeBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // The browser configuration comes from the shared utility, so this picker matches the
        // other matter-range pickers built by it.
        WeaBrowserBean relateMatterBrowser = relateMatterSetUtil.getCommentRelateMatterBrowserBean();
        relateMatterRangeBrowserItem.setBrowserBean(relateMatterBrowser);
        pathSignConfigForm.getItems().put("relateMatterRangeBrowser", relateMatterRangeBrowserItem);
        // The stored range value is turned into the list the browser shows as its current
        // selection, read as the SignComment kind of range.
        List<Map<String, String>> relateMatterRangeBrowser = relateMatterSetUtil.getRelateMatterData(pathSignConfigInfo.getRelateMatterRangeValue(), WfpMatterRangeBrowserType.SignComment);
        pathSignConfigForm.getData().put("relateMatterRangeBrowser", relateMatterRangeBrowser);

        // 开关：允许签字意见上传附件
        WeaFormItem allowSignUploadItem = new WeaFormItem(WeaFormItemType.SWITCH);
        pathSignConfigForm.getItems().put("allowSignUpload", allowSignUploadItem);
        pathSignConfigForm.getData().put("allowSignUpload", BoolTransUtil.toBool(pathSignConfigInfo.getAllowSignUpload()));

        // 判断所在类型是否已购买
        ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedModule("document",this.user);
        boolean signUploadShow = ModulePurchasedEnum.isPurchased(mPEnum);

        if (signUploadShow) {
            // 浏览按钮：签字意见上传附件目录
            WeaFormItem uploadCatalogItem = new WeaFormItem(WeaFormItemType.BROWSER);
            WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
            // Allows one folder from the doc module, so uploaded attachments go to a single
            // catalog.
            weaBrowserBean.setMultiple(false);
            weaBrowserBean.setType("folder");
            weaBrowserBean.setModule("doc");
            uploadCatalogItem.setBrowserBean(weaBrowserBean);

            pathSignConfigForm.getItems().put("uploadCatalogBrowser", uploadCatalogItem);
            // Converts the stored catalog value into browser entities so the picker can show the
            // current folder.
            List<BrowserEntity> result = signCommentSetUtil.getUploadCatalogEntity(pathSignConfigInfo.getUploadCatalog(), this.user);
            pathSignConfigForm.getData().put("uploadCatalogBrowser", result);
        }

        // 开关：允许签字意见插入位置
        WeaFormItem allowSignLocationItem = new WeaFormItem(WeaFormItemType.SWITCH);
        pathSignConfigForm.getItems().put("allowSignLocation", allowSignLocationItem);
        pathSignConfigForm.getData().put("allowSignLocation", BoolTransUtil.toBool(pathSignConfigInfo.getAllowSignLocation()));

        // 开关：允许意见及评论插入表情
        WeaFormItem allowSignEmoticonItem = new WeaFormItem(WeaFormItemType.SWITCH);
        pathSignConfigForm.getItems().put("allowSignEmoticon", allowSignEmoticonItem);
        pathSignConfigForm.getData().put("allowSignEmoticon", BoolTransUtil.toBool(pathSignConfigInfo.getAllowSignEmoticon()));

        // 开关：允许意见及评论@人员
        WeaFormItem allowSignAtItem = new WeaFormItem(WeaFormItemType.SWITCH);
        pathSignConfigForm.getItems().put("allowSignAt", allowSignAtItem);
        pathSignConfigForm.getData().put("allowSignAt", BoolTransUtil.toBool(pathSignConfigInfo.getAllowSignAt()));

        // 单选：意见及评论中的消息提醒
        WeaFormItem informHrmRangeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> informHrmRangeOptions = new ArrayList<WeaFormOption>();
        // "0" offers everyone and "1" only workflow participants as people to @-mention; the value
        // is converted to a string to match.
        informHrmRangeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(58881L, "所有人")));
        informHrmRangeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(102532L, "流程参与人")));
        informHrmRangeItem.setOptions(informHrmRangeOptions);
        pathSignConfigForm.getItems().put("informHrmRange", informHrmRangeItem);
        pathSignConfigForm.getData().put("informHrmRange", DataTransUtil.null2String(pathSignConfigInfo.getInformHrmRange()));

        //消息提醒自定义
        WeaFormItem informHrmRangeCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
        // Custom companion shown in the same row as informHrmRange, with no data of its own.
        pathSignConfigForm.getItems().put("informHrmRangeCustom", informHrmRangeCustom);

        // ------------布局------------
        // 意见及评论显示顺序
        WeaFormLayout signOrderLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(118116L, "意见及评论显示顺序"), new String[]{"signShowOrder"});
        // The help text describes the descending order, and placement sets where the tip pops up
        // relative to its row.
        signOrderLayout.setHelpTip(SystemEnv.getHtmlLabelName(118117L, "按提交意见/评论的时间由后到前排列"));
        Map<String, Object> signOrderLayoutHelpTipProps = new HashMap<String, Object>();
        signOrderLayoutHelpTipProps.put("placement", "bottomLeft");
        signOrderLayout.setHelpTipProps(signOrderLayoutHelpTipProps);

        // Pairs the mention-range select with its custom companion; the row is added last, after
        // the @-mention switch.
        WeaFormLayout informHrmRangeLayout = new WeaFormLayout("informHrmRangeLayoutId", SystemEnv.getHtmlLabelName(228197L, "意见及评论中@人员范围"), new String[]{"informHrmRange", "informHrmRangeCustom"});

        // 显示意见/评论来源
        WeaFormLayout signSrcLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(118118L, "显示意见/评论来源"), new String[]{"signShowSrcList"});
        // 显示意见/评论来源 -- PC端显示样式
        WeaFormLayout pcViewSetLayout = new WeaFormLayout("10", SystemEnv.getHtmlLabelName(154474L, "pc端显示设置"), new String[]{"pcSignStyleTConfig"});
        // 显示意见/评论来源 -- 移动端显示样式
        WeaFormLayout mobileViewSetLayout = new WeaFormLayout("11", SystemEnv.getHtmlLabelName(154475L, "移动端显示设置"), new String[]{"mobileSignStyleTConfig"});

        // 查看关联事项时，允许查看关联事项的意见及评论
        WeaFormLayout viewRelateSignLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(118119L, "允许查看关联审批意见及评论"), new String[]{"viewRelateSign"});

        // 事项分享默认允许查看意见及评论
        WeaFormLayout viewForwardSignLayout = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(253314L, "事项分享默认允许查看意见及评论"), new String[]{"viewForwardSign", "viewForwardSignCustom"});

        // 允许签字意见关联事项
        WeaFormLayout allowSignRelateLayout = new WeaFormLayout("5", SystemEnv.getHtmlLabelName(118122L, "允许签字意见关联事项"), new String[]{"allowSignRelate"});

        // 允许签字意见上传附件
        WeaFormLayout allowSignUploadLayout = new WeaFormLayout("6", SystemEnv.getHtmlLabelName(72648L, "允许签字意见上传附件"), new String[]{"allowSignUpload"});

        // 附件上传目录
        WeaFormLayout uploadCatalogBrowserLayout = null;

        // Only built when the document module is purchased; otherwise it stays null and the later
        // steps skip it.
        if (signUploadShow) {
            uploadCatalogBrowserLayout = new WeaFormLayout("7", SystemEnv.getHtmlLabelName(118123L, "附件上传目录"), new String[]{"uploadCatalogBrowser"});
        }

        // 允许签字意见插入位置
        WeaFormLayout allowSignLocationLayout = new WeaFormLayout("8", SystemEnv.getHtmlLabelName(245132L, "允许意见及评论插入位置"), new String[]{"allowSignLocation"});

        //允许意见及评论插入表情
        WeaFormLayout allowSignEmoticonLayout = new WeaFormLayout("allowSignEmoticonLayout", SystemEnv.getHtmlLabelName(245131L, "允许意见及评论插入表情"), new String[]{"allowSignEmoticon"});

        //允许意见及评论@人员
        WeaFormLayout allowSignAtLayout = new WeaFormLayout("allowSignAtLayout", SystemEnv.getHtmlLabelName(245133L, "允许意见及评论@人员"), new String[]{"allowSignAt"});

        // 关联范围
        WeaFormLayout relateRangeLayout = new WeaFormLayout("9", SystemEnv.getHtmlLabelName(118127L, "关联范围"), new String[]{"relateRangeSelect", "relateMatterRangeBrowser"});

        // Every layout created above gets the same label span; the upload-catalog row is guarded
        // because it may be null.
        signOrderLayout.setLabelSpan(LABELSPAN);
        pcViewSetLayout.setLabelSpan(LABELSPAN);
        mobileViewSetLayout.setLabelSpan(LABELSPAN);
        signSrcLayout.setLabelSpan(LABELSPAN);
        viewRelateSignLayout.setLabelSpan(LABELSPAN);
        viewForwardSignLayout.setLabelSpan(LABELSPAN);
        allowSignRelateLayout.setLabelSpan(LABELSPAN);
        allowSignUploadLayout.setLabelSpan(LABELSPAN);

        // Without this guard, setLabelSpan would throw a NullPointerException whenever the
        // document module is not purchased.
        if (signUploadShow) {
            uploadCatalogBrowserLayout.setLabelSpan(LABELSPAN);
        }

        allowSignLocationLayout.setLabelSpan(LABELSPAN);
        allowSignEmoticonLayout.setLabelSpan(LABELSPAN);
        allowSignAtLayout.setLabelSpan(LABELSPAN);
        relateRangeLayout.setLabelSpan(LABELSPAN);
        informHrmRangeLayout.setLabelSpan(LABELSPAN);

        // 添加布局
        pathSignConfigForm.getLayout().add(Arrays.asList(signOrderLayout));
        // The null check is needed because the card map may lack a key, and unboxing a missing
        // Boolean would throw; a missing card counts as hidden.
        boolean isSignStyleShow = ((null != applyCards.get(FormCardEnum.APPLY_SET_SIGNSTYLE)) && applyCards.get(FormCardEnum.APPLY_SET_SIGNSTYLE));//是否展示签字意见样式和显示设置
        boolean isComposeShow = ((null != applyCards.get(FormCardEnum.APPLY_SET_COMPOSE)) && applyCards.get(FormCardEnum.APPLY_SET_COMPOSE));//是否展示意见/评论来源

        // The style card takes precedence. With both cards on, only the PC and mobile rows appear
        // and the source row is left out. The source row appears only when the style card is off
        // and the compose card is on, and with neither card on, none of the three rows appear.
        if (isSignStyleShow) {
            pathSignConfigForm.getLayout().add(Arrays.asList(pcViewSetLayout));
            pathSignConfigForm.getLayout().add(Arrays.asList(mobileViewSetLayout));
        } else if (isComposeShow) {
            pathSignConfigForm.getLayout().add(Arrays.asList(signSrcLayout));
        }
        // These rows are added unconditionally, and the only upload-dependent row follows
        // allowSignUploadLayout.
        pathSignConfigForm.getLayout().add(Arrays.asList(viewRelateSignLayout));
        pathSignConfigForm.getLayout().add(Arrays.asList(viewForwardSignLayout));
        pathSignConfigForm.getLayout().add(Arrays.asList(allowSignRelateLayout));
        pathSignConfigForm.getLayout().add(Arrays.asList(relateRangeLayout));
        pathSignConfigForm.getLayout().add(Arrays.asList(allowSignUploadLayout));

        if (signUploadShow) {
            pathSignConfigForm.getLayout().add(Arrays.asList(uploadCatalogBrowserLayout));
        }

        pathSignConfigForm.getLayout().add(Arrays.asList(allowSignLocationLayout));
        pathSignConfigForm.getLayout().add(Arrays.asList(allowSignEmoticonLayout));
        pathSignConfigForm.getLayout().add(Arrays.asList(allowSignAtLayout));
        pathSignConfigForm.getLayout().add(Arrays.asList(informHrmRangeLayout));

        // The filter is applied for the current module type and the BASESET_SIGNCONFIG card, and
        // its result is what the caller receives, so rows built above can still be removed at this
        // step.
        formMap.put("pathSignConfig", layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.BASESET_SIGNCONFIG, pathSignConfigForm));

        return formMap;
    }

    /**
     * 检测指定客户端的意见样式是否发生变化
     *
     * @param clientType=0：pc端；1：客户端
     */
    private boolean signStyleTConfigIsChanged(List<WfpSignStyleTConfigEntity> configList, int clientType) {
        // A null or empty list returns false. Otherwise each entry is checked by its own command
        // run, and the loop stops at the first changed entry, so later entries are not checked.
        if (null != configList && configList.size() > 0) {
            for (WfpSignStyleTConfigEntity wfpSignStyleTConfigEntity : configList) {
                if (CommandExecutorUtil.execute(new CheckSignStyleHasChangedCmd(wfpSignStyleTConfigEntity, clientType, this.user))) {
                    return true;
                }
            }
        }

        return false;
    }

}
