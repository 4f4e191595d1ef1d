/*
 * Builds the comment-settings card for one workflow and returns it in a map under the key
 * "commentSet". It loads the workflow's stored custom setting, or, when none exists, builds one
 * from the supplied system-level commentSet with type 0. That type then decides whether each
 * field's initial value comes from the stored setting or from commentSet. Items, data and layout
 * rows are all written into one WeaForm, which is passed through the layout filter for the current
 * module before it is returned. The upload-catalog browser and its layout row appear only when the
 * document module is purchased.
 */
package com.zalmevel.workflow.pathdef.path.cmd.comment;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.SignDisplayEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpMatterRangeBrowserType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetCommentEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.util.relatematter.RelateMatterSetUtil;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignCommentSetUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.path.dao.comment.CommentSetDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取自定义评论设置表单
 *
 */
public class GetCommentSetFormCmd extends AbstractCommonCommand<Map<String, WeaForm>> {

    /**
     * Workflow whose stored custom comment setting is loaded, scoped to the user's tenant.
     */
    private long workflowid;

    /**
     * System-level comment defaults. They are dereferenced when no stored setting exists and
     * whenever custom settings are off.
     */
    private WfpSignCommentSetCommentEntity commentSet;

    /**
     * Set by execute, either from the DAO or from defaults built out of commentSet.
     */
    private WfpCommentSetEntity wfpCommentSetEntity;

	@Autowired
	private CommentSetDao commentSetDao;

    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    @Autowired
    private RelateMatterSetUtil relateMatterSetUtil;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    @Autowired
    private SignCommentSetUtil signCommentSetUtil;

    /**
     * Label column span applied to every layout row of this form.
     */
    private static final  int LABELSPAN = 6;

