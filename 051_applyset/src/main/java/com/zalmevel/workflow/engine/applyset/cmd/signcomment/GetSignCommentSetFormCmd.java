/*
 * Builds the two admin settings forms for approval sign comments and for comments on those sign
 * comments, each with its items, current values and layout rows. execute first finds the stored
 * settings entity by trying the shared cache, then the DAO, then the util's default config. It
 * then fills a sign-comment form and a comment form from that one entity. Each form passes through
 * layoutFiterUtil.fiterExcuter with its own card enum, and the result is returned under "signSet"
 * and "defaultCommentSet". The document-module purchase check decides whether the upload-catalog
 * browser appears in the comment form.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.SignDisplayEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.SignInuptDisplayTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpMatterRangeBrowserType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.constant.SignDefFontFamilyEnum;
import com.zalmevel.workflow.engine.applyset.constant.SignDefFontSizeEnum;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignCommentSetDao;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpApplySignCommentSetEntity;
import com.zalmevel.workflow.engine.applyset.util.relatematter.RelateMatterSetUtil;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignCommentSetUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 审批意见设置表单
 */
public class GetSignCommentSetFormCmd extends AbstractCommonCommand<Map<String, WeaForm>> {
    /**
     * Reads the stored settings by module and tenant key. It is reached only when the cache yields
     * nothing.
     */
    @Autowired
    private SignCommentSetDao signCommentSetDao;
    /**
     * Every finished form is passed through fiterExcuter with the module type and a card enum. The
     * map gets the returned form, not the one built here.
     */
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    /**
     * Package-private. It is read here under the module cache key, the name "APPLYSET_SIGNCOMENT"
     * and the lowercased tenant key, and is never written by this command.
     */
    @Autowired
    BaseCache baseCache;
    /**
     * Supplies the browser bean for the comment relate range and converts the stored range value
     * into browser display data.
     */
    @Autowired
    private RelateMatterSetUtil relateMatterSetUtil;
    /**
     * Used only for the "document" module purchase check, which gates the upload-catalog item,
     * value and row.
     */
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    /**
     * Provides the default settings entity when nothing is stored, and resolves the stored upload
     * catalog into browser entities.
     */
    @Autowired
    private SignCommentSetUtil signCommentSetUtil;

    /**
     * 标签占比
     */
    private static final int LABELSPAN = 6;
    /**
     * CSS class shared by the font-family, font-size and comment-display-type selects. The
     * relate-range select gets no class.
     */
    private final String selectItemClassName = "wf_option_seeting_select";

    /**
     * The user is needed by execute for the tenant key, both cache and DAO lookups, and the
     * purchase check, so it must not be null.
     */
    public GetSignCommentSetFormCmd(WeaUser user) {
        this.user = user;
    }


    /**
     * Returns null, so this command supplies no business log context.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }


    /**
     * Resolves one settings entity, then builds both forms from it in sequence. Each form's items,
     * data and layout keys must agree, or a row refers to a field with no item or value.
     */
    @Override
    public Map<String, WeaForm> execute(CommandContext commandContext) {
        // Null means "not found yet". Each of the three lookups below runs only while it is still
        // null.
        WfpApplySignCommentSetEntity wfpSignCommentSetEntity = null;

        //先缓存
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_SIGNCOMENT", user.getTenantKeyLower())) {
            // containsKey is checked before get. A key present but mapped to null still falls
            // through to the database lookup.
            Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_SIGNCOMENT", user.getTenantKeyLower());
            if (null != cache) {
                // The cast assumes the cache holds a WfpApplySignCommentSetEntity under this key.
                // Any other type would throw ClassCastException.
                wfpSignCommentSetEntity = (WfpApplySignCommentSetEntity) cache;
            }
        }
        // 缓存中为空则查询数据库表数据
        if (null == wfpSignCommentSetEntity) {
            // This lookup uses the tenant key as given, while the cache lookup above uses the
            // lowercased key. The entity read here is not put into the cache by this command.
            wfpSignCommentSetEntity = signCommentSetDao.getSignCommentSetInfo(ModuleUtil.getModule(), user.getTenantKey());
        }
        // 数据库表数据为空则初始化默认数据并返回
        if (null == wfpSignCommentSetEntity) {
            // Past this point the entity is dereferenced with no further null checks, so the
            // default config is the last fallback.
            wfpSignCommentSetEntity = signCommentSetUtil.initConfigData();
        }

