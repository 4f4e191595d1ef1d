/*
 * Builds the edit form for a sub-workflow's view settings: whether the main, sub and parallel
 * workflows may see each other, over which nodes, and with or without comments. execute loads the
 * stored detail and checks the path-manage-edit permission on the owning workflow, failing with a
 * localized message without it. It then returns form items, row layouts and a data map under
 * "form", "data" and "pathEditAuth". Items, layout item ids and data keys are joined by the string
 * constants, so a field shows its value only when all three use the same key.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfReadNodeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 子流程 查看权限 监控查看设置获取
 */
public class GetViewSetCmd extends AbstractCommonCommand<WeaResult<Map<String, Object>>> {

    /**
     * 标签8个栅格
     */
    private final int LAYOUT_LABEL_SPAN = 8;

    /**
     * 表单唯一标识, 数据库表字段id
     */
    private final String ID = "id";

    /**
     * 是否查看子流程
     */
    private final String IS_READSUB = "readSub";

    /**
     * 是否查看主流程
     */
    private final String IS_READMAIN = "readMain";

    /**
     * 是否查看平行流程
     */
    private final String IS_READPARALLE = "readParalle";

    /**
     * 查看子流程节点
     */
    private final String READ_SUBNODES = "readSubNodes";

    /**
     * 查看主流程节点
     */
    private final String READ_MAINNODES = "readMainNodes";

    /**
     * 查看平行流程节点
     */
    private final String READ_PARALLENODES = "readParalleNodes";

    /**
     * 查看子流程节点类型
     */
    private final String READ_SUBNODE_TYPE = "readSubNodeType";

    /**
     * 查看主流程节点类型
     */
    private final String READ_MAINNODE_TYPE = "readMainNodeType";

    /**
     * 查看平行流程节点类型
     */
    private final String READ_PARALLENODE_TYPE = "readParalleNodeType";

    /**
     * 是否查看的子流程是否查看评论
     */
    private final String IS_READSUBCOMMENT = "readSubCommentParam";

    /**
     * 是否查看的主流程是否查看评论
     */
    private final String IS_READMAINCOMMENT = "readMainCommentParam";

    /**
     * 是否查看的平行流程是否查看评论
     */
    private final String IS_READPARALLECOMMENT = "readParalleCommentParam";

    @Autowired
    SubWfSetDao setDao;

    @Autowired
    WfpSubWfSetUtil subWfSetUtil;

    @Autowired
    PathAuthUtil pathAuthUtil;

    private String detailSetId;

