/*
 * Turns a WfpSignCommentComposeSetEntity into two front-end forms, returned in a map under
 * "composeSetForm" and "signstyleForm". Each form is built in three steps: items keyed by field
 * name, data values converted from the entity, and layout rows that refer to those item keys. The
 * finished form is then run through LayoutFiterUtil with its own form card before it is stored.
 * The receiver count input and its layout are created once and shared by both forms. The three
 * range sections of the second form use helper methods for the scope options, the path browser
 * settings and the browser data of paths already chosen.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentComposeSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程意见及评论的综合区设置表单
 *
 */
public class GetSignCommentComposeSetFormCmd extends AbstractCommonCommand<Map<String,WeaForm>>{

    /**
     * Supplies every data value of both forms. It is dereferenced throughout execute, so it must
     * not be null.
     */
    private WfpSignCommentComposeSetEntity wfpSignCommentComposeSetEntity;
    
    /**
     * Applied to each finished form. The map stores whatever this filter returns for the form.
     */
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;

    /**
     * Both arguments are only stored here. The forms are built later, in execute.
     */
    public GetSignCommentComposeSetFormCmd(WfpSignCommentComposeSetEntity wfpSignCommentComposeSetEntity, WeaUser user) {
        this.wfpSignCommentComposeSetEntity = wfpSignCommentComposeSetEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String,WeaForm> execute(CommandContext commandContext) {

        // Holds exactly two entries once execute completes, one per form.
        Map<String,WeaForm> formMap = new HashMap<>();

        WeaForm composeSetForm = new WeaForm();

        // Each item's key must match the field names used in the data and layout entries further
        // down, or the form cannot pair them.
        WeaFormItem showDeptItem = new WeaFormItem(WeaFormItemType.SWITCH);
        composeSetForm.getItems().put("showDept", showDeptItem);

        WeaFormItem showReceiverItem = new WeaFormItem(WeaFormItemType.SWITCH);
        composeSetForm.getItems().put("showReceiver", showReceiverItem);

        // Bounded to 1 through 100 via the min and max entries in its other params. The same item
        // object is later put into the sign style form as well, so changing these params changes
        // both forms.
        WeaFormItem receiverNumItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        //输入框参数设置
        Map<String,Object> receiverNumOP = new HashMap<>();

        receiverNumOP.put("min", 1);
        receiverNumOP.put("max", 100);
        receiverNumItem.setOtherParams(receiverNumOP);

        composeSetForm.getItems().put("receiverNum", receiverNumItem);

        //赋值
        composeSetForm.getData().put("showDept", BoolTransUtil.toBool(wfpSignCommentComposeSetEntity.getShowDept()));
        // The show flags are converted to booleans to suit the SWITCH items, while receiverNum is
        // put in unchanged.
        composeSetForm.getData().put("showReceiver", BoolTransUtil.toBool(wfpSignCommentComposeSetEntity.getShowReceiver()));
        composeSetForm.getData().put("receiverNum",wfpSignCommentComposeSetEntity.getReceiverNum());


        // Labels come from SystemEnv by label id, with the given text as fallback. Each layout
        // names the item keys it renders.
        WeaFormLayout showDeptLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(118109L, "意见及评论中显示操作人部门"), new String[]{"showDept"});
        WeaFormLayout showReceiverLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(119517L, "意见中显示接收人"), new String[]{"showReceiver"});
        WeaFormLayout receiverNumLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(119518L, "接收人默认展示数量（个）"), new String[]{"receiverNum"});

        // All three rows in this form use the same label span of 6.
        showDeptLayout.setLabelSpan(6);
        showReceiverLayout.setLabelSpan(6);
        receiverNumLayout.setLabelSpan(6);

        // Each add appends one row, so these three settings are shown one per row in this order.
        composeSetForm.getLayout().add(Arrays.asList(showDeptLayout));
        composeSetForm.getLayout().add(Arrays.asList(showReceiverLayout));
        composeSetForm.getLayout().add(Arrays.asList(receiverNumLayout));

        // Filtered under the compose form card; the other form is filtered under the sign style
        // card.
        formMap.put("composeSetForm", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_COMPOSE, composeSetForm));

        //签字意见样式
        WeaForm signStyleForm = new WeaForm();

        // The PC and mobile view items are CUSTOM items, and no data value is put for either of
        // them in this method.
        WeaFormItem pcViewSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        signStyleForm.getItems().put("pcViewSet", pcViewSetItem);

        WeaFormItem mobileViewSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        signStyleForm.getItems().put("mobileViewSet", mobileViewSetItem);

        // Reuses the compose form's receiver number item object, including its 1 to 100 bounds.
        signStyleForm.getItems().put("receiverNum", receiverNumItem);

        //相关数据
        WeaFormItem item = new WeaFormItem(WeaFormItemType.SWITCH);
        // Each section adds a switch, a scope select and a path browser. The shared item variable
        // is given a new object before each put, so every key gets its own item.
        signStyleForm.getItems().put("showRelatedMe", item);
        // getSelectOpetion builds a new option list on every call, so the three selects do not
        // share an option list.
        item = new WeaFormItem(WeaFormItemType.SELECT);
        item.setOptions(getSelectOpetion());
        signStyleForm.getItems().put("relatedMeRangeType", item);
        item = new WeaFormItem(WeaFormItemType.BROWSER);
        item.setBrowserBean(getPathBrowser());
        // The path browser in each section is marked required.
        item.setRequired(true);
        signStyleForm.getItems().put("relatedMeRangePathBrowser", item);

        //查阅情况-显示【查阅情况】
        item = new WeaFormItem(WeaFormItemType.SWITCH);
        signStyleForm.getItems().put("showViewLog", item);
        item = new WeaFormItem(WeaFormItemType.SELECT);
        item.setOptions(getSelectOpetion());
        signStyleForm.getItems().put("viewLogRangeType", item);
        item = new WeaFormItem(WeaFormItemType.BROWSER);
        item.setBrowserBean(getPathBrowser());
        item.setRequired(true);
        signStyleForm.getItems().put("viewLogRangePathBrowser", item);

        //操作日志
        item = new WeaFormItem(WeaFormItemType.SWITCH);
        signStyleForm.getItems().put("showOperateLog", item);
        item = new WeaFormItem(WeaFormItemType.SELECT);
        item.setOptions(getSelectOpetion());
        signStyleForm.getItems().put("operateLogRangeType", item);
        item = new WeaFormItem(WeaFormItemType.BROWSER);
        item.setBrowserBean(getPathBrowser());
        item.setRequired(true);
        signStyleForm.getItems().put("operateLogRangePathBrowser", item);

        //赋值
        signStyleForm.getData().put("receiverNum", wfpSignCommentComposeSetEntity.getReceiverNum());
        //相关数据赋值
        signStyleForm.getData().put("showRelatedMe", BoolTransUtil.toBool(wfpSignCommentComposeSetEntity.getShowRelatedMe()));
        // The range type is stored as a string because the select option values are built as
        // strings from the scope enum types.
        signStyleForm.getData().put("relatedMeRangeType", DataTransUtil.null2String(wfpSignCommentComposeSetEntity.getRelatedMeRangeType()));
        // Built from the resolved path list, not the raw path value. When the entity comes from
        // GetSignCommentComposeInfoCmd, that list is set only if the range type is above zero.
        signStyleForm.getData().put("relatedMeRangePathBrowser",getPathBrowserEntitys(wfpSignCommentComposeSetEntity.getRelatedMeRangePathList(),user));

        //查阅情况-显示【查阅情况】
        signStyleForm.getData().put("showViewLog", BoolTransUtil.toBool(wfpSignCommentComposeSetEntity.getShowViewLog()));
        signStyleForm.getData().put("viewLogRangeType", DataTransUtil.null2String(wfpSignCommentComposeSetEntity.getViewLogRangeType()));
        signStyleForm.getData().put("viewLogRangePathBrowser",getPathBrowserEntitys(wfpSignCommentComposeSetEntity.getViewLogRangePathList(),user));

        //操作日志
        signStyleForm.getData().put("showOperateLog", BoolTransUtil.toBool(wfpSignCommentComposeSetEntity.getShowOperateLog()));
        signStyleForm.getData().put("operateLogRangeType", DataTransUtil.null2String(wfpSignCommentComposeSetEntity.getOperateLogRangeType()));
        signStyleForm.getData().put("operateLogRangePathBrowser",getPathBrowserEntitys(wfpSignCommentComposeSetEntity.getOperateLogRangePathList(),user));

        //布局设置
        WeaFormLayout pcViewSetLayout = new WeaFormLayout("pcViewSetLayout", SystemEnv.getHtmlLabelName(154474L,"PC端显示设置"), new String[]{"pcViewSet"});
        WeaFormLayout mobileViewSetLayout = new WeaFormLayout("mobileViewSetLayout", SystemEnv.getHtmlLabelName(154475L,"移动端显示设置"), new String[]{"mobileViewSet"});

        WeaFormLayout showRelatedMeLayout = new WeaFormLayout("showRelatedMeLayout", SystemEnv.getHtmlLabelName(279247L,"显示【与我相关】"), new String[]{"showRelatedMe"});
        // The scope select and the path browser share one layout, so they render under a single
        // label.
        WeaFormLayout relatedMeRangeLayout = new WeaFormLayout("relatedMeRangeLayout", SystemEnv.getHtmlLabelName(91472L,"工作流范围"), new String[]{"relatedMeRangeType","relatedMeRangePathBrowser"});

        WeaFormLayout showViewLogLayout = new WeaFormLayout("showViewLogLayout", SystemEnv.getHtmlLabelName(279248L,"显示【查阅情况】"), new String[]{"showViewLog"});
        WeaFormLayout viewLogRangeLayout = new WeaFormLayout("viewLogRangeLayout", SystemEnv.getHtmlLabelName(91472L,"工作流范围"), new String[]{"viewLogRangeType","viewLogRangePathBrowser"});

        WeaFormLayout showOperateLogLayout = new WeaFormLayout("showOperateLogLayout", SystemEnv.getHtmlLabelName(279249L,"显示【操作日志】"), new String[]{"showOperateLog"});
        WeaFormLayout operateLogRangeLayout = new WeaFormLayout("operateLogRangeLayout", SystemEnv.getHtmlLabelName(91472L,"工作流范围"), new String[]{"operateLogRangeType","operateLogRangePathBrowser"});

        // The view rows keep the compose form's span of 6.
        pcViewSetLayout.setLabelSpan(6);
        mobileViewSetLayout.setLabelSpan(6);

        // Each show switch row uses span 12, while its range row uses 6.
        showRelatedMeLayout.setLabelSpan(12);
        relatedMeRangeLayout.setLabelSpan(6);

        showViewLogLayout.setLabelSpan(12);
        viewLogRangeLayout.setLabelSpan(6);

        showOperateLogLayout.setLabelSpan(12);
        operateLogRangeLayout.setLabelSpan(6);

        // Row order here sets the display order: PC view, mobile view, receiver count, then the
        // three sections.
        signStyleForm.getLayout().add(Arrays.asList(pcViewSetLayout));
        signStyleForm.getLayout().add(Arrays.asList(mobileViewSetLayout));
        // receiverNumLayout is the same layout object already added to the compose form; both forms render
        // the receiver count row from it.
        signStyleForm.getLayout().add(Arrays.asList(receiverNumLayout));

        // Each of these rows pairs a section's show switch with its range layout.
        signStyleForm.getLayout().add(Arrays.asList(showRelatedMeLayout,relatedMeRangeLayout));
        signStyleForm.getLayout().add(Arrays.asList(showViewLogLayout,viewLogRangeLayout));
        signStyleForm.getLayout().add(Arrays.asList(showOperateLogLayout,operateLogRangeLayout));

        // The map key is "signstyleForm" with a lower-case s, so callers must look it up by that
        // exact spelling.
        formMap.put("signstyleForm", layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.APPLY_SET_SIGNSTYLE, signStyleForm));

        return formMap;
    }

    /**
     * 获取路径浏览按钮中的数据
     * @param pathIdList
     * @param user
     * @return
     */
    private List<BrowserEntity> getPathBrowserEntitys(List<Long> pathIdList,WeaUser user){
        // Converts path ids into browser entries of the PATH browser type, passing an empty map as
        // the extra parameter.
        return WfBrowserDataUtil.transformToBrowserData(pathIdList,new HashMap<>(), WfBrowserTypeEnum.PATH, user);
    }

    /**
     * 获取select下拉框数据
     * @return
     */
    private List<WeaFormOption> getSelectOpetion(){
        // Offers all, include and exclude, in that order. Each value is the enum's type number
        // turned into a string.
        List<WeaFormOption> Options = new ArrayList<>();

        Options.add(new WeaFormOption(WfpNodeScopeEnum.ALL.getType()+"",SystemEnv.getHtmlLabelName(213L, "全部")));
        Options.add(new WeaFormOption(WfpNodeScopeEnum.INCLUDE.getType()+"",SystemEnv.getHtmlLabelName(56327L, "选择")));
        Options.add(new WeaFormOption(WfpNodeScopeEnum.EXCLUDE.getType()+"",SystemEnv.getHtmlLabelName(58121L, "排除")));

        return Options;
    }

    /**
     * 获取路径浏览按钮数据
     * @return
     */
    private WeaBrowserBean getPathBrowser(){
        // Multiple selection is enabled, so each range can hold several paths, matching the list
        // data fed to these browsers.
        WeaBrowserBean pathBrowser = new WeaBrowserBean();
        pathBrowser.setType("workflowPathBrowser");
        pathBrowser.setMultiple(true);
        pathBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        return pathBrowser;
    }
}
