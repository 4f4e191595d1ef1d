/*
 * Builds the option lists, labels and node browser settings used when configuring draft opinions
 * on workflow path nodes, and normalizes a saved list of draft-opinion menu styles. Each option
 * pairs a string code with a localized label that SystemEnv looks up by label id, with a default
 * text as fallback. getTypeBfSignLabel maps those same codes back to a single label.
 * filterMenuStyleList relies on getMenuStyleByMenuKey to build default entries for menus missing
 * from a saved list. No method keeps state between calls.
 */
package com.zalmevel.workflow.engine.pathset.util;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.draftopinion.WfpDraftOpinionMenuStyleEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionMenuStyleEntity;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class WfpDraftOpinionUtil {
    /**
     * The same params map instance is passed as data, complete and dest-data params, so the
     * workflow id, sent as a string (42 becomes "42"), reaches all three requests of this
     * multi-select node browser.
     */
    public WeaBrowserBean getNodeBrowser(long workflowId) {
        WeaBrowserBean nodesBrowser = new WeaBrowserBean();
        nodesBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        nodesBrowser.setType("workflowPathNodeBrowser");
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId + "");
        nodesBrowser.setDataParams(params);
        nodesBrowser.setCompleteParams(params);
        nodesBrowser.setDestDataParams(params);
        nodesBrowser.setMultiple(Boolean.TRUE);
        nodesBrowser.setHasAdvanceSearch(Boolean.TRUE);
        return nodesBrowser;
    }

    public List<WeaFormOption> getOpinionType() {
        List<WeaFormOption> optionList = new ArrayList<>();
        optionList.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(178353, "多人编辑同一条意见")));
        optionList.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(178359, "一个人一条意见")));
        return optionList;
    }

    /**
     * Department ("0") is always offered, and subcompany ("2") only when the current user's tenant
     * supports subcompanies. Code "1" is never offered here, although getTypeBfSignLabel treats it
     * like 0.
     */
    public List<WeaFormOption> getConterSignType() {
        List<WeaFormOption> optionList = new ArrayList<>();
        optionList.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(100876, "部门")));
        boolean subcompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(OrgUtil.getCurrentUser().getTenantKey());
        if(subcompanySupport) {
            optionList.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(100887, "分部")));
        }
        return optionList;
    }

    public List<WeaFormOption> getTypeBfSignByDepart() {
        List<WeaFormOption> optionList = new ArrayList<>();
        optionList.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(178355, "所有部门可互相查看")));
        optionList.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(178360, "部门内可互相查看")));
        optionList.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(178357, "不允许互相查看")));
        return optionList;
    }

    public List<WeaFormOption> getTypeBfSignBySubCom() {
        List<WeaFormOption> optionList = new ArrayList<>();
        optionList.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(178351, "所有分部可互相查看")));
        optionList.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(178364, "分部内可互相查看")));
        optionList.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(178357, "不允许互相查看")));
        return optionList;
    }

    /**
     * Counter-sign type 0 or 1 selects department wording, and any other value selects subcompany
     * wording, so (2, 1) yields the within-subcompany label. Visibility code 2 has one label for
     * both types, and any visibility code other than 0, 1 or 2 returns an empty string.
     */
    public String getTypeBfSignLabel(int conterSignType, int typeBfSign) {
        String result = "";
        switch (typeBfSign) {
            case 0:
                result = (conterSignType == 0 || conterSignType == 1) ? SystemEnv.getHtmlLabelName(178355, "所有部门可互相查看") : SystemEnv.getHtmlLabelName(178351, "所有分部可互相查看");
                break;
            case 1:
                result = (conterSignType == 0 || conterSignType == 1) ? SystemEnv.getHtmlLabelName(178360, "部门内可互相查看") : SystemEnv.getHtmlLabelName(178364, "分部内可互相查看");
                break;
            case 2:
                result = SystemEnv.getHtmlLabelName(178357, "不允许互相查看");
                break;
        }
        return result;
    }

    /**
     * A key of zero or less skips the lookup and returns an empty string. Otherwise the node ids
     * stored under the key are converted to browser entries and their contents are joined with
     * commas. A null conversion result also gives an empty string.
     */
    public String getNodeName(long key, MultiDataSceneEnum sceneEnum, WeaUser user) {
        List<BrowserEntity> finishNodeBrowser = new ArrayList<>();
        if (key > 0) {
            List<Long> nodeList = MultiDataUtilNew.getData(key, sceneEnum, user);
            finishNodeBrowser = WfBrowserDataUtil.transformToBrowserData(nodeList, WfBrowserTypeEnum.PATH_NODE, user);
        }
        return null == finishNodeBrowser ? "" : finishNodeBrowser.stream().map(node -> node.getContent()).collect(Collectors.joining(","));
    }

    public List<WeaFormOption> getTypeAfSign() {
        List<WeaFormOption> optionList = new ArrayList<>();
        optionList.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(178354, "显示最后一次意见")));
        optionList.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(178352, "显示全部意见")));
        return optionList;
    }

    public List<WeaFormOption> getOperateType() {
        List<WeaFormOption> optionList = new ArrayList<>();
        optionList.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(58881, "所有人")));
        optionList.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(178358, "选择节点操作者")));
        return optionList;
    }

    /**
     * Linear search over the enum constants that returns null when no menu key equals the
     * argument, which includes a null argument.
     */
    public WfpDraftOpinionMenuStyleEnum getMenuStyleByMenuKey(String menuKey){
        for (WfpDraftOpinionMenuStyleEnum value : WfpDraftOpinionMenuStyleEnum.values()) {
            if (value.getMenuKey().equals(menuKey)){
                return value;
            }
        }
        return null;
    }

    /**
     * Drops deprecated menus, appends missing new menus with their defaults,
     * then sorts by order number and renumbers from zero.
     */
    public List<DraftOpinionMenuStyleEntity> filterMenuStyleList(List<DraftOpinionMenuStyleEntity> menuStyleEntityList,WeaUser user){

        // Menus with these keys are removed from saved lists.
        List<String> deprecatedMenuKeys = new ArrayList<>();
        deprecatedMenuKeys.add(WfpDraftOpinionMenuStyleEnum.SAVE.getMenuKey());

        // Menus with these keys are appended with enum defaults when a saved list lacks them.
        List<String> newAppendMenuKeys = new ArrayList<>();
        newAppendMenuKeys.add(WfpDraftOpinionMenuStyleEnum.FILL.getMenuKey());

        // The filter collects into a new list, so the caller's list keeps its members. The
        // entities themselves are shared, though, and their order numbers are overwritten further
        // down.
        List<DraftOpinionMenuStyleEntity> resultList = menuStyleEntityList.stream()
                .filter(entity -> !deprecatedMenuKeys.contains(entity.getMenuKey()))
                .collect(Collectors.toList());

        for (String newAppendMenuKey : newAppendMenuKeys) {
            // Checking for the key first lets a saved menu keep its stored style instead of
            // gaining a duplicate default entry.
            boolean match = resultList.stream().anyMatch(entity -> entity.getMenuKey().equals(newAppendMenuKey));

            if(!match){
                // The key comes from an enum constant, so this search finds a constant rather than
                // null.
                WfpDraftOpinionMenuStyleEnum menuStyleEnum = getMenuStyleByMenuKey(newAppendMenuKey);
                DraftOpinionMenuStyleEntity entity = DraftOpinionMenuStyleEntity.init(user);

                entity.setMenuInfoId(menuStyleEnum.getId());
                entity.setMenuName(SystemEnv.getHtmlLabelName(menuStyleEnum.getLabelId(),menuStyleEnum.getMenuName()));
                entity.setMenuColor(menuStyleEnum.getMenuColor());
                entity.setMenuFontColor(menuStyleEnum.getMenuFontColor());
                entity.setMenuBorderColor(menuStyleEnum.getMenuBorderColor());
                entity.setMenuKey(menuStyleEnum.getMenuKey());
                // The enum's order number places the appended menu among the saved ones for the
                // sort below. It is replaced during renumbering.
                entity.setMenuOrderNum(menuStyleEnum.getMenuOrderNum());

                resultList.add(entity);
            }
        }
        // Stream sorting of a list is stable, so entries with equal order numbers keep their
        // relative position. For example, a saved menu at 3 stays ahead of an appended menu at 3.
        resultList = resultList.stream()
                .sorted(Comparator.comparing(DraftOpinionMenuStyleEntity::getMenuOrderNum))
                .collect(Collectors.toList());

        // Renumbering makes the order numbers contiguous from zero. For example, saved orders 0, 2
        // and 5 left after SAVE is dropped become 0, 1 and 2.
        for (int i = 0; i < resultList.size() ; i++) {
            resultList.get(i).setMenuOrderNum(i);
        }
        return resultList;
    }

}
