/*
 * Builds the main opinion-display settings form for one workflow, target and scene. It declares
 * items for view-type filtering, display contents, display mode, column count and two checkbox
 * options. It fills the data map from the stored config for the scene, or from the system default,
 * and arranges six layout rows. Before the stored view types reach the form,
 * handHistoryViewTypeDisplay drops any code no longer offered for signShow. The remaining codes
 * are then handed to OperationTypeUtil to build the viewType value.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpSignShowConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.engine.signshow.dao.SignShowDao;
import com.zalmevel.workflow.engine.signshow.util.WfpSignShowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 意见显示设置表单
 */
public class GetSignShowFormCmd extends AbstractCommonCommand<WeaForm> {
    private long workflowId;

    /**
     * Held as a long here, unlike the content form. It is concatenated into a string both for the
     * data map and for the DAO key.
     */
    private long targetId;

    private WfpSignShowSceneEnum scene;

    @Autowired
    private WfpSignShowUtil wfpSignShowUtil;

    @Autowired
    private SignShowDao signShowDao;

    @Autowired
    private OperationTypeUtil operationTypeUtil;

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Only stores the arguments; every lookup happens in execute.
     */
    public GetSignShowFormCmd(long workflowId, long targetId, WfpSignShowSceneEnum scene, WeaUser user) {
        this.workflowId = workflowId;
        this.targetId = targetId;
        this.scene = scene;
        this.user = user;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        // 表单项
        Map<String, WeaFormItem> items = weaForm.getItems();

        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        workflowIdItem.setVisible(Boolean.FALSE);
        workflowIdItem.setReadOnly(Boolean.TRUE);
        items.put("workflowId", workflowIdItem);

        WeaFormItem nodeIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        nodeIdItem.setVisible(Boolean.FALSE);
        nodeIdItem.setReadOnly(Boolean.TRUE);
        items.put("targetId", nodeIdItem);

        WeaFormItem viewTypeSelectItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> viewTypeSelectOption = new ArrayList<>();
        // Values "0", "1" and "2" correspond to the string form of viewTypeSelect put into data
        // below.
        WeaFormOption viewTypeAllOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(212L, user.getLanguageId(), "全部"));
        WeaFormOption viewTypeIncludeOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(28716L, user.getLanguageId(), "选择"));
        WeaFormOption viewTypeExcludeOption = new WeaFormOption("2", SystemEnv.getHtmlLabelName(58121L, user.getLanguageId(), "排除"));
        viewTypeSelectOption.add(viewTypeAllOption);
        viewTypeSelectOption.add(viewTypeIncludeOption);
        viewTypeSelectOption.add(viewTypeExcludeOption);
        viewTypeSelectItem.setOptions(viewTypeSelectOption);
        Map<String, Object> viewTypeSelectOP = new HashMap<>();
        viewTypeSelectOP.put("className", "viewTypeSelect");
        viewTypeSelectItem.setOtherParams(viewTypeSelectOP);
        // The locally built options go under viewTypeSelectDto, while viewTypeSelect gets the item
        // from WfpSignShowUtil. Only viewTypeSelect is referenced by a layout row.
        weaForm.getItems().put("viewTypeSelectDto",viewTypeSelectItem);
        weaForm.getItems().put("viewTypeSelect", wfpSignShowUtil.getViewTypeSelectItem(user));

        WeaFormItem viewTypeItem = wfpSignShowUtil.getViewTypeItem(user);
        items.put("viewType", viewTypeItem);

        // A CUSTOM item with no options. Its data value is always set to an empty string below.
        WeaFormItem viewContentsItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("viewContents", viewContentsItem);

        // 显示方式
        WeaFormItem showTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> showTypeList = new ArrayList<>();
        // Values "0" for last opinion and "1" for all opinions are matched by the string written
        // from getShowType().
        WeaFormOption lastOpinionOption = new WeaFormOption("0", SystemEnv.getHtmlLabelName(103574L, user.getLanguageId(), "最后一次意见"));
        showTypeList.add(lastOpinionOption);
        WeaFormOption allOpinionsOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(96089L, user.getLanguageId(), "全部意见"));
        showTypeList.add(allOpinionsOption);
        showTypeItem.setOptions(showTypeList);
        items.put("showType", showTypeItem);

        // 分栏显示
        WeaFormItem showColumnItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> showColumnList = new ArrayList<>();
        // Column options start at "1". showColumn from the config is written as a string to select
        // one.
        WeaFormOption showColumnOption1 = new WeaFormOption("1", SystemEnv.getHtmlLabelName(103575L, user.getLanguageId(), "1栏"));
        showColumnList.add(showColumnOption1);
        WeaFormOption showColumnOption2 = new WeaFormOption("2", SystemEnv.getHtmlLabelName(103576L, user.getLanguageId(), "2栏"));
        showColumnList.add(showColumnOption2);
        WeaFormOption showColumnOption3 = new WeaFormOption("3", SystemEnv.getHtmlLabelName(103577L, user.getLanguageId(), "3栏"));
        showColumnList.add(showColumnOption3);
        showColumnItem.setOptions(showColumnList);
        items.put("showColumn", showColumnItem);

        // 不显示空的意见
        WeaFormItem notShowEmptyItem = new WeaFormItem(WeaFormItemType.CHECKBOX);

        // notShowEmpty and isGroup have no options. Their checked state comes only from the
        // boolean values placed in data.
        items.put("notShowEmpty", notShowEmptyItem);

        // 意见按批次分组
        WeaFormItem isgroupItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        items.put("isGroup", isgroupItem);

        // 表单值
        Map<String, Object> data = weaForm.getData();
        data.put("workflowId", workflowId + "");
        data.put("targetId", targetId + "");
        data.put("scene", scene);

        // The lookup runs for every scene, COMPONENT included, unlike the content form.
        WfpSignShowConfigEntity wfpSignShowConfigEntity = signShowDao.selectConfig(workflowId, targetId + "", scene.getCode(), user.getTenantKey());

        // 为空，则使用系统默认值
        if (wfpSignShowConfigEntity == null) {
            wfpSignShowConfigEntity = wfpSignShowUtil.getSignShowDefaultValue();
        }

        // The stored view types are pruned first, and the cleaned string is written back into the
        // entity. The viewType data entry below reads that string.
        wfpSignShowConfigEntity.setViewType(handHistoryViewTypeDisplay(DataTransUtil.null2String(wfpSignShowConfigEntity.getViewType())));

        // viewTypeSelect is converted to int and back to a string so that it matches the option
        // values "0", "1" and "2".
        data.put("viewTypeSelect", DataTransUtil.getIntValue(wfpSignShowConfigEntity.getViewTypeSelect()) + "");

        // The pruned comma-separated codes are passed with the user to transCodeToBrowserEntity.
        // Its result, not the raw string, becomes the viewType value.
        data.put("viewType", operationTypeUtil.transCodeToBrowserEntity(wfpSignShowConfigEntity.getViewType(), user));

        data.put("viewContents", "");
        data.put("showType", wfpSignShowConfigEntity.getShowType() + "");
        data.put("showColumn", wfpSignShowConfigEntity.getShowColumn() + "");
        // Checkbox values are booleans, unlike the string values used for the selects above.
        data.put("notShowEmpty", BoolTransUtil.toBool(wfpSignShowConfigEntity.getNotShowEmpty()));
        data.put("isGroup", BoolTransUtil.toBool(wfpSignShowConfigEntity.getIsGroup()));


        // 布局
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        // One map instance is shared by the showType, showColumn and isGroup rows. Changing it
        // moves the help tips of all three.
        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement", "bottomLeft");
        List<WeaFormLayout> viewTypeLayouts = new ArrayList<>();
        // Rows are numbered "0" to "5" in display order. Row "0" renders both viewTypeSelect and
        // viewType.
        WeaFormLayout viewTypeLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(177771L, "意见类型"), new String[]{"viewTypeSelect", "viewType"});
        viewTypeLayouts.add(viewTypeLayout);
        layout.add(viewTypeLayouts);

        List<WeaFormLayout> viewContentsLayouts = new ArrayList<>();
        WeaFormLayout viewContentsLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(59223L, "显示内容"), new String[]{"viewContents"});
        viewContentsLayouts.add(viewContentsLayout);
        layout.add(viewContentsLayouts);

        List<WeaFormLayout> showTypeLayouts = new ArrayList<>();
        WeaFormLayout showTypeLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(103552L, "显示方式"), new String[]{"showType"});
        showTypeLayout.setHelpTipProps(helpTipProps);
        showTypeLayout.setHelpTip(SystemEnv.getHtmlLabelName(117111L, "当选择最后一次意见时，显示每个操作人在每个节点中的最后一次意见"));
        showTypeLayouts.add(showTypeLayout);
        layout.add(showTypeLayouts);


        List<WeaFormLayout> showColumnLayouts = new ArrayList<>();
        WeaFormLayout showColumnLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(103551L, "节点意见分栏显示"), new String[]{"showColumn"});
        showColumnLayout.setHelpTipProps(helpTipProps);
        showColumnLayout.setHelpTip(SystemEnv.getHtmlLabelName(116519L, "分栏显示时，节点意见按分栏数从左到右的方式排布"));
        showColumnLayouts.add(showColumnLayout);
        layout.add(showColumnLayouts);


        List<WeaFormLayout> notShowEmptyLayouts = new ArrayList<>();
        WeaFormLayout notShowEmptyLayout = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(103550L, "不显示空的意见"), new String[]{"notShowEmpty"});
        notShowEmptyLayouts.add(notShowEmptyLayout);
        layout.add(notShowEmptyLayouts);


        List<WeaFormLayout> isgroupLayouts = new ArrayList<>();
        WeaFormLayout isgroupLayout = new WeaFormLayout("5", SystemEnv.getHtmlLabelName(103553L, "意见按批次分组"), new String[]{"isGroup"});
        isgroupLayout.setHelpTipProps(helpTipProps);
        isgroupLayout.setHelpTip(SystemEnv.getHtmlLabelName(116520L, "启动后，同批次的传阅和批示意见为一组，批示意见显示在同批次的传阅意见后面，组内批示意见按设置的意见排序显示（同理转发和转发批注意见，其它类型意见不受影响）"));
        isgroupLayouts.add(isgroupLayout);
        layout.add(isgroupLayouts);


        return weaForm;
    }

    /**
     * 意见显示：只保留仍存在的系统和自定义操作类型
     */
    private String handHistoryViewTypeDisplay(String viewType) {
        // An empty input returns at once, skipping the operation-type query.
        if (viewType.length() == 0)
            return "";
        // These are the codes of the current system and custom operation types for signShow, as
        // strings so they can be compared with the split input.
        List<String> operationTypeList = operationTypeUtil.getSystemAndCustomOperaionTypeBySrc("signShow", user).stream().map(entity -> entity.getTypeCode() + "").collect(Collectors.toList());
        List<String> viewTypeList = Arrays.asList(viewType.split(","));
        // The result follows the order of operationTypeList, not the input. Example: viewType
        // "3,1,9" with current codes 1, 2, 3 gives "1,3", and 9 is dropped. The split pieces are
        // not trimmed, so in "1, 3" the piece " 3" matches nothing and 3 is lost.
        return operationTypeList.stream().filter(viewTypeList::contains).collect(Collectors.joining(","));
    }
}