        // Holds exactly two entries, "signSet" and "defaultCommentSet", each the filtered form.
        Map<String, WeaForm> formMap = new HashMap<>();
        //签字意见设置表单
        WeaForm signForm = new WeaForm();
        // The code adds to these three collections and never sets them back on the form. It relies
        // on the getters returning the form's own collections.
        Map<String, WeaFormItem> signFormItems = signForm.getItems();
        Map<String, Object> signFormData = signForm.getData();
        List<List<WeaFormLayout>> signFormLayout = signForm.getLayout();

        //签字意见输入框显示方式
        WeaFormItem signInputDisplayType = new WeaFormItem(WeaFormItemType.RADIO);
        // Extra params go to the front-end item as given. Only a CSS class is set here.
        Map<String, Object> signInputDisplayTypeOP = new HashMap<>();
        //PC端
        signInputDisplayTypeOP.put("className", "wf_option_seeting_radio");
        signInputDisplayType.setOtherParams(signInputDisplayTypeOP);
        List<WeaFormOption> signInputDisplayTypeOptions = new ArrayList<>();
        // Option values are the enum type codes as strings. The data value set later is also
        // converted with Integer.toString so the radio can match it.
        signInputDisplayTypeOptions.add(new WeaFormOption(Integer.toString(SignInuptDisplayTypeEnum.CLICKBUTTON_DISPLAY.getType()), SystemEnv.getHtmlLabelName(95380L, "点击审批操作按钮后显示意见输入框")));
        signInputDisplayTypeOptions.add(new WeaFormOption(Integer.toString(SignInuptDisplayTypeEnum.JSUT_DISPLAY.getType()), SystemEnv.getHtmlLabelName(95381L, "直接显示意见输入框")));
        signInputDisplayType.setOptions(signInputDisplayTypeOptions);

        // These switches carry no options. Their values are booleans converted by BoolTransUtil
        // from the entity's stored flags.
        WeaFormItem pcClickDialogItem = new WeaFormItem(WeaFormItemType.SWITCH);
        WeaFormItem alwaysDisplayInput = new WeaFormItem(WeaFormItemType.SWITCH);

