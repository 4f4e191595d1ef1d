/*
 * Builds the edit form for one modify-comment setting. execute loads the live row by id and
 * tenant, or an initialized entity when none matches, so the same form serves adding and editing.
 * It then reads the tenant's subcompany flag, which the helpers consult to hide subcompany range
 * options, the subcompany browser and its data. So that flag must be set before getCustomParams
 * and handleRangeOptions run. The form gets item definitions, data values as strings plus resolved
 * multi-select contents, and three label-and-field layout rows.
 */
package com.zalmevel.workflow.pathdef.path.cmd.modifycomment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpModifyCommentRangeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeObjTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.dao.modifycomment.WfpModifyCommentDao;
import com.zalmevel.workflow.pathdef.path.entity.modifycomment.WfpModifyCommentSetEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpModifyCommentUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpReceiverRangeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetModifyCommentFormCmd extends AbstractCommonCommand<WeaForm> {
    @Autowired
    private WfpModifyCommentDao modifyCommentDao;
    private long id;
    private long workflowId;
    /**
     * Set in execute after the entity lookup; helpers that read it rely on that order and would
     * see false before it.
     */
    private boolean subCompanySupport;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    private WfpReceiverRangeUtil wfpReceiverRangeUtil;

    @Autowired
    WfpModifyCommentUtil modifyCommentUtil;

    /**
     * workflowId scopes the node browsers and node data lookups; the row query itself filters only
     * by id and tenant.
     */
    public GetModifyCommentFormCmd(long id, long workflowId, WeaUser user) {
        this.id = id;
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // 获取数据，如果数据为空，说明是要新增则构建数据
        QueryWrapper<WfpModifyCommentSetEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("id", id)
                .eq("tenant_key", user.getTenantKey())
                .eq("delete_type", 0);
        WfpModifyCommentSetEntity entity = modifyCommentDao.selectOne(queryWrapper);
        // No live row for this id in the tenant means a new setting, so defaults from init fill
        // the form.
        if (entity == null) {
            entity = WfpModifyCommentSetEntity.init(user);
        }
        // Must run before getCustomParams and handleRangeOptions, which both filter by this flag.
        subCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey());
        // 构建表单
        WeaForm weaForm = new WeaForm();
        weaForm.setCustomParameters(getCustomParams());
        Map<String, WeaFormItem> items = weaForm.getItems();
        // Each call builds a new item, so the can-modify and be-modify pairs hold separate
        // instances with identical settings.
        items.put("canModifyNodeSelect", getNodeSelectItem());
        items.put("canModifyNodeMulti", getNodeMultiItem());
        items.put("beModifyNodeSelect", getNodeSelectItem());
        items.put("beModifyNodeMulti", getNodeMultiItem());
        items.put("rangeAll", getModifyRangeSelectItem());
        items.put("rangeOptions", getModifyRangeItem());
        // 渲染数据
        Map<String, Object> data = weaForm.getData();
        data.put("id", entity.getId());
        // Select values are sent as strings (e.g. 0 becomes "0") to match option values built as
        // getType() + "".
        data.put("canModifyNodeSelect", entity.getCanModifyNodeSelect() + "");
        // The raw multi key is sent next to its resolved node list under the non-Key name.
        data.put("canModifyNodeMultiKey", entity.getCanModifyNodeMulti() + "");
        data.put("canModifyNodeMulti", modifyCommentUtil.getPathNodeData(entity.getCanModifyNodeMulti(), workflowId,
                MultiDataSceneEnum.WFP_CAN_MODIFY_COMMENT_NODES, user));
        data.put("beModifyNodeSelect", entity.getBeModifyNodeSelect() + "");
        data.put("beModifyNodeMultiKey", entity.getBeModifyNodeMulti() + "");
        data.put("beModifyNodeMulti", modifyCommentUtil.getPathNodeData(entity.getBeModifyNodeMulti(), workflowId,
                MultiDataSceneEnum.WFP_BE_MODIFY_COMMENT_NODES, user));
        data.put("rangeAll", entity.getRangeAll() + "");
        // A null stored value becomes "" and yields an empty string; stored numeric codes are
        // turned into enum names.
        data.put("rangeOptions", handleRangeOptions(DataTransUtil.null2String(entity.getRangeOptions())));
        data.put("assignDepartmentMultiKey", entity.getAssignDepartment() + "");
        // The department multi key resolves through the receiver-range scene into display content
        // of type ASSIGN_DEPT.
        data.put("assignDepartmentMulti", getReceiverRangeData(entity.getAssignDepartment(),
                ReceiverRangeObjTypeEnum.ASSIGN_DEPT));
        // Subcompany data is only sent when the tenant supports subcompanies, matching the browser
        // offered in getCustomParams.
        if (subCompanySupport){
            data.put("assignSubCompanyMultiKey",entity.getAssignSubCompany() + "");
            data.put("assignSubCompanyMulti", getReceiverRangeData(entity.getAssignSubCompany(),
                    ReceiverRangeObjTypeEnum.ASSIGN_BRANCH_DEPT));
        }
        // 渲染布局
        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        // 可修改意见的节点操作者
        List<WeaFormLayout> canModifyNodeLayouts = new ArrayList<>();
        // Each row pairs a scope select with its browser; label span 8 applies to all three rows.
        WeaFormLayout canModifyNodeLayout = new WeaFormLayout("canModifyNodeLayout",
                SystemEnv.getHtmlLabelName(239439L, "可修改意见的节点操作者"),
                new String[]{"canModifyNodeSelect", "canModifyNodeMulti"});
        canModifyNodeLayout.setLabelSpan(8);
        canModifyNodeLayouts.add(canModifyNodeLayout);
        layout.add(canModifyNodeLayouts);
        // 允许被修改的节点
        List<WeaFormLayout> beModifyNodeLayouts = new ArrayList<>();
        WeaFormLayout beModifyNodeLayout = new WeaFormLayout("beModifyNodeLayout",
                SystemEnv.getHtmlLabelName(239440L, "允许被修改的节点"),
                new String[]{"beModifyNodeSelect", "beModifyNodeMulti"});
        beModifyNodeLayout.setLabelSpan(8);
        beModifyNodeLayouts.add(beModifyNodeLayout);
        layout.add(beModifyNodeLayouts);
        // 操作者可修改的意见范围
        List<WeaFormLayout> rangeLayouts = new ArrayList<>();
        // rangeAll chooses all or selected, and rangeOptions is the custom item fed by the
        // rangeOptions custom parameter.
        WeaFormLayout rangeLayout = new WeaFormLayout("rangeLayout",
                SystemEnv.getHtmlLabelName(239441L, "操作者可修改的意见范围"),
                new String[]{"rangeAll", "rangeOptions"});
        rangeLayout.setLabelSpan(8);
        rangeLayout.setClassName("wfpps_range_layout");
        rangeLayouts.add(rangeLayout);
        layout.add(rangeLayouts);
        return weaForm;
    }

    /**
     * 处理意见范围 如果没有关联分部，不允许选择分部相关的意见范围
     */
    private String handleRangeOptions(String rangeOptions) {
        // Example: "1,,3" where code 3 maps to a subcompany-related range and the flag is false
        // drops the empty entry and code 3, leaving only the enum name for code 1. Names match the
        // option ids built by getRangeOptions.
        return Arrays.asList(rangeOptions.split(",")).stream().filter(StringUtils::isNotEmpty).filter(code -> subCompanySupport || !modifyCommentUtil.isRelateSubCompany(WfpModifyCommentRangeEnum.getCommentRangeByCode(DataTransUtil.getIntValue(code)))).map(code -> WfpModifyCommentRangeEnum.getCommentRangeByCode(DataTransUtil.getIntValue(code)).name()).collect(Collectors.joining(","));
    }

    /**
     * Holds data the custom and browser items need beyond their item definitions; the subcompany
     * browser is only added when supported.
     */
    private Map<String, Object> getCustomParams() {
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("rangeOptions", getRangeOptions());
        customParams.put("assignDepartment", getReceiverRangeBrowserItem("department"));
        if (subCompanySupport) {
            customParams.put("assignSubCompany", getReceiverRangeBrowserItem("subcompany"));

        }
        return customParams;
    }

    /**
     * One option per enum constant in declaration order, using the constant name as id and the
     * same localized label as content and title; subcompany-related ones are skipped when
     * unsupported.
     */
    private List<Map<String, Object>> getRangeOptions() {
        List<Map<String, Object>> rangeOptions = new ArrayList<>();
        for (WfpModifyCommentRangeEnum value : WfpModifyCommentRangeEnum.values()) {
            if (subCompanySupport || !modifyCommentUtil.isRelateSubCompany(value)) {
                Map<String, Object> rangeOption = new HashMap<>();
                rangeOption.put("id", value.name());
                rangeOption.put("content", SystemEnv.getHtmlLabelName(value.getLabelId(), value.getDesc()));
                rangeOption.put("title", SystemEnv.getHtmlLabelName(value.getLabelId(), value.getDesc()));
                rangeOptions.add(rangeOption);
            }
        }
        return rangeOptions;
    }

    /**
     * Two steps: the multi key gives stored ids in WFP_RECEIVER_RANGE, then those ids are turned
     * into display content for the object type code.
     */
    private List<Map<String, Object>> getReceiverRangeData(long multiKey, ReceiverRangeObjTypeEnum objType) {
        List<Long> ids = MultiDataUtilNew.getData(multiKey, MultiDataSceneEnum.WFP_RECEIVER_RANGE, user);
        return wfpReceiverRangeUtil.getContentList(ids, objType.getCode(), user);
    }

    /**
     * Option values are the WfpNodeScopeEnum types as strings, so the data values set in execute
     * select one of them.
     */
    private WeaFormItem getNodeSelectItem() {
        WeaFormItem item = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> options = new ArrayList<>();
        options.add(new WeaFormOption(WfpNodeScopeEnum.ALL.getType() + "", SystemEnv.getHtmlLabelName(56325L, "全部节点")));
        options.add(new WeaFormOption(WfpNodeScopeEnum.INCLUDE.getType() + "", SystemEnv.getHtmlLabelName(56348L, "选择节点")));
        item.setOptions(options);
        return item;
    }

    /**
     * Multi-select node browser limited to the current workflow through the workflowId common
     * parameter, sent as a string.
     */
    private WeaFormItem getNodeMultiItem() {
        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean nodeBrowser = new WeaBrowserBean();
        nodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        nodeBrowser.setType("workflowPathNodeBrowser");
        nodeBrowser.setMultiple(true);
        nodeBrowser.setHasAdvanceSearch(false);
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId + "");
        nodeBrowser.setCommonParams(params);
        item.setBrowserBean(nodeBrowser);
        return item;
    }

    /**
     * "0" means all ranges and "1" means chosen ones, matching the rangeAll string in the data;
     * these labels use the user's language id.
     */
    private WeaFormItem getModifyRangeSelectItem() {
        WeaFormItem item = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> options = new ArrayList<>();
        options.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(102833L, user.getLanguageId(), "全部")));
        options.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(56327L, user.getLanguageId(), "选择")));
        item.setOptions(options);
        return item;
    }

    /**
     * No options here; the choices come from the rangeOptions custom parameter.
     */
    private WeaFormItem getModifyRangeItem() {
        return new WeaFormItem(WeaFormItemType.CUSTOM);
    }

    /**
     * type is "department" or "subcompany", as passed from getCustomParams; both are multi-select
     * without advanced search and show a placeholder.
     */
    private WeaFormItem getReceiverRangeBrowserItem(String type) {
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        WeaFormItem item = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean deptBrowser = new WeaBrowserBean();
        deptBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        deptBrowser.setType(type);
        deptBrowser.setMultiple(true);
        deptBrowser.setHasAdvanceSearch(false);
        deptBrowser.setBrowserAssociativeProps(associativeProps);
        item.setBrowserBean(deptBrowser);
        return item;

    }
}
