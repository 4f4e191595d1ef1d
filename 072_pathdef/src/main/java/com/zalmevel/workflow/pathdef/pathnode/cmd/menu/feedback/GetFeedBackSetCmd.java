/*
 * Builds the feedback-title DTO for one menu, holding a feedback title and a no-feedback title.
 * The feedback title starts as the stored menu row's title, or empty when the row is missing. It
 * is replaced by the title for the user's language from the menu language table when that entry
 * exists and is non-empty. The no-feedback title is resolved by WfpMultiLangUtil from its own
 * multi-language field, keyed by the menu id.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu.feedback;

import com.zalmevel.workflow.common.dto.pathdef.node.WfpNodeMenuFeedbackTitleDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuLanguageEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuLangDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFeedBackSetCmd extends AbstractCommonCommand<WfpNodeMenuFeedbackTitleDto> {


    private long menuId;


    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    NodeMenuDao nodeMenuDao;
    @Autowired
    NodeMenuLangDao nodeMenuLangDao;

    public GetFeedBackSetCmd(long menuId, WeaUser user) {
        this.menuId = menuId;
        this.user = user;

    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeMenuFeedbackTitleDto execute(CommandContext commandContext) {

        WfpNodeMenuFeedbackTitleDto result = new WfpNodeMenuFeedbackTitleDto();

        WfpNodeMenuEntity nodeMenuEntity = nodeMenuDao.getNodeMenuInfoById(menuId,user.getTenantKey());
        // Base fallback; a missing menu row gives an empty title rather than a failure.
        String feedback_title = (nodeMenuEntity != null) ? nodeMenuEntity.getTitle() : "";

        List<Long> menuIds = new ArrayList<>();
        menuIds.add(menuId);
        // Queried for a single menu and the user's language id; only the first returned row is
        // used.
        List<WfpNodeMenuLanguageEntity> nodeMenuLanguageEntityList = nodeMenuLangDao.getMenuLangSetByMenuIdsAndlangId(menuIds, user.getLanguageId(), user.getTenantKey());
        if(nodeMenuLanguageEntityList.size() > 0){
            WfpNodeMenuLanguageEntity wfpNodeMenuLanguageEntity = nodeMenuLanguageEntityList.get(0);
            // Example: a stored title "Approve" with a translated title of null or "" still yields
            // "Approve".
            if (!DataTransUtil.null2String(wfpNodeMenuLanguageEntity.getTitle()).equals("")) {
                feedback_title = wfpNodeMenuLanguageEntity.getTitle();
            }
        }

        // Unlike the feedback title, this value is not read from the menu row; it is resolved as a
        // multi-language field value for the menu id string.
        String no_feedback_title = wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_node_menu_no_feedback_title,menuId+"",user);
        result.setMenuId(menuId);
        result.setFeedbackCusTitle(feedback_title);
        result.setNoFeedbackCusTitle(no_feedback_title);
        return result;
    }

}