        //使用纯文本意见输入框
        WeaFormItem plainTextSignInput = new WeaFormItem(WeaFormItemType.SWITCH);
        /*
            PC端显示位置
            0：表单顶部；1：表单底部
         */
        WeaFormItem pcLocationItem = new WeaFormItem(WeaFormItemType.RADIO);
        // The options use the string values "0" and "1", so the stored pcLocation is converted
        // with null2String before it is put in the data.
        List<WeaFormOption> pcLocationList = new ArrayList<>();
        pcLocationList.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(155985L, "表单顶部")));
        pcLocationList.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(155986L, "表单底部")));
        pcLocationItem.setOptions(pcLocationList);
        Map<String, Object> pcLocationOP = new HashMap<>();
        // Passed to the radio item as an extra front-end parameter with the value false.
        pcLocationOP.put("canReversedChoose", false);
        pcLocationItem.setOtherParams(pcLocationOP);
        //签字意见默认字体
        WeaFormItem defFontFamilyItem = new WeaFormItem(WeaFormItemType.SELECT);
        Map<String, Object> defFontFamilyItemOP = new HashMap<>();
        //PC端
        defFontFamilyItemOP.put("className", selectItemClassName);
        defFontFamilyItem.setOtherParams(defFontFamilyItemOP);
        // The font-family and font-size options come from their enums. The stored values are
        // placed in the data unconverted, so they must already match these option values.
        defFontFamilyItem.setOptions(SignDefFontFamilyEnum.getSignDefFontFamilyList());

        WeaFormItem defFontSizeItem = new WeaFormItem(WeaFormItemType.SELECT);
        Map<String, Object> defFontSizeItemOP = new HashMap<>();
        //PC端
        defFontSizeItemOP.put("className", selectItemClassName);
        defFontSizeItem.setOtherParams(defFontSizeItemOP);
        defFontSizeItem.setOptions(SignDefFontSizeEnum.getSignDefFontSizeList());

        // These keys name each field three times: in items, in data and in the layout rows' field
        // arrays. Renaming one requires renaming all three.
        signFormItems.put("signInputDisplayTypeDTO", signInputDisplayType);
        signFormItems.put("pcClickDialog", pcClickDialogItem);
        signFormItems.put("alwaysDisplaySignInput", alwaysDisplayInput);
        signFormItems.put("plainTextSignInput", plainTextSignInput);
        signFormItems.put("pcLocation", pcLocationItem);
        signFormItems.put("defFontFamily", defFontFamilyItem);
        signFormItems.put("defFontSize", defFontSizeItem);

        //设置取值
        signFormData.put("signInputDisplayTypeDTO", Integer.toString(wfpSignCommentSetEntity.getSignInuptDisPlayType().getType()));
        signFormData.put("pcClickDialog", BoolTransUtil.toBool(wfpSignCommentSetEntity.getPcClickDialog()));
        signFormData.put("alwaysDisplaySignInput", BoolTransUtil.toBool(wfpSignCommentSetEntity.getAlwaysDisplaySignInput()));
        signFormData.put("plainTextSignInput", BoolTransUtil.toBool(wfpSignCommentSetEntity.getPlainTextSignInput()));
        signFormData.put("pcLocation", DataTransUtil.null2String(wfpSignCommentSetEntity.getPcLocation()));
        signFormData.put("defFontFamily", wfpSignCommentSetEntity.getDefFontFamily());
        signFormData.put("defFontSize", wfpSignCommentSetEntity.getDefFontSize());

        //布局
        WeaFormLayout signInputDisplayTypeDTOLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(95382L, "签字意见输入框显示方式"), new String[]{"signInputDisplayTypeDTO"});
        WeaFormLayout alwaysDisplaySignInputLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(95383L, "始终展开签字意见输入框"), new String[]{"alwaysDisplaySignInput"});
        WeaFormLayout plainTextSignInputLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(95384L, "使用纯文本意见输入框"), new String[]{"plainTextSignInput"});
        WeaFormLayout pcClickDialogLayout = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(119516L, "PC端弹出填写意见"), new String[]{"pcClickDialog"});
        WeaFormLayout pcLocationLayout = new WeaFormLayout("pcLocationLayout", SystemEnv.getHtmlLabelName(155984L, "PC端显示位置"), new String[]{"pcLocation"});
        WeaFormLayout defFontFamilyLayout = new WeaFormLayout("defFontFamilyLayout", SystemEnv.getHtmlLabelName(155987L, "默认字体"), new String[]{"defFontFamily"});
        // This row's id equals its field key "defFontSize", unlike the other named rows, which end
        // in "Layout".
        WeaFormLayout defFontSizeLayout = new WeaFormLayout("defFontSize", SystemEnv.getHtmlLabelName(155988L, "字号"), new String[]{"defFontSize"});

        // Label span 6 is set on every sign-form row except plainTextSignInputLayout, which keeps the
        // layout's own span.
        signInputDisplayTypeDTOLayout.setLabelSpan(LABELSPAN);
        alwaysDisplaySignInputLayout.setLabelSpan(LABELSPAN);
        pcClickDialogLayout.setLabelSpan(LABELSPAN);
        pcLocationLayout.setLabelSpan(LABELSPAN);
        defFontFamilyLayout.setLabelSpan(LABELSPAN);
        defFontSizeLayout.setLabelSpan(LABELSPAN);

        // Rows appear in this order, not the order built: display type, PC location, PC dialog,
        // always expand, plain text, font family, font size. Each row holds a single layout.
        signFormLayout.add(Arrays.asList(signInputDisplayTypeDTOLayout));
        signFormLayout.add(Arrays.asList(pcLocationLayout));
        signFormLayout.add(Arrays.asList(pcClickDialogLayout));
        signFormLayout.add(Arrays.asList(alwaysDisplaySignInputLayout));
        signFormLayout.add(Arrays.asList(plainTextSignInputLayout));
        signFormLayout.add(Arrays.asList(defFontFamilyLayout));
        signFormLayout.add(Arrays.asList(defFontSizeLayout));
        //整理卡片信息
        formMap.put("signSet", layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.APPLY_SET_SIGNATURE_OPINION, signForm));

        // The comment form follows the same items/data/layout pattern, backed by the same entity.
        WeaForm defaultCommentForm = new WeaForm();
        Map<String, WeaFormItem> defaultCommentFormitems = defaultCommentForm.getItems();
        Map<String, Object> defaultCommentFormData = defaultCommentForm.getData();
        List<List<WeaFormLayout>> defaultCommentFormLayout = defaultCommentForm.getLayout();

        //启用评论
        WeaFormItem enableComment = new WeaFormItem(WeaFormItemType.SWITCH);
        //评论默认显示
        WeaFormItem defaultCommentCustom = new WeaFormItem(WeaFormItemType.CUSTOM);

        //允许评论关联事项
        WeaFormItem allowCommentRelateItem = new WeaFormItem(WeaFormItemType.SWITCH);
        //关联范围选项
        WeaFormItem relateRangeSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> rangeOptions = new ArrayList<>();
        rangeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(212L, "全部")));
        rangeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(118125L, "选择范围")));
        relateRangeSelectItem.setOptions(rangeOptions);
        //关联范围浏览按钮选项
        WeaFormItem relateRangeBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // The browser bean comes from the util. Its selected values are filled later from the
        // stored relate range value.
        WeaBrowserBean relateRangeBrowser = relateMatterSetUtil.getCommentRelateMatterBrowserBean();
        relateRangeBrowserItem.setBrowserBean(relateRangeBrowser);
        //评论显示方式
        WeaFormItem displayCommentType = new WeaFormItem(WeaFormItemType.SELECT);
        Map<String, Object> displayCommentTypeOP = new HashMap<>();
        //PC端
        displayCommentTypeOP.put("className", selectItemClassName);
        displayCommentType.setOtherParams(displayCommentTypeOP);
        // "0" merges comments with the sign comment and "1" shows them separately. The stored int
        // display type is turned into a string to match.
        List<WeaFormOption> displayTypes = new ArrayList<>();
        displayTypes.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(95387L, "与意见合并显示")));
        displayTypes.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(95388L, "评论独立显示")));
        displayCommentType.setOptions(displayTypes);
        //显示对意见的回复
        WeaFormItem allowReply = new WeaFormItem(WeaFormItemType.CHECKBOX);
        // The checkbox has a single option, "0". Its data is a list of checked values, so it shows
        // checked only when the string from SignDisplayEnum.DISPLAY matches an option value.
        WeaFormOption allowReplyoption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(95389L, "对意见的回复显示在意见区"));
        allowReply.setOptions(Arrays.asList(allowReplyoption));
        //审批意见中默认展开评论
        WeaFormItem defaultDisplayComment = new WeaFormItem(WeaFormItemType.SWITCH);
        //允许评论上传附件
        WeaFormItem allowCommentUploadItem = new WeaFormItem(WeaFormItemType.SWITCH);
        //获取文档模块的购买情况
        ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedModule("document", user);
        //是否展示附件上传目录的显示状态。【true：显示， false：不显示】
        boolean signUploadShow = ModulePurchasedEnum.isPurchased(mPEnum);
        // When the module is not purchased, the upload catalog gets no item, no data and no row.
        // The row built later is simply not added.
        if (signUploadShow) {
            //上传附件目录
            WeaFormItem uploadCatalogItem = new WeaFormItem(WeaFormItemType.BROWSER);
            WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
            // Single-folder selection from the "doc" module browser.
            weaBrowserBean.setMultiple(false);
            weaBrowserBean.setType("folder");
            weaBrowserBean.setModule("doc");
            uploadCatalogItem.setBrowserBean(weaBrowserBean);
            defaultCommentFormitems.put("uploadCatalogBrowser", uploadCatalogItem);
            //上传目录赋值
            List<BrowserEntity> result = signCommentSetUtil.getUploadCatalogEntity(wfpSignCommentSetEntity.getUploadCatalog(), user);
            defaultCommentFormData.put("uploadCatalogBrowser", result);
        }

        defaultCommentFormitems.put("enableComment", enableComment);
        defaultCommentFormitems.put("defaultCommentCustom", defaultCommentCustom);
        defaultCommentFormitems.put("commentDisplayType", displayCommentType);
        defaultCommentFormitems.put("allowReplyDTO", allowReply);
        defaultCommentFormitems.put("defaultDisplayComment", defaultDisplayComment);
        defaultCommentFormitems.put("allowCommentRelate", allowCommentRelateItem);
        defaultCommentFormitems.put("relateRangeSelect", relateRangeSelectItem);
        defaultCommentFormitems.put("relateRangeBrowser", relateRangeBrowserItem);
        defaultCommentFormitems.put("allowCommentUpload", allowCommentUploadItem);

        defaultCommentFormData.put("enableComment", BoolTransUtil.toBool(wfpSignCommentSetEntity.getEnableComment()));
        defaultCommentFormData.put("commentDisplayType", Integer.toString(wfpSignCommentSetEntity.getCommentDisplayType()));
        // An empty list leaves the reply checkbox unchecked. One entry is added only when the
        // stored allowSignReply flag converts to true.
        List<String> allowReplyData = new ArrayList<>();
        if (BoolTransUtil.toBool(wfpSignCommentSetEntity.getAllowSignReply())) {
            allowReplyData.add(Integer.toString(SignDisplayEnum.DISPLAY.getIsDisplay()));
        }
        defaultCommentFormData.put("allowReplyDTO", allowReplyData);
        defaultCommentFormData.put("defaultDisplayComment", BoolTransUtil.toBool(wfpSignCommentSetEntity.getDefaultDisplayComment()));
        defaultCommentFormData.put("allowCommentRelate", BoolTransUtil.toBool(wfpSignCommentSetEntity.getAllowCommentRelate()));
        defaultCommentFormData.put("relateRangeSelect", DataTransUtil.null2String(wfpSignCommentSetEntity.getRelateRangeSelect()));
        // The stored range value is converted with the SignComment browser type into the list of
        // maps the relate-range browser displays.
        List<Map<String, String>> relateMatterData = relateMatterSetUtil.getRelateMatterData(wfpSignCommentSetEntity.getRelateRangeValue(), WfpMatterRangeBrowserType.SignComment);
        defaultCommentFormData.put("relateRangeBrowser", relateMatterData);
        defaultCommentFormData.put("allowCommentUpload", BoolTransUtil.toBool(wfpSignCommentSetEntity.getAllowCommentUpload()));

        // This row shows the enableComment switch and the custom item side by side. The
        // commentDisplayType row likewise pairs the select with the reply checkbox.
        WeaFormLayout enableCommentLayout = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(95390L, "启用评论"), new String[]{"enableComment", "defaultCommentCustom"});
        WeaFormLayout commentDisplayTypeLayout = new WeaFormLayout("5", SystemEnv.getHtmlLabelName(95391L, "评论显示方式"), new String[]{"commentDisplayType", "allowReplyDTO"});
        // The help tip is attached to the display-type row, with its placement set to "bottomLeft"
        // through the help tip props.
        commentDisplayTypeLayout.setHelpTip(SystemEnv.getHtmlLabelName(94472L, "勾选后，对意见的回复会展示在该条意见的下方"));
        //setHelpTipProps
        Map<String, Object> commentDisplayTypeHelpTipProps = new HashMap<>();
        commentDisplayTypeHelpTipProps.put("placement", "bottomLeft");
        commentDisplayTypeLayout.setHelpTipProps(commentDisplayTypeHelpTipProps);
        WeaFormLayout defaultDisplayCommentLayout = new WeaFormLayout("6", SystemEnv.getHtmlLabelName(95392L, "审批意见中默认展开评论"), new String[]{"defaultDisplayComment"});
        WeaFormLayout allowCommentRelateLayout = new WeaFormLayout("7", SystemEnv.getHtmlLabelName(118126L, "允许评论关联事项"), new String[]{"allowCommentRelate"});
        WeaFormLayout relateRangeSelectLayout = new WeaFormLayout("8", SystemEnv.getHtmlLabelName(118127L, "关联范围"), new String[]{"relateRangeSelect", "relateRangeBrowser"});
        WeaFormLayout allowCommentUploadLayout = new WeaFormLayout("allowCommentUploadLayout", SystemEnv.getHtmlLabelName(157907L, "允许评论上传附件"), new String[]{"allowCommentUpload"});
        // Built every time, but it reaches the layout only when the document module is purchased.
        WeaFormLayout uploadCatalogLayout = new WeaFormLayout("uploadCatalogLayout", SystemEnv.getHtmlLabelName(118123L, "附件上传目录"), new String[]{"uploadCatalogBrowser"});
        enableCommentLayout.setLabelSpan(LABELSPAN);
        commentDisplayTypeLayout.setLabelSpan(LABELSPAN);
        defaultDisplayCommentLayout.setLabelSpan(LABELSPAN);
        allowCommentRelateLayout.setLabelSpan(LABELSPAN);
        relateRangeSelectLayout.setLabelSpan(LABELSPAN);
        uploadCatalogLayout.setLabelSpan(LABELSPAN);
        allowCommentUploadLayout.setLabelSpan(LABELSPAN);


        // Row order: enable, allow relate, relate range, allow upload, the optional upload
        // catalog, display type, default expand.
        defaultCommentFormLayout.add(Arrays.asList(enableCommentLayout));
        defaultCommentFormLayout.add(Arrays.asList(allowCommentRelateLayout));
        defaultCommentFormLayout.add(Arrays.asList(relateRangeSelectLayout));
        defaultCommentFormLayout.add(Arrays.asList(allowCommentUploadLayout));
        //已购买文档模块时显示附件上传目录
        if (signUploadShow) {
            defaultCommentFormLayout.add(Arrays.asList(uploadCatalogLayout));
        }
        defaultCommentFormLayout.add(Arrays.asList(commentDisplayTypeLayout));
        defaultCommentFormLayout.add(Arrays.asList(defaultDisplayCommentLayout));

        // Filtered under the default-comments card and stored next to "signSet" in the returned
        // map.
        formMap.put("defaultCommentSet", layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.APPLY_SET_DEF_COMMENTS, defaultCommentForm));
        return formMap;
    }
}
