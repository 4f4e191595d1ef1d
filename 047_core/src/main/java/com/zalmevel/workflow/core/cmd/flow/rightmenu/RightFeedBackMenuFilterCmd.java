/*
 * Expands a node's right-side menu list with paired feedback variants. When feedback application
 * is on for the user, each menu set to operator-select feedback control whose type has a paired
 * no-feedback type is renamed with a "needs feedback" suffix. It is then followed by a copy that
 * carries the no-feedback type, a "no feedback" title and a fresh id. Each copy is also appended
 * to nodeMenuConfig, and the original menu entities are changed in place.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpFeedBackControlEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.flow.RequestFeedBackUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流转过程右侧菜单需反馈、不需反馈菜单
 */
public class RightFeedBackMenuFilterCmd extends AbstractCommand<List<WfpNodeMenuEntity>> {

    /**
     * Receives every generated no-feedback copy, so the caller's list is mutated and must accept
     * add().
     */
    private List<WfpNodeMenuEntity> nodeMenuConfig;

    private List<WfpNodeMenuEntity> nodeMenus;

    @Autowired
    RequestFeedBackUtil requestFeedBackUtil;

    public RightFeedBackMenuFilterCmd(List<WfpNodeMenuEntity> nodeMenuConfig, List<WfpNodeMenuEntity> nodeMenus, WeaUser user) {
        this.nodeMenuConfig = nodeMenuConfig;
        this.nodeMenus = nodeMenus;
        this.user = user;
    }

    @Override
    public List<WfpNodeMenuEntity> execute(CommandContext commandContext) {
        // When feedback application is off or there are no menus, the input list is returned
        // unchanged, with no renaming or copying.
        boolean isOpenWfpApplyFeedBack = requestFeedBackUtil.isOpenWfpApplyFeedBack(user);
        if(nodeMenus == null || !isOpenWfpApplyFeedBack){
            return nodeMenus;
        }
        List<WfpNodeMenuEntity> newMenus = new ArrayList<>();
        // Localized label wrapped in parentheses; the literal is the fallback text for label
        // 58112.
        String feedbackName = "("+ SystemEnv.getHtmlLabelName(58112L, user.getLanguageId(),user.getTenantKey(),"需反馈")+")";
        String unFeedbackName = "("+ SystemEnv.getHtmlLabelName(58113L, user.getLanguageId(),user.getTenantKey(),"不需反馈")+")";
        for (WfpNodeMenuEntity nodeMenu : nodeMenus) {
            int feedbackControl = nodeMenu.getFeedbackControl();
            // The original is added before any check, so menus that don't qualify keep their place
            // and order in the result.
            newMenus.add(nodeMenu);
            if(feedbackControl != WfpFeedBackControlEnum.OPERATOR_SELECT.getType()){
                continue;
            }
            WfpMenuType menutype = nodeMenu.getMenutype();
            WfpMenuType unFeedBackMenutype = WfpMenuType.getUnFeedBackMenu(menutype);
            if(unFeedBackMenutype == null){
                continue;
            }

            // With no custom titles and a menu type titled "Submit", the two menus become
            // "Submit(" + label 58112 + ")" and "Submit(" + label 58113 + ")".
            String  defaultTitle = menutype == null ? nodeMenu.getTitle() : menutype.getTitle(user.getLanguageId(),user.getTenantKey());
            String cusFeedbackTitle = DataTransUtil.null2String(nodeMenu.getCusFeedbackTitle());
            String cusNoFeedBackTitle = DataTransUtil.null2String(nodeMenu.getCusNoFeedBackTitle());
            // Renames the caller's own entity; a non-empty custom feedback title replaces the
            // generated one entirely.
            nodeMenu.setTitle("".equals(cusFeedbackTitle) ? (defaultTitle+ feedbackName): cusFeedbackTitle);
            WfpNodeMenuEntity unFeedBackMenu = new WfpNodeMenuEntity();
            // The copy is made after the rename and before the overrides below, so it inherits
            // every other property of the original.
            BeanUtils.copyProperties(nodeMenu, unFeedBackMenu);
            unFeedBackMenu.setMenutype(unFeedBackMenutype);
            unFeedBackMenu.setTitle("".equals(cusNoFeedBackTitle) ? (defaultTitle + unFeedbackName): cusNoFeedBackTitle);
            // A fresh id keeps the copy from sharing the original's id in the returned list and in
            // nodeMenuConfig.
            unFeedBackMenu.setId(IdGenerator.generate());
            newMenus.add(unFeedBackMenu);
            nodeMenuConfig.add(unFeedBackMenu);
        }
        return newMenus;
    }
}
