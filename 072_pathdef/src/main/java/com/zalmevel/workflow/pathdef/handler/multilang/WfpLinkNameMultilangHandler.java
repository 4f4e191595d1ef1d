/*
 * After-save hook for a node link's name. It writes the current language value into the link row
 * through a partial entity that holds only id, name, update time and tenant. It then calls the
 * default multilingual helper for that link. An exception in either step is logged, and the
 * handler still returns true.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.util.DefaultMultiLangUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangSaveExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangSaveExtendHandler;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 连线名称多语言处理器
 */
@WfpMultiLangSaveExtendAnno(WfpMultiLangTableFieldConfEnum.wfp_link_linkname)
public class WfpLinkNameMultilangHandler implements WfpMultiLangSaveExtendHandler {

    private static Logger log = LoggerFactory.getLogger(WfpLinkNameMultilangHandler.class);

    /**
     * Writes the new link name to storage.
     */
    @Autowired
    private NodeLinkDao nodeLinkDao;
    /**
     * Runs the default-language follow-up for the link once its name is saved.
     */
    @Autowired
    private DefaultMultiLangUtil defaultMultiLangUtil;

    @Override
    public boolean handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId, WfpMultiLangSetEntity currentLangEntity, WeaUser user) {
        try {
            if (tablefield == WfpMultiLangTableFieldConfEnum.wfp_link_linkname) {
                // The fresh entity carries only the four fields set below. Every other field keeps
                // its default, and how the DAO treats those is up to updateNodeLinkName.
                WfpNodeLinkEntity wfpNodeLinkEntity = new WfpNodeLinkEntity();
                wfpNodeLinkEntity.setId(targetId);
                wfpNodeLinkEntity.setLinkName(currentLangEntity.getFieldvalue());
                wfpNodeLinkEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfpNodeLinkEntity.setTenantKey(user.getTenantKey());
                nodeLinkDao.updateNodeLinkName(wfpNodeLinkEntity);
                // This runs only after the update returns. If the update throws, this step is
                // skipped and the error goes to the log.
                defaultMultiLangUtil.handleLinkName(targetId, user);
            }
        } catch (Exception e) {
            log.error("err", e);
        }
        // The result is true whether the update succeeded, was skipped for another field, or
        // threw.
        return true;
    }
}
