/*
 * Returns one page of sub-workflow settings that match a list of ids, a workflow id and the user's
 * tenant. The guards match the batch lookup: a blank workflowId or an empty id list logs an error
 * and returns null. The paging parameters come from the caller's Page object. The Page returned by
 * the DAO is handed back without any enabled filter.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.List;

import org.elasticsearch.common.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetBatchSubWfSetPageCmd extends AbstractCommonCommand<Page<SubWfSetEntity>> {

    private static final Logger logger = LoggerFactory.getLogger(GetBatchSubWfSetPageCmd.class);

    private String workflowId;
    private List<Long> subWfSetIds;
    private WeaUser user;
    /**
     * Raw Page supplied by the caller, which carries the page settings into the DAO query.
     */
    private Page page;

    @Autowired
    SubWfSetDao subWfSetDao;

    public GetBatchSubWfSetPageCmd(String workflowId, List<Long> subWfSetIds, WeaUser user, Page page) {
        this.workflowId = workflowId;
        this.subWfSetIds = subWfSetIds;
        this.user = user;
        this.page = page;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Page<SubWfSetEntity> execute(CommandContext commandContext) {

        if (Strings.isNullOrEmpty(workflowId) ) {
            logger.error("param workflowId is null");
            return null;
        }
        if (subWfSetIds != null && !subWfSetIds.isEmpty()) {
            // The workflowId string is converted to a long before the query. The DAO result is
            // returned directly, so it may be null.
            Page subWfSets = subWfSetDao.getSetByPage(subWfSetIds, DataTransUtil.getLongValue(workflowId), user.getTenantKey(), page);
            return subWfSets;
        } else {
            // An empty id list follows this path too, not only a null one.
            logger.error("param subWfSetIds is null");
            return null;
        }
    }
}
