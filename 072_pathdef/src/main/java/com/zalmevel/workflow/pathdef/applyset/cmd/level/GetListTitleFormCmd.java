/*
 * Builds the settings form for how a custom urgency level styles list titles: item definitions,
 * current values and layout rows, returned as one WeaForm. The saved list-title settings are
 * loaded by level id, or by level and workflow id, depending on the belong type, and an empty
 * entity stands in when nothing is saved. Values are filled from that entity with colour and
 * height defaults, and a saved prefix image is resolved to file objects over RPC. Each layout row
 * is hidden or shown from the same saved switches, so items, data and layout all share one key
 * set.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.level;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.constant.pathdef.applyset.CustomLevelBelongTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelListTitleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDao;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelListTitleDao;
import com.zalmevel.workflow.pathdef.applyset.util.level.CustomLevelUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command that returns a WeaForm. Every DAO and RPC call in it is scoped by the tenant key of the
 * user passed to the constructor.
 */
public class GetListTitleFormCmd extends AbstractCommonCommand<WeaForm> {

    private static Logger log = LoggerFactory.getLogger(GetListTitleFormCmd.class);
    /**
     * Fallback prefix-image height for a saved height of zero or less. It is static but not final,
     * so it is shared by all instances.
     */
    private static int DEFAULT_HEIGHT = 24;

    /**
     * Id of the custom urgency level whose list-title style is edited. It is also used to load
     * that level's name for the preview.
     */
    private long levelId;

    /**
     * Workflow id, used in the lookup only when the belong type is PATH_SET.
     */
    private long workflowId;

    /**
     * Chooses which DAO lookup is used. It must be non-null, because execute calls getCode on it.
     */
    private CustomLevelBelongTypeEnum belongType;


    /**
     * Reads the saved list-title style settings for a level.
     */
    @Autowired
    private CustomLevelListTitleDao listTitleDao;
    /**
     * Loads the urgency level itself so its display name can fill the preview.
     */
    @Autowired
    private CustomLevelDao customLevelDao;
    /**
     * Adds multi-language names to a level and supplies a default name when the custom name is
     * empty.
     */
    @Autowired
    private CustomLevelUtil customLevelUtil;
    /**
     * Remote file service used to turn a saved prefix-image id into file objects for the upload
     * item.
     */
    @RpcReference
    private FileClientService fileClientService;

    /**
     * Only stores the arguments; all loading happens in execute. The user is stored in the
     * inherited user field.
     */
    public GetListTitleFormCmd(long levelId, long workflowId, CustomLevelBelongTypeEnum belongType, WeaUser user) {
        this.levelId = levelId;
        this.workflowId = workflowId;
        this.belongType = belongType;
        this.user = user;
    }

