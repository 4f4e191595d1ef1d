/*
 * Fetches a single public flow segment for the user's tenant, optionally with localized text and
 * optionally including deleted rows. A non-positive id yields null without any query. Otherwise
 * needMultiLang picks between two DAO reads, and both receive needDeleted.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetPublicSegmentCmd extends AbstractCommonCommand<WfpPublicFlowSegmentEntity> {

    private static Logger log = LoggerFactory.getLogger(GetPublicSegmentCmd.class);

    private long segmentId;
    // 是否需要获取多语言信息
    private boolean needMultiLang;
    @Autowired
    private PublicFlowSegmentDao segmentDao;

    // 是否需要返回已删除信息,默认为否
    private boolean needDeleted;

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Same as the four-argument form with needDeleted set to false.
     */
    public GetPublicSegmentCmd(long segmentId, boolean needMultiLang, WeaUser user) {
        this.segmentId = segmentId;
        this.needMultiLang = needMultiLang;
        this.user = user;
        this.needDeleted = false;
    }

    public GetPublicSegmentCmd(long segmentId, boolean needMultiLang, WeaUser user, boolean needDeleted) {
        this.segmentId = segmentId;
        this.needMultiLang = needMultiLang;
        this.user = user;
        this.needDeleted = needDeleted;
    }

    @Override
    public WfpPublicFlowSegmentEntity execute(CommandContext commandContext) {
        // Callers must handle null for ids of zero or below. They must also handle whatever the
        // DAO returns for an unknown id.
        if (segmentId <= 0) {
            return null;
        }
        if (needMultiLang) {
            // The multi-language read also takes the user's language id, which selects the
            // localized text.
            return segmentDao.selectWithMultiById(segmentId, user.getTenantKey(), user.getLanguageId(), needDeleted);
        } else {
            return segmentDao.selectByIdAndDeleteType(segmentId, user.getTenantKey(), needDeleted);
        }
    }
}