    /**
     * setId is not stored. user is assigned to a field not declared in this class and is later
     * used for permission checks and browser data.
     */
    public GetViewSetCmd(String setId, String detailSetId, WeaUser user) {
        this.detailSetId = detailSetId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>(16);
        SubWfDetailSetEntity detailInfo = this.getDetailSet();
        String workflowId = detailInfo.getWorkflowId();
        String subWfId = detailInfo.getSubWfId();
        WfpBaseInfoEntity baseInfoEntity = subWfSetUtil.getBaseInfo(DataTransUtil.getLongValue(workflowId), ModuleUtil.getModuleName(), user);
        Map<String, Boolean> permissionInfo = pathAuthUtil.getAuthInfoMapByWorkflowId(baseInfoEntity.getId(), baseInfoEntity.getSubCompanyId(), user);
        boolean pathEditAuth = permissionInfo.get(WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode());
        if (!pathEditAuth) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458L, "对不起，您暂时没有权限！"));
        }
        WeaForm form = new WeaForm();
        form.setItems(getFormItem(workflowId, subWfId, detailInfo.getModuleType()));
        form.setLayout(getFormLayout(detailInfo));
        result.put("form", form);
        result.put("data", getDatas(detailInfo));
        // Only reached when the permission check passed, so this entry is always true here.
        result.put("pathEditAuth", pathEditAuth);
        return WeaResult.success(result);
    }

    /**
     * Assumes the lookup returns an entity. Each boolean comment flag becomes the value array of
     * its checkbox: true gives a one-element array holding the option id (for example
     * {"readMainCommentParam"}), false an empty array. The checkbox option ids built in
     * getFormItem use the same strings, so a true flag shows as checked.
     */
    private SubWfDetailSetEntity getDetailSet() {
        SubWfDetailSetEntity detailInfo = setDao.getDetailSetById(detailSetId, TenantUtil.getCurrentTenantKey());
        detailInfo.setReadMainCommentParam(detailInfo.isReadMainComment() ? new String[]{"readMainCommentParam"} : new String[0]);
        detailInfo.setReadSubCommentParam(detailInfo.isReadSubComment() ? new String[]{"readSubCommentParam"} : new String[0]);
        detailInfo.setReadParalleCommentParam(detailInfo.isReadParalleComment() ? new String[]{"readParalleCommentParam"} : new String[0]);
        return detailInfo;
    }

    private Map<String, Object> getDatas(SubWfDetailSetEntity detailInfo) {
        // The fastjson round trip turns the entity's bean properties into a plain map. The three
        // node fields are then overwritten with browser entities so the browser items can show
        // node names. Main nodes go through WfBrowserDataUtil without a module type, while sub and
        // parallel nodes go through subWfSetUtil with the detail's module type.
        Map<String, Object> datas = JSONObject.parseObject(JSONObject.toJSONString(detailInfo), Map.class);
        List<BrowserEntity> subNodes = subWfSetUtil.transformToBrowserData(detailInfo.getReadSubNodes(), WfBrowserTypeEnum.PATH_NODE, user, detailInfo.getModuleType());
        List<BrowserEntity> mainNodes = WfBrowserDataUtil.transformToBrowserData(detailInfo.getReadMainNodes(), WfBrowserTypeEnum.PATH_NODE, user);
        List<BrowserEntity> paralleNodes = subWfSetUtil.transformToBrowserData(detailInfo.getReadParalleNodes(), WfBrowserTypeEnum.PATH_NODE, user, detailInfo.getModuleType());
        datas.put(READ_SUBNODES, subNodes);
        datas.put(READ_MAINNODES, mainNodes);
        datas.put(READ_PARALLENODES, paralleNodes);
        return datas;
    }

    private List<List<WeaFormLayout>> getFormLayout(SubWfDetailSetEntity detailInfo) {

        Map<String, Object> layoutOtherParams = new HashMap<>();
        layoutOtherParams.put("helpTipPostion", "afterLabel");
        List<List<WeaFormLayout>> formLayout = new ArrayList<>();
        List<WeaFormLayout> id = new ArrayList<>();
        WeaFormLayout layout = this.buildFormLayout(this.ID, "", new String[]{this.ID});
        layout.setHide(true);
        id.add(layout);
        List<WeaFormLayout> readSub = new ArrayList<>();
        // The comment checkbox sits in the switch's row only while the switch is on. For example,
        // readSub true gives items {readSub, readSubCommentParam}, and false gives {readSub}.
        readSub.add(this.buildFormLayout(this.IS_READSUB, SystemEnv.getHtmlLabelName(53712L, "主流程可查看子流程"), detailInfo.isReadSub() ? new String[]{this.IS_READSUB, this.IS_READSUBCOMMENT} : new String[]{this.IS_READSUB}));
        List<WeaFormLayout> readSubNodes = new ArrayList<>();
        String[] readSubItems = new String[]{READ_SUBNODE_TYPE, this.READ_SUBNODES};
        // A null or ALL node type shows only the type select, since ALL covers every node. INCLUDE
        // or EXCLUDE adds the node browser, giving {readSubNodeType, readSubNodes}.
        if (null == detailInfo.getReadSubNodeType() || detailInfo.getReadSubNodeType() == WfpSubWfReadNodeTypeEnum.ALL) {
            readSubItems = new String[]{READ_SUBNODE_TYPE};
        }
        WeaFormLayout readSubNodeLayout = this.buildFormLayout(this.READ_SUBNODES, SystemEnv.getHtmlLabelName(53713L, "主流程可查看子流程节点"), readSubItems);
        readSubNodeLayout.setHelpTip(getHelpTip());
        // The same layoutOtherParams map is shared by all three node rows. It places each help tip
        // after the label.
        readSubNodeLayout.setOtherParams(layoutOtherParams);
        readSubNodes.add(readSubNodeLayout);
        List<WeaFormLayout> isReadMain = new ArrayList<>();
        isReadMain.add(this.buildFormLayout(this.IS_READMAIN, SystemEnv.getHtmlLabelName(53714L, "子流程可查看主流程"), detailInfo.isReadMain() ? new String[]{this.IS_READMAIN, this.IS_READMAINCOMMENT} : new String[]{this.IS_READMAIN}));
        List<WeaFormLayout> readMainNodes = new ArrayList<>();
        String[] readMainItems = new String[]{READ_MAINNODE_TYPE, this.READ_MAINNODES};
        if (null == detailInfo.getReadMainNodeType() || detailInfo.getReadMainNodeType() == WfpSubWfReadNodeTypeEnum.ALL) {
            readMainItems = new String[]{READ_MAINNODE_TYPE};
        }
        WeaFormLayout readMainNodeLayout = this.buildFormLayout(this.READ_MAINNODES, SystemEnv.getHtmlLabelName(53715L, "子流程可查看主流程节点"), readMainItems);
        readMainNodeLayout.setHelpTip(getHelpTip());
        readMainNodeLayout.setOtherParams(layoutOtherParams);
        readMainNodes.add(readMainNodeLayout);
        List<WeaFormLayout> isReadParalle = new ArrayList<>();
        isReadParalle.add(this.buildFormLayout(this.IS_READPARALLE, SystemEnv.getHtmlLabelName(53716L, "平行流程可互相查看"), detailInfo.isReadParalle() ? new String[]{this.IS_READPARALLE, this.IS_READPARALLECOMMENT} : new String[]{this.IS_READPARALLE}));
        List<WeaFormLayout> readParalleNodes = new ArrayList<>();
        String[] readParalleItems = new String[]{READ_PARALLENODE_TYPE, this.READ_PARALLENODES};
        if (null == detailInfo.getReadParalleNodeType() || detailInfo.getReadParalleNodeType() == WfpSubWfReadNodeTypeEnum.ALL) {
            readParalleItems = new String[]{READ_PARALLENODE_TYPE};
        }
        WeaFormLayout readParalleNodeLayout = this.buildFormLayout(this.READ_PARALLENODES, SystemEnv.getHtmlLabelName(102927L, "平行流程可互相查看节点"), readParalleItems);
        readParalleNodeLayout.setHelpTip(getHelpTip());
        readParalleNodeLayout.setOtherParams(layoutOtherParams);
        readParalleNodes.add(readParalleNodeLayout);

        // Six rows in pairs for the sub, main and parallel relations: each switch row comes before
        // its node row.
        formLayout.add(readSub);
        formLayout.add(readSubNodes);
        formLayout.add(isReadMain);
        formLayout.add(readMainNodes);
        formLayout.add(isReadParalle);
        formLayout.add(readParalleNodes);
        return formLayout;
    }

    /**
     * Three localized lines joined with newlines explain the ALL, INCLUDE and EXCLUDE choices
     * shown in the node-type select. An empty INCLUDE list hides every node's opinions, and an
     * empty EXCLUDE list shows all of them.
     */
    private String getHelpTip() {
        String one = SystemEnv.getHtmlLabelName(104958L, "1、\"全部\"指所有的节点，包括后续新增的节点");
        String two = SystemEnv.getHtmlLabelName(104959L, "2、\"选择\"选择指可以选择部分节点，为空代表不查看任何一个节点的意见");
        String three = SystemEnv.getHtmlLabelName(104960L, "3、\"排除\"指可以排除部分节点，为空代表查看全部节点的意见");
        return String.format("%s\n%s\n%s", one, two, three);
    }

    /**
     * Every layout uses a label span of 8 grid columns.
     */
    private WeaFormLayout buildFormLayout(String id, String label, String[] items) {
        WeaFormLayout formLayout = new WeaFormLayout(id, label, null, items);
        formLayout.setLabelSpan(LAYOUT_LABEL_SPAN);
        return formLayout;
    }

    /**
     * Each item is keyed by the id its layout refers to. The three node-type selects share one
     * options list and default to its first entry, ALL.
     */
    private Map<String, WeaFormItem> getFormItem(String workflowId, String subWfId, String module) {
        Map<String, WeaFormItem> formItems = new HashMap<>();
        WeaFormItem id = new WeaFormItem(WeaFormItemType.INPUT);
        List<WeaFormOption> options = this.getReadNodeType();

        WeaFormItem readSub = new WeaFormItem(WeaFormItemType.SWITCH);
        WeaFormItem readSubNodeType = new WeaFormItem(WeaFormItemType.SELECT);
        readSubNodeType.setOptions(options);//options是要赋值的WeaFormOpition列表
        readSubNodeType.setValue(options.get(0).getId());
        WeaFormItem readSubNodes = new WeaFormItem(WeaFormItemType.BROWSER);
        // The sub-workflow and parallel browsers list nodes of subWfId within the given module,
        // while the main browser is built from workflowId alone.
        WeaBrowserBean subNodeBrowser = subWfSetUtil.getNodeBrowserBean(subWfId, module);
        readSubNodes.setBrowserBean(subNodeBrowser);

        WeaFormItem readMain = new WeaFormItem(WeaFormItemType.SWITCH);
        WeaFormItem readMainNodeType = new WeaFormItem(WeaFormItemType.SELECT);
        readMainNodeType.setOptions(options);//options是要赋值的WeaFormOption列表
        readMainNodeType.setValue(options.get(0).getId());
        WeaFormItem readMainNodes = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean mainNodeBrowser = subWfSetUtil.getNodeBrowserBean(workflowId);
        readMainNodes.setBrowserBean(mainNodeBrowser);


        WeaFormItem readParalle = new WeaFormItem(WeaFormItemType.SWITCH);
        WeaFormItem readParalleNodeType = new WeaFormItem(WeaFormItemType.SELECT);
        readParalleNodeType.setOptions(options);//options是要赋值的WeaFormOption列表
        readParalleNodeType.setValue(options.get(0).getId());
        WeaFormItem readParalleNodes = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean paralleNodeBrowser = subWfSetUtil.getNodeBrowserBean(subWfId, module);
        readParalleNodes.setBrowserBean(paralleNodeBrowser);

        List<WeaFormOption> optionSubComment = new ArrayList<>();
        // Each comment checkbox has a single option whose id equals its own item key. That is the
        // string getDetailSet puts in the value array when the flag is true.
        optionSubComment.add(new WeaFormOption(this.IS_READSUBCOMMENT, SystemEnv.getHtmlLabelName(150255L, "包含评论查看")));
        List<WeaFormOption> optionMainComment = new ArrayList<>();
        optionMainComment.add(new WeaFormOption(this.IS_READMAINCOMMENT, SystemEnv.getHtmlLabelName(150255L, "包含评论查看")));
        List<WeaFormOption> optionParalleComment = new ArrayList<>();
        optionParalleComment.add(new WeaFormOption(this.IS_READPARALLECOMMENT, SystemEnv.getHtmlLabelName(150255L, "包含评论查看")));

        WeaFormItem isReadSubComment = new WeaFormItem(WeaFormItemType.CHECKBOX);
        WeaFormItem isReadMainComment = new WeaFormItem(WeaFormItemType.CHECKBOX);
        WeaFormItem isReadParalleComment = new WeaFormItem(WeaFormItemType.CHECKBOX);
        isReadSubComment.setOptions(optionSubComment);
        isReadMainComment.setOptions(optionMainComment);
        isReadParalleComment.setOptions(optionParalleComment);

        formItems.put(this.IS_READSUBCOMMENT, isReadSubComment);
        formItems.put(this.IS_READMAINCOMMENT, isReadMainComment);
        formItems.put(this.IS_READPARALLECOMMENT, isReadParalleComment);

        formItems.put(this.ID, id);
        formItems.put(this.IS_READSUB, readSub);
        formItems.put(READ_SUBNODE_TYPE, readSubNodeType);
        formItems.put(this.READ_SUBNODES, readSubNodes);
        formItems.put(this.IS_READMAIN, readMain);
        formItems.put(READ_MAINNODE_TYPE, readMainNodeType);
        formItems.put(this.READ_MAINNODES, readMainNodes);
        formItems.put(this.IS_READPARALLE, readParalle);
        formItems.put(READ_PARALLENODE_TYPE, readParalleNodeType);
        formItems.put(this.READ_PARALLENODES, readParalleNodes);

        // 是否有管理权限
        boolean editAuth = pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(workflowId), user);
        // Every item becomes read-only when judgeAuth denies the user. Putting an item back under
        // a key that already exists only replaces the value, so the key set is not changed during
        // the loop.
        for (String key : formItems.keySet()) {
            WeaFormItem item = formItems.get(key);
            item.setReadOnly(!editAuth);
            formItems.put(key, item);
        }
        return formItems;
    }

    /**
     * Order matters: index 0, ALL, is the default value of every node-type select. The option ids
     * are the constant names of WfpSubWfReadNodeTypeEnum as strings. The labels are looked up by
     * each constant's getName() value, with a Chinese fallback.
     */
    private List<WeaFormOption> getReadNodeType() {
        List<WeaFormOption> options = new ArrayList<>();
        options.add(new WeaFormOption("ALL", SystemEnv.getHtmlLabelName(WfpSubWfReadNodeTypeEnum.ALL.getName(), "全部")));
        options.add(new WeaFormOption("INCLUDE", SystemEnv.getHtmlLabelName(WfpSubWfReadNodeTypeEnum.INCLUDE.getName(), "选择")));
        options.add(new WeaFormOption("EXCLUDE", SystemEnv.getHtmlLabelName(WfpSubWfReadNodeTypeEnum.EXCLUDE.getName(), "排除")));
        return options;
    }
}