    /**
     * Returns no business log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Works in three passes over the same key set: define items, fill data from the saved entity
     * and the level, then add one layout row per item. Hiding in the layout depends on switch
     * values read in the data pass.
     */
    @Override
    public WeaForm execute(CommandContext commandContext) {

        WeaForm weaForm = new WeaForm();
        List<WeaFormGroup> groups = weaForm.getGroups();
        // Five groups: g1 holds the field special style rows, g2 the prefix image rows, g3 the
        // prefix text rows, g4 the title colour rows and g5 the preview. The last three groups
        // have empty titles.
        groups.add(new WeaFormGroup("g1",SystemEnv.getHtmlLabelName(86408, "【紧急程度】字段在列表标题组成中的样式")));
        groups.add(new WeaFormGroup("g2",SystemEnv.getHtmlLabelName(86409, "根据紧急程度设置列表标题样式")));
        groups.add(new WeaFormGroup("g3",""));
        groups.add(new WeaFormGroup("g4",""));
        groups.add(new WeaFormGroup("g5",""));

        // Keys placed in this map must match the keys used in data and in the layout rows below,
        // or a row will point to an undefined item.
        Map<String, WeaFormItem> items = weaForm.getItems();


        // 自定义紧急程度id，隐藏字段
        WeaFormItem levelIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        // The hidden read-only id items carry levelId, workflowId and belongType in the form data,
        // so the values travel with the form without being editable.
        levelIdItem.setVisible(false);
        levelIdItem.setReadOnly(true);
        items.put("levelId", levelIdItem);

        // 流程id，隐藏字段
        WeaFormItem workflowIdItem = new WeaFormItem(WeaFormItemType.INPUT);
        workflowIdItem.setVisible(false);
        workflowIdItem.setReadOnly(true);
        items.put("workflowId", workflowIdItem);

        // 归属类型：精简设置，路径设置。隐藏字段，赋默认值
        WeaFormItem belongTypeItem = new WeaFormItem(WeaFormItemType.INPUT);
        belongTypeItem.setVisible(false);
        belongTypeItem.setReadOnly(true);
        items.put("belongType", belongTypeItem);

        // 启用字段特殊样式设置
        WeaFormItem enableSpecialSetItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // The stored value of this switch decides whether the two special colour rows start
        // hidden.
        items.put("enableSpecialSet", enableSpecialSetItem);

        //文字颜色
        WeaFormItem specialFontColorItem = new WeaFormItem(WeaFormItemType.COLORPICKER);
        items.put("specialFontColor", specialFontColorItem);

        //文字背景颜色
        WeaFormItem specialBgColorItem = new WeaFormItem(WeaFormItemType.COLORPICKER);
        items.put("specialBgColor", specialBgColorItem);

        //显示前缀图片
        WeaFormItem showPrefixImgItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("showPrefixImg", showPrefixImgItem);

        //前缀图片
        WeaFormItem prefixImgItem = new WeaFormItem(WeaFormItemType.UPLOAD);
        // The upload is limited to one png, jpg or jpeg image, shown as a horizontal image list at
        // 100 by 100. Uploads are tagged with the workflow module through uploadParams.
        prefixImgItem.getOtherParams().put("listType", "img");
        prefixImgItem.getOtherParams().put("buttonType", "image");
        prefixImgItem.getOtherParams().put("imgListType", "horizontal");
        prefixImgItem.getOtherParams().put("imgWidth", 100);
        prefixImgItem.getOtherParams().put("imgHeight", 100);
        prefixImgItem.getOtherParams().put("limitType", "png,jpg,jpeg");
        prefixImgItem.getOtherParams().put("maxCount", 1);

        Map<String, Object> uploadParams = new HashMap<>();
        uploadParams.put("module", "workflow");
        prefixImgItem.getOtherParams().put("uploadParams", uploadParams);
        // Marked required. The row can still be hidden when showPrefixImg is off.
        prefixImgItem.setRequired(true);
        items.put("prefixImg", prefixImgItem);

        //前缀图片高度
        WeaFormItem prefixImgHeightItem = new WeaFormItem(WeaFormItemType.INPUTNUMBER);
        // The input is bounded to 1–30 here. The value loaded from the entity below is not clamped
        // to this range.
        Map<String, Object> heightOtherParams = new HashMap<>();
        heightOtherParams.put("max", 30);
        heightOtherParams.put("min", 1);
        heightOtherParams.put("className", "prefixImgHeight");
        prefixImgHeightItem.setOtherParams(heightOtherParams);
        items.put("prefixImgHeight", prefixImgHeightItem);

        // Read-only item whose value is the constant unit text "px". It is placed in the same row
        // as the height so the unit appears next to the number.
        WeaFormItem pxItem =  new WeaFormItem(WeaFormItemType.INPUT);
        pxItem.setReadOnly(true);
        items.put("px", pxItem);

        //显示前缀文字
        WeaFormItem showPrefixTxtItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("showPrefixTxt", showPrefixTxtItem);

        //前缀文字
        WeaFormItem prefixTxtItem = new WeaFormItem(WeaFormItemType.INPUT);
        // Required like the prefix image. It is hidden while showPrefixTxt is off.
        prefixTxtItem.setRequired(true);
        items.put("prefixTxt", prefixTxtItem);

        //前缀文字颜色
        WeaFormItem prefixTxtColorItem = new WeaFormItem(WeaFormItemType.COLORPICKER);
        items.put("prefixTxtColor", prefixTxtColorItem);

        //前缀文字背景颜色
        WeaFormItem prefixTxtBgcolorItem = new WeaFormItem(WeaFormItemType.COLORPICKER);
        items.put("prefixTxtBgcolor", prefixTxtBgcolorItem);

        //修改列表标题颜色
        WeaFormItem modifyTitleColorItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("modifyTitleColor", modifyTitleColorItem);

        //文字颜色
        WeaFormItem titleColorItem = new WeaFormItem(WeaFormItemType.COLORPICKER);
        items.put("titleColor", titleColorItem);

        //文字背景颜色
        WeaFormItem titleBgcolorItem = new WeaFormItem(WeaFormItemType.COLORPICKER);
        items.put("titleBgcolor", titleBgcolorItem);

        // Custom-rendered item. Its data is the level's display name, resolved near the end of
        // execute.
        WeaFormItem previewItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("preview", previewItem);

        WfpCustomLevelListTitleEntity titleEntity = null;
        //根据紧急程度id 归属类型 归属id 获取列表标题组成设置
        if (this.belongType == CustomLevelBelongTypeEnum.APPLY_SET) {
            titleEntity = listTitleDao.getApplySetByLevelId(this.levelId, this.user.getTenantKey());
        } else if (this.belongType == CustomLevelBelongTypeEnum.PATH_SET) {
            titleEntity = listTitleDao.getPathSetByWorkflowIdAndLevelId(this.levelId, this.workflowId, this.user.getTenantKey());
        }

        // When there are no saved settings, or the belong type matches neither branch, an empty
        // entity is used. Every later read then falls to its default: off switches, default
        // colours and height 24.
        if (titleEntity == null) {
            titleEntity = new WfpCustomLevelListTitleEntity();
        }
        // These three flags are read once and reused for both the data values and the row hiding.
        // showPrefixImg is instead converted again at each use.
        boolean showPrefixTxt = BoolTransUtil.toBool(titleEntity.getShowPrefixTxt());
        boolean enableSpecialSet = BoolTransUtil.toBool(titleEntity.getEnableSpecialSet());
        boolean modifyTitleColor = BoolTransUtil.toBool(titleEntity.getModifyTitleColor());

        Map<String, Object> data = weaForm.getData();
        // Ids are sent as strings, for example levelId 15 becomes "15".
        data.put("levelId", levelId+"");
        data.put("workflowId", workflowId+"");
        // The enum's code is sent, not its name. A null belongType would throw here, even though
        // the lookup above tolerates it.
        data.put("belongType", belongType.getCode());

        data.put("enableSpecialSet", enableSpecialSet);

        String specialFontColor = DataTransUtil.null2String(titleEntity.getSpecialFontColor());
        // Empty or null colours fall back to "#111111" for text and "transparent" for backgrounds.
        // The same pattern repeats for the prefix text and title colours below.
        data.put("specialFontColor", "".equals(specialFontColor) ? "#111111" : specialFontColor);

        String specialBgColor = DataTransUtil.null2String(titleEntity.getSpecialBgColor());
        data.put("specialBgColor", "".equals(specialBgColor) ? "transparent" : specialBgColor);
        data.put("showPrefixImg", BoolTransUtil.toBool(titleEntity.getShowPrefixImg()));

        List<FileObj> prefixImgValue = new ArrayList<>();
        // A file lookup is made only for a positive image id. With 0 the data stays an empty list.
        if (titleEntity.getPrefixImg() > 0) {
            try {
                // Sets the sentinel downgrade type on WeaverSentinelContext before the RPC call.
                WeaverSentinelContext.setDowngradeType(false);
                prefixImgValue = fileClientService.getFileObjs(this.user.getTenantKey(), Arrays.asList(titleEntity.getPrefixImg()), this.user.getUserId());
            } catch (RpcException e) {
                // Only RpcException is caught. The form is still returned with an empty prefixImg
                // list, and an extra log line is written when there is no provider or a network
                // failure. Other exceptions propagate out of execute.
                if(WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)){
                    log.error("fileClientService.getFileObjs WeaverDubboSentinel Trigger");
                }
                log.error(e.toString());
            }
        }
        data.put("prefixImg", prefixImgValue);

