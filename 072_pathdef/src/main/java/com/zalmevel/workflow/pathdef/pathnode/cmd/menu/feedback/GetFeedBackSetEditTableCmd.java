/*
 * Produces the editable two-row table for setting the custom titles of a menu's feedback and
 * no-feedback options. The feedback row's input value and extra params come from WfpNodeMenuUtil,
 * seeded with the menu's stored title. The no-feedback row's value and params come from
 * WfpMultiLangUtil for the no-feedback title field. The table has a menuType column and a
 * customTitle column, and customTitle is mapped to a CUSTOM form item through formItemProps.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu.feedback;

import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFeedBackSetEditTableCmd extends AbstractCommonCommand<EditTableEntity<Map<String,Object>>> {


    private long menuId;
    private long nodeId;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    NodeMenuDao nodeMenuDao;

    @Autowired
    WfpNodeMenuUtil wfpNodeMenuUtil;

    @Autowired
    WfpComInfoUtil wfpComInfoUtil;

    public GetFeedBackSetEditTableCmd(long menuId,long nodeId, WeaUser user) {
        this.menuId = menuId;
        this.nodeId = nodeId;
        this.user = user;

    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public EditTableEntity<Map<String, Object>> execute(CommandContext commandContext) {

        EditTableEntity<Map<String, Object>> editTableEntity = new EditTableEntity<>();
        List<Map<String, Object>> feedbackList = new ArrayList<>();


        WfpNodeMenuEntity nodeMenuEntity = nodeMenuDao.getNodeMenuInfoById(menuId, user.getTenantKey());
        wfpComInfoUtil.getWfpNodeBaseComInfo(nodeId,user);

        // The helper takes a map from menu id to base title, so the stored title, or "" when the
        // menu row is missing, is what the multi-language input is built from.
        Map<Long, String> menuLangMap = new HashMap<>();
        menuLangMap.put(menuId, nodeMenuEntity != null ? nodeMenuEntity.getTitle() : "");
        Map<Long, WfpMultilangInputValueEntity> multilangInputValueEntityMap =
                wfpNodeMenuUtil.getNodeMenuTitleLang4Set(menuLangMap, Arrays.asList(menuId), user);

        // If the helper returns no entry for this menu, an empty input value with empty other
        // params is used, so the feedback row is still built.
        WfpMultilangInputValueEntity wfpMultilangInputValueEntity = multilangInputValueEntityMap.getOrDefault(menuId, new WfpMultilangInputValueEntity("", new HashMap<>()));
        String feedbackInputValue = wfpMultilangInputValueEntity.getInputValue();

        //兼容多语言
        String noFeedbackInputValue = wfpMultiLangUtil.replaceMutiLangValue4Set(WfpMultiLangTableFieldConfEnum.wfp_node_menu_no_feedback_title, Long.valueOf(menuId), user);

        // Each row carries type to tell the two rows apart, customTitle as the editable value,
        // customTitleOtherParams with the multi-language extras, and menuType as the displayed
        // label.
        Map<String, Object> feedbackMap = new HashMap<>();
        feedbackMap.put("type", "feedback");
        feedbackMap.put("customTitle", feedbackInputValue);
        feedbackMap.put("customTitleOtherParams", wfpMultilangInputValueEntity.getOtherParams());
        feedbackMap.put("menuType", SystemEnv.getHtmlLabelName(58112L, "需反馈"));

        Map<String, Object> noFeedbackMap = new HashMap<>();
        noFeedbackMap.put("type", "nofeedback");
        noFeedbackMap.put("customTitle", noFeedbackInputValue);
        // For the no-feedback row the extras come from isSetLocale4FormOtherParam rather than from
        // a helper entity, matching how its value was obtained above.
        noFeedbackMap.put("customTitleOtherParams", wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_node_menu_no_feedback_title, menuId, user));
        noFeedbackMap.put("menuType",SystemEnv.getHtmlLabelName(58113L,"不需反馈"));

        // Row order is fixed: the feedback row first, then the no-feedback row.
        feedbackList.add(feedbackMap);
        feedbackList.add(noFeedbackMap);

        editTableEntity.setData(feedbackList);

        // Column keys menuType and customTitle match the row map keys. Only the customTitle column
        // gets a non-empty third argument, and it matches the formItemProps key set below.
        editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(57446L,"操作菜单"), "menuType", ""));
        editTableEntity.getColumns().add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(64929L,"自定义名称") , "customTitle", "customTitle"));


        EditTableComEntity customTitleCom = new EditTableComEntity(WeaFormItemType.CUSTOM);
        editTableEntity.getFormItemProps().put("customTitle", customTitleCom);
        return editTableEntity;
    }

}