    public GetCommentSetFormCmd(WeaUser user, long workflowid, WfpSignCommentSetCommentEntity commentSet) {
        this.user = user;
        this.workflowid = workflowid;
        this.commentSet = commentSet;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, WeaForm> execute(CommandContext commandContext) {

        wfpCommentSetEntity = commentSetDao.getCommnetSet(user.getTenantKey(),workflowid);
        // A null result means the workflow has no custom setting stored.
        if(null == wfpCommentSetEntity) {
            // The default copies commentSet's flags as ints with type 0, so the branches below
            // read commentSet anyway. The relate range defaults to option 0 with an empty range
            // value.
            wfpCommentSetEntity = new WfpCommentSetEntity();
            wfpCommentSetEntity.setCommentSetType(0);
            wfpCommentSetEntity.setEnableComment(BoolTransUtil.toInt(commentSet.isEnableComment()));
            wfpCommentSetEntity.setCommentDisplayType(commentSet.getCommentDisplayType());
            wfpCommentSetEntity.setDisplayReply(BoolTransUtil.toInt(commentSet.isAllowSignReply()));
            wfpCommentSetEntity.setDefaultDisplayComment(BoolTransUtil.toInt(commentSet.isDefaultDisplayComment()));
            wfpCommentSetEntity.setAllowCommentRelate(BoolTransUtil.toInt(commentSet.isAllowCommentRelate()));
            wfpCommentSetEntity.setRelateRangeSelect(0);
            wfpCommentSetEntity.setRelateMatterRangeValue("");
        }

        Map<String, WeaForm> formMap = new HashMap<>();
		WeaForm commentForm = new WeaForm();
        Map<String, WeaFormItem> commentFormItems = commentForm.getItems();
        Map<String, Object> commentFormData = commentForm.getData();
        List<List<WeaFormLayout>> commentFormLayouts = commentForm.getLayout();

        /*------------------------自定义评论设置表单项------------------------*/
        WeaFormItem commentSetType = new WeaFormItem(WeaFormItemType.SWITCH);//是否启用自定义评论设置
        WeaFormItem enableComment = new WeaFormItem(WeaFormItemType.SWITCH);//是否启用评论
        WeaFormItem commentLink = new WeaFormItem(WeaFormItemType.CUSTOM);//评论链接
        WeaFormItem allowCommentRelateItem = new WeaFormItem(WeaFormItemType.SWITCH);//是否允许评论关联事项
        WeaFormItem relateRangeSelectItem = new WeaFormItem(WeaFormItemType.SELECT);//关联范围
        List<WeaFormOption> rangeOptions = new ArrayList<>();
        // Option values "0" and "1" are compared with relateRangeSelect, which is put into the
        // data as a string below.
        rangeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(212L, "全部")));
        rangeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(118125L, "选择范围")));
        relateRangeSelectItem.setOptions(rangeOptions);
        WeaFormItem relateRangeBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);//事项范围
        // The relate-matter browser configuration comes from RelateMatterSetUtil's comment
        // variant, not from a bean built here.
        WeaBrowserBean relateMatterBrowser = relateMatterSetUtil.getCommentRelateMatterBrowserBean();
        relateRangeBrowserItem.setBrowserBean(relateMatterBrowser);
        WeaFormItem commentdisplayType = new WeaFormItem(WeaFormItemType.SELECT);//评论显示方式
        List<WeaFormOption> displayTypes = new ArrayList<>();
        displayTypes.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(95387L, "与意见合并显示")));
        displayTypes.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(95388L, "评论独立显示")));
        commentdisplayType.setOptions(displayTypes);
        Map<String, Object> commentdisplayTypeOP = new HashMap<>();
        // Sent to the front end through otherParams as the select's className.
        commentdisplayTypeOP.put("className", "wf_option_seeting_select_commentdisplayType");
        commentdisplayType.setOtherParams(commentdisplayTypeOP);
        WeaFormItem displayReply = new WeaFormItem(WeaFormItemType.CHECKBOX);//对意见的回复显示在意见区
        // The checkbox has a single option. Its data is a list holding the SignDisplayEnum.DISPLAY
        // value when replies are shown, and an empty list otherwise.
        WeaFormOption displayReplyOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(95389L, "对意见的回复显示在意见区"));
        displayReply.setOptions(Arrays.asList(displayReplyOption));

        WeaFormItem defaultDisplayComment = new WeaFormItem(WeaFormItemType.SWITCH);//是否启用审批意见中默认展开评论
		
        WeaFormItem allowUploadItem = new WeaFormItem(WeaFormItemType.SWITCH);//是否允许评论上传附件

        //是否购买文档模块
        ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedModule("document", user);
        // This flag gates the catalog item and its data here as well as the catalog layout row
        // further down, so all three stay in step.
        boolean signUploadShow = ModulePurchasedEnum.isPurchased(mPEnum);
        if (signUploadShow) {
        	WeaFormItem uploadCatalogItem = new WeaFormItem(WeaFormItemType.BROWSER);//附件上传目录
            WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
            weaBrowserBean.setMultiple(false);
            weaBrowserBean.setType("folder");
            weaBrowserBean.setModule("doc");
            uploadCatalogItem.setBrowserBean(weaBrowserBean);
            commentFormItems.put("uploadCatalogBrowser",uploadCatalogItem);
            //判断是否启用自定义评论设置，0为不启用
            List<BrowserEntity> result = signCommentSetUtil.getUploadCatalogEntity(BoolTransUtil.toBool(wfpCommentSetEntity.getCommentSetType()) ? wfpCommentSetEntity.getUploadCatalog() : commentSet.getUploadCatalog(), user);
            commentFormData.put("uploadCatalogBrowser", result);
        }
        
        // These item keys must match the data keys and the field names listed in the layout rows
        // below; the same strings, including the DTO suffixes, are used in all three places.
        commentFormItems.put("commentSetTypeDTO", commentSetType);
        commentFormItems.put("enableComment", enableComment);
        commentFormItems.put("commentLink", commentLink);
        commentFormItems.put("allowCommentRelate", allowCommentRelateItem);
        commentFormItems.put("relateRangeSelect", relateRangeSelectItem);
        commentFormItems.put("relateRangeBrowser", relateRangeBrowserItem);
        commentFormItems.put("commentdisplayTypeDTO", commentdisplayType);
        commentFormItems.put("displayReplyDTO", displayReply);
        commentFormItems.put("defaultDisplayComment", defaultDisplayComment);
        commentFormItems.put("allowUpload", allowUploadItem);
        
        //是否启用自定义评论设置
        commentFormData.put("commentSetTypeDTO", BoolTransUtil.toBool(wfpCommentSetEntity.getCommentSetType()));
        // Custom settings on: every value comes from the stored entity, with int flags turned into
        // booleans. Example: a stored row with commentSetType 1 and displayReply 1 yields
        // displayReplyDTO holding one entry.
        if ((BoolTransUtil.toBool(wfpCommentSetEntity.getCommentSetType()))) {
            commentFormData.put("enableComment", BoolTransUtil.toBool(wfpCommentSetEntity.getEnableComment()));
            commentFormData.put("commentdisplayTypeDTO", Integer.toString(wfpCommentSetEntity.getCommentDisplayType()));
            List<String> drdata = new ArrayList<>();
            if (BoolTransUtil.toBool(wfpCommentSetEntity.getDisplayReply())) {
                drdata.add(Integer.toString(SignDisplayEnum.DISPLAY .getIsDisplay()));
            }
            commentFormData.put("displayReplyDTO", drdata);
            commentFormData.put("defaultDisplayComment", BoolTransUtil.toBool(wfpCommentSetEntity.getDefaultDisplayComment()));
            commentFormData.put("allowCommentRelate", BoolTransUtil.toBool(wfpCommentSetEntity.getAllowCommentRelate()));
            // The range choice is put as a string so it lines up with the option values "0" and
            // "1".
            commentFormData.put("relateRangeSelect", DataTransUtil.null2String(wfpCommentSetEntity.getRelateRangeSelect()));
            // 获取事项范围
            List<Map<String, String>> relateRangeBrowser = relateMatterSetUtil.getRelateMatterData(wfpCommentSetEntity.getRelateMatterRangeValue(), WfpMatterRangeBrowserType.SignComment);
            commentFormData.put("relateRangeBrowser", relateRangeBrowser);
            commentFormData.put("allowUpload", BoolTransUtil.toBool(wfpCommentSetEntity.getAllowUpload()));
        }else {
            // Custom settings off, which includes the case where no row was stored: values come
            // from the system-level commentSet, matching the branch above field for field.
            commentFormData.put("enableComment", commentSet.isEnableComment());
            commentFormData.put("commentdisplayTypeDTO", Integer.toString(commentSet.getCommentDisplayType()));
            List<String> drdata = new ArrayList<>();
            if (commentSet.isAllowSignReply()) {
                drdata.add(Integer.toString(SignDisplayEnum.DISPLAY .getIsDisplay()));
            }
            commentFormData.put("displayReplyDTO", drdata);
            commentFormData.put("defaultDisplayComment", commentSet.isDefaultDisplayComment());
            commentFormData.put("allowCommentRelate", commentSet.isAllowCommentRelate());
            commentFormData.put("relateRangeSelect", DataTransUtil.null2String(commentSet.getRelateRangeSelect()));
            // Both branches turn the stored range value into browser data using the SignComment
            // browser type.
            List<Map<String, String>> relateRangeBrowser = relateMatterSetUtil.getRelateMatterData(commentSet.getRelateMatterRangeValue(), WfpMatterRangeBrowserType.SignComment);
            commentFormData.put("relateRangeBrowser", relateRangeBrowser);
            commentFormData.put("allowUpload", commentSet.isAllowCommentUpload());
        }

        // Each layout lists the item keys it shows. commentLink shares a row with enableComment,
        // and displayReplyDTO shares one with the display-type select.
        WeaFormLayout commentSetLayout1 = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(103144L, "启用自定义评论设置"), new String[]{"commentSetTypeDTO"});
        WeaFormLayout commentSetLayout2 = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(95390L, "启用评论"), new String[]{"enableComment", "commentLink"});
        WeaFormLayout commentSetLayout3 = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(95391L, "评论显示方式"), new String[]{"commentdisplayTypeDTO", "displayReplyDTO"});
        //对意见的回复显示在意见区的提示信息
        commentSetLayout3.setHelpTip(SystemEnv.getHtmlLabelName(94472L,"勾选后，对意见的回复会展示在该条意见的下方"));
        Map<String,Object> commentSetLayout3HelpTipProps = new HashMap<>();
        commentSetLayout3HelpTipProps.put("placement","bottomRight");
        commentSetLayout3.setHelpTipProps(commentSetLayout3HelpTipProps);
        WeaFormLayout commentSetLayout4 = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(95392L, "审批意见中默认展开评论"), new String[]{"defaultDisplayComment"});
        WeaFormLayout commentSetLayout5 = new WeaFormLayout("5", SystemEnv.getHtmlLabelName(118126L, "允许评论关联事项"), new String[]{"allowCommentRelate"});
        WeaFormLayout commentSetLayout6 = new WeaFormLayout("6", SystemEnv.getHtmlLabelName(118127L, "关联范围"), new String[]{"relateRangeSelect", "relateRangeBrowser"});
        WeaFormLayout allowCommentUploadLayout = new WeaFormLayout("allowCommentUploadLayout", SystemEnv.getHtmlLabelName(157907L, "允许评论上传附件"), new String[]{"allowUpload"});
        
        // Always built, but added to the layout only when the document module is purchased,
        // matching the item registered above.
        WeaFormLayout uploadCatalogLayout = new WeaFormLayout("uploadCatalogLayout", SystemEnv.getHtmlLabelName(118123L, "附件上传目录"), new String[]{"uploadCatalogBrowser"});

        //设置label的长度
        commentSetLayout1.setLabelSpan(LABELSPAN);
        commentSetLayout2.setLabelSpan(LABELSPAN);
        commentSetLayout3.setLabelSpan(LABELSPAN);
        commentSetLayout4.setLabelSpan(LABELSPAN);
        commentSetLayout5.setLabelSpan(LABELSPAN);
        commentSetLayout6.setLabelSpan(LABELSPAN);
        uploadCatalogLayout.setLabelSpan(LABELSPAN);
        allowCommentUploadLayout.setLabelSpan(LABELSPAN);

        // Rows are added in display order: custom switch, enable, relate switch, relate range,
        // upload switch, optional catalog, display type, then default expand. This order differs
        // from the numbering of the layout ids.
        commentFormLayouts.add(Arrays.asList(commentSetLayout1));
        commentFormLayouts.add(Arrays.asList(commentSetLayout2));
        commentFormLayouts.add(Arrays.asList(commentSetLayout5));
        commentFormLayouts.add(Arrays.asList(commentSetLayout6));
        commentFormLayouts.add(Arrays.asList(allowCommentUploadLayout));
        if (signUploadShow) {
            commentFormLayouts.add(Arrays.asList(uploadCatalogLayout));
        }
        commentFormLayouts.add(Arrays.asList(commentSetLayout3));
        commentFormLayouts.add(Arrays.asList(commentSetLayout4));
        // The filter receives the finished form for the current module type and the FUNSET_COMMENT
        // card, and its result is what gets returned.
        formMap.put("commentSet", layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.FUNSET_COMMENT,commentForm));
		return formMap;
    }

}
