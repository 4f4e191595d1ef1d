/*
 * After-save hook for a node menu's default sign text. It places the current language value, the
 * target id, the current time and the tenant in a fresh menu entity, and saves it through
 * updateNodeMenuDefaultSign. Other field values do nothing. Exceptions are logged, and true is
 * always returned.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangSaveExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangSaveExtendHandler;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 节点菜单默认标记多语言处理器
 */
@WfpMultiLangSaveExtendAnno(WfpMultiLangTableFieldConfEnum.wfp_node_menu_default_sign)
public class WfpNodeMenuDefaultSignMultilangHandler implements WfpMultiLangSaveExtendHandler {

    /**
     * The logger is named after the WfpMultiLangSaveExtendHandler interface rather than this
     * class, so its errors appear under that name.
     */
    private static Logger log = LoggerFactory.getLogger(WfpMultiLangSaveExtendHandler.class);

    @Autowired
    private NodeMenuDao nodeMenuDao;

    @Override
    public boolean handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId, WfpMultiLangSetEntity currentLangEntity, WeaUser user) {
        try {
            if (tablefield == WfpMultiLangTableFieldConfEnum.wfp_node_menu_default_sign) {
                // The entity holds only the four values set below, and the DAO receives it with
                // the rest left at defaults.
                WfpNodeMenuEntity nodeMenuEntity = new WfpNodeMenuEntity();
                nodeMenuEntity.setId(targetId);
                nodeMenuEntity.setDefaultSign(currentLangEntity.getFieldvalue());
                nodeMenuEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                nodeMenuEntity.setTenantKey(user.getTenantKey());
                nodeMenuDao.updateNodeMenuDefaultSign(nodeMenuEntity);
            }
        } catch (Exception e) {
            log.error("err", e);
        }
        // The handler returns true regardless of whether the update ran or threw.
        return true;
    }
}
