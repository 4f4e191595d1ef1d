/*
 * After-save hook for a node link's tips text. It copies the current language value into a partial
 * link entity that holds id, tips, update time and tenant, then writes it through
 * updateNodeLinkTipsInfo. Any other field is ignored. Exceptions are logged, and the handler
 * returns true in every case.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangSaveExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangSaveExtendHandler;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 连线提示信息多语言处理器
 */
@WfpMultiLangSaveExtendAnno(WfpMultiLangTableFieldConfEnum.wfp_link_tips_info)
public class WfpLinkTipsInfoMultilangHandler implements WfpMultiLangSaveExtendHandler {

    private static Logger log = LoggerFactory.getLogger(WfpLinkTipsInfoMultilangHandler.class);

    /**
     * Performs the tips update for the link row identified by the target id.
     */
    @Autowired
    private NodeLinkDao nodeLinkDao;

    @Override
    public boolean handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId, WfpMultiLangSetEntity currentLangEntity, WeaUser user) {
        try {
            if (tablefield == WfpMultiLangTableFieldConfEnum.wfp_link_tips_info) {
                // Only id, tips info, update time and tenant are set. The other fields stay at the
                // defaults of a new entity.
                WfpNodeLinkEntity wfpNodeLinkEntity = new WfpNodeLinkEntity();
                wfpNodeLinkEntity.setId(targetId);
                wfpNodeLinkEntity.setTipsInfo(currentLangEntity.getFieldvalue());
                wfpNodeLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfpNodeLinkEntity.setTenantKey(user.getTenantKey());
                nodeLinkDao.updateNodeLinkTipsInfo(wfpNodeLinkEntity);
            }
        } catch (Exception e) {
            log.error("err", e);
        }
        // True is returned even after a logged failure, so a caller cannot tell success from
        // failure through this value.
        return true;
    }
}