        int prefixImgHeight = titleEntity.getPrefixImgHeight();
        // Only non-positive heights are replaced. For example, 0 becomes 24 while 18 stays 18.
        if (prefixImgHeight <= 0) {
            prefixImgHeight = DEFAULT_HEIGHT;
        }
        data.put("prefixImgHeight", prefixImgHeight);

        data.put("px", "px");

        data.put("showPrefixTxt", showPrefixTxt);
        // Passed as stored with no default, so it may be null.
        data.put("prefixTxt", titleEntity.getPrefixTxt());

        String prefixTxtColor = DataTransUtil.null2String(titleEntity.getPrefixTxtColor());
        data.put("prefixTxtColor", "".equals(prefixTxtColor) ? "#111111" : prefixTxtColor);

        String prefixTxtBgcolor = DataTransUtil.null2String(titleEntity.getPrefixTxtBgcolor());
        data.put("prefixTxtBgcolor", "".equals(prefixTxtBgcolor) ? "transparent" : prefixTxtBgcolor);

        data.put("modifyTitleColor", modifyTitleColor);
        String titleColor = DataTransUtil.null2String(titleEntity.getTitleColor());
        data.put("titleColor", "".equals(titleColor) ? "#111111" : titleColor);

        String titleBgcolor = DataTransUtil.null2String(titleEntity.getTitleBgcolor());
        data.put("titleBgcolor", "".equals(titleBgcolor) ? "transparent" : titleBgcolor);


