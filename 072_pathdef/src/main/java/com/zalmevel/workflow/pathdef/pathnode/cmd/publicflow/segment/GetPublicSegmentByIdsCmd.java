/*
 * Loads public flow segments by a list of ids for the user's tenant, either as plain rows or with
 * text localized to the user's language. execute returns a new empty list for an empty id list
 * without calling the DAO. Otherwise needMultiLang chooses the query path.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetPublicSegmentByIdsCmd extends AbstractCommonCommand<List<WfpPublicFlowSegmentEntity>> {

    private static Logger log = LoggerFactory.getLogger(GetPublicSegmentByIdsCmd.class);

    /**
     * Must be non-null, because execute calls size() on it first.
     */
    private List<Long> segmentIds;
    // 是否需要获取多语言信息
    private boolean needMultiLang;
    @Autowired
    private PublicFlowSegmentDao segmentDao;

    public BizLogContext getLogContext() {
        return null;
    }

    public GetPublicSegmentByIdsCmd(List<Long> segmentIds, boolean needMultiLang, WeaUser user) {
        this.segmentIds = segmentIds;
        this.needMultiLang = needMultiLang;
        this.user = user;
    }

    @Override
    public List<WfpPublicFlowSegmentEntity> execute(CommandContext commandContext) {
        if (segmentIds.size() == 0) {
            return new ArrayList<>();
        }
        // The multi-language path builds its own filter on tenant, delete_type 0 and id in
        // segmentIds, and WorkflowPageUtil.wrapperIn builds the IN clause. The plain path passes
        // only the ids and the tenant to selectByIds and adds no delete_type condition here.
        if (needMultiLang) {
            QueryWrapper<WfpPublicFlowSegmentEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("a.tenant_key", user.getTenantKey());
            queryWrapper.eq("a.delete_type", 0);
            WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", segmentIds);
            return segmentDao.selectWithMultiLang(null, queryWrapper, user.getLanguageId(), user.getTenantKey());
        } else {
            return segmentDao.selectByIds(segmentIds, user.getTenantKey());
        }
    }
}