        // The level must exist for this tenant and module, since its fields are read right after
        // the lookup without a null check.
        WfpCustomLevelEntity levelEntity = customLevelDao.selectById(this.levelId, this.user.getTenantKey(), ModuleUtil.getModule());

        // Multi-language text is applied before customName is read, so the preview shows the name
        // for this user.
        customLevelUtil.appendMultiLang(levelEntity, this.user);
        String customName = DataTransUtil.null2String(levelEntity.getCustomName());
        // With no custom name, the preview falls back to the default name for the level's code.
        if ("".equals(customName)) {
            customName = customLevelUtil.getDefaultName(levelEntity.getCode(), this.user);
        }
        data.put("preview", customName);



        // Each row is a list holding one WeaFormLayout. Rows are appended in display order and
        // carry ids "0" to "13".
        List<List<WeaFormLayout>> layout = weaForm.getLayout();

        // One map instance is shared by every row that has a help tip, so each of those tips is
        // placed at bottomLeft.
        Map<String, Object> helpTipProps = new HashMap<>();
        helpTipProps.put("placement", "bottomLeft");

        //enableSpecialSet
        List<WeaFormLayout> enableSpecialSetLayouts = new ArrayList<>();
        WeaFormLayout enableSpecialSetLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(86410, "启用字段特殊样式设置"), "g1", new String[]{"enableSpecialSet"});
        enableSpecialSetLayouts.add(enableSpecialSetLayout);
        layout.add(enableSpecialSetLayouts);

        //specialFontColor
        List<WeaFormLayout> specialFontColorLayouts = new ArrayList<>();
        WeaFormLayout specialFontColorLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(86361, "文字颜色"), "g1", new String[]{"specialFontColor"});
        // The colour rows start hidden when the saved special style switch is off. Their values
        // are still filled in data.
        if (!enableSpecialSet) {
            specialFontColorLayout.setHide(true);
        }
        specialFontColorLayouts.add(specialFontColorLayout);
        layout.add(specialFontColorLayouts);

        //specialBgColorSetLayout
        List<WeaFormLayout> specialBgColorLayouts = new ArrayList<>();
        WeaFormLayout specialBgColorSetLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(86362, "文字背景颜色"), "g1", new String[]{"specialBgColor"});
        if (!enableSpecialSet) {
            specialBgColorSetLayout.setHide(true);
        }
        specialBgColorLayouts.add(specialBgColorSetLayout);
        layout.add(specialBgColorLayouts);

        List<WeaFormLayout> showPrefixImgLayouts = new ArrayList<>();
        WeaFormLayout showPrefixImgLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(86411, "显示前缀图片"), "g2", new String[]{"showPrefixImg"});
        showPrefixImgLayout.setHelpTipProps(helpTipProps);
        showPrefixImgLayout.setHelpTip(SystemEnv.getHtmlLabelName(86412, "开启后，前缀图片显示在列表标题的最前面，若同时开启了显示前缀文字，则前缀图片依然显示在最前面。"));
        showPrefixImgLayouts.add(showPrefixImgLayout);
        layout.add(showPrefixImgLayouts);

        List<WeaFormLayout> prefixImgLayouts = new ArrayList<>();
        WeaFormLayout prefixImgLayout = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(86413, "前缀图片"), "g2", new String[]{"prefixImg"});
        // Both image rows, the image and its height, hide together when the saved showPrefixImg is
        // off.
        if (!BoolTransUtil.toBool(titleEntity.getShowPrefixImg())) {
            prefixImgLayout.setHide(true);
        }
        prefixImgLayouts.add(prefixImgLayout);
        layout.add(prefixImgLayouts);

        List<WeaFormLayout> prefixImgHeightLayouts = new ArrayList<>();
        // This row shows two items, the height number followed by the read-only "px" unit.
        WeaFormLayout prefixImgHeightLayout = new WeaFormLayout("5", SystemEnv.getHtmlLabelName(96349, "图片高度"), "g2", new String[]{"prefixImgHeight", "px"});
        prefixImgHeightLayout.setHelpTipProps(helpTipProps);
        prefixImgHeightLayout.setHelpTip(SystemEnv.getHtmlLabelName(96366, "图片显示最大高度为30px，超出最大高度的图片将按比例缩小显示。"));
        if (!BoolTransUtil.toBool(titleEntity.getShowPrefixImg())) {
            prefixImgHeightLayout.setHide(true);
        }
        prefixImgHeightLayouts.add(prefixImgHeightLayout);
        layout.add(prefixImgHeightLayouts);

        List<WeaFormLayout> showPrefixTxtLayouts = new ArrayList<>();
        WeaFormLayout showPrefixTxtLayout = new WeaFormLayout("6", SystemEnv.getHtmlLabelName(86425, "显示前缀文字"), "g3", new String[]{"showPrefixTxt"});
        showPrefixTxtLayouts.add(showPrefixTxtLayout);
        layout.add(showPrefixTxtLayouts);

        List<WeaFormLayout> prefixTxtLayouts = new ArrayList<>();
        WeaFormLayout prefixTxtLayout = new WeaFormLayout("7", SystemEnv.getHtmlLabelName(86426, "前缀文字"), "g3", new String[]{"prefixTxt"});
        // The three prefix text rows share the single showPrefixTxt flag.
        if (!showPrefixTxt) {
            prefixTxtLayout.setHide(true);
        }
        prefixTxtLayouts.add(prefixTxtLayout);
        layout.add(prefixTxtLayouts);

        List<WeaFormLayout> prefixTxtColorLayouts = new ArrayList<>();
        WeaFormLayout prefixTxtColorLayout = new WeaFormLayout("8", SystemEnv.getHtmlLabelName(86427, "前缀文字颜色"), "g3", new String[]{"prefixTxtColor"});
        if (!showPrefixTxt) {
            prefixTxtColorLayout.setHide(true);
        }
        prefixTxtColorLayouts.add(prefixTxtColorLayout);
        layout.add(prefixTxtColorLayouts);

        List<WeaFormLayout> prefixTxtBgcolorLayouts = new ArrayList<>();
        WeaFormLayout prefixTxtBgcolorLayout = new WeaFormLayout("9", SystemEnv.getHtmlLabelName(86428, "前缀文字背景颜色"), "g3", new String[]{"prefixTxtBgcolor"});
        if (!showPrefixTxt) {
            prefixTxtBgcolorLayout.setHide(true);
        }
        prefixTxtBgcolorLayouts.add(prefixTxtBgcolorLayout);
        layout.add(prefixTxtBgcolorLayouts);

        List<WeaFormLayout> modifyTitleColorLayouts = new ArrayList<>();
        // The title colour switch row is always visible. Only the two colour rows under it hide
        // when it is off.
        WeaFormLayout modifyTitleColorLayout = new WeaFormLayout("10", SystemEnv.getHtmlLabelName(86429, "修改列表标题颜色"), "g4", new String[]{"modifyTitleColor"});
        modifyTitleColorLayout.setHelpTipProps(helpTipProps);
        modifyTitleColorLayout.setHelpTip(SystemEnv.getHtmlLabelName(86430, "开启后，则列表标题颜色会根据紧急程度设置来显示，列表显示标题组成设置中的颜色不起作用。"));
        modifyTitleColorLayouts.add(modifyTitleColorLayout);
        layout.add(modifyTitleColorLayouts);

        List<WeaFormLayout> titleColorLayouts = new ArrayList<>();
        WeaFormLayout titleColorLayout = new WeaFormLayout("11", SystemEnv.getHtmlLabelName(86433, "列表标题文字颜色"), "g4", new String[]{"titleColor"});
        titleColorLayout.setHelpTipProps(helpTipProps);
        titleColorLayout.setHelpTip(SystemEnv.getHtmlLabelName(86435, "启用了前缀文字，则前缀文字样式不受此处控制；启用了字段特殊样式设置，则字段样式不受此处控制"));
        if (!modifyTitleColor) {
            titleColorLayout.setHide(true);
        }
        titleColorLayouts.add(titleColorLayout);
        layout.add(titleColorLayouts);

        List<WeaFormLayout> titleBgcolorLayouts = new ArrayList<>();
        WeaFormLayout titleBgcolorLayout = new WeaFormLayout("12", SystemEnv.getHtmlLabelName(86434, "列表标题文字背景颜色"), "g4", new String[]{"titleBgcolor"});
        titleBgcolorLayout.setHelpTipProps(helpTipProps);
        // This row reuses the same help label, 86435, as the text colour row above.
        titleBgcolorLayout.setHelpTip(SystemEnv.getHtmlLabelName(86435, "启用了前缀文字，则前缀文字样式不受此处控制；启用了字段特殊样式设置，则字段样式不受此处控制"));
        if (!modifyTitleColor) {
            titleBgcolorLayout.setHide(true);
        }
        titleBgcolorLayouts.add(titleBgcolorLayout);
        layout.add(titleBgcolorLayouts);

        List<WeaFormLayout> previewLayouts = new ArrayList<>();

        // The preview row has no hide condition, so it is always shown in group g5.
        WeaFormLayout previewLayout = new WeaFormLayout("13", SystemEnv.getHtmlLabelName(83953, "效果预览"), "g5", new String[]{"preview"});
        previewLayouts.add(previewLayout);
        layout.add(previewLayouts);

        // The returned form holds groups, items, data and layout together. Nothing is persisted by
        // this command.
        return weaForm;
    }
}
