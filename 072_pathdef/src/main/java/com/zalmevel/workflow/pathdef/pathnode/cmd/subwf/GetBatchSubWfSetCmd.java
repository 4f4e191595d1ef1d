/*
 * Fetches sub-workflow settings by id for the user's tenant and keeps only the enabled ones.
 * execute first requires a non-empty workflowId, then a non-empty id list. When either check
 * fails, it logs an error and returns null rather than an empty list. Callers must therefore
 * handle null as well as a filtered list.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.List;
import java.util.stream.Collectors;

import org.elasticsearch.common.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetBatchSubWfSetCmd extends AbstractCommonCommand<List<SubWfSetEntity>> {

    private static final Logger logger = LoggerFactory.getLogger(GetBatchSubWfSetCmd.class);

    private String workflowId;
    private List<Long> subWfSetIds;
    private WeaUser user;

    @Autowired
    SubWfSetDao subWfSetDao;

    public GetBatchSubWfSetCmd(String workflowId, List<Long> subWfSetIds, WeaUser user) {
        this.workflowId = workflowId;
        this.subWfSetIds = subWfSetIds;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<SubWfSetEntity> execute(CommandContext commandContext) {

        // Elasticsearch Strings.isNullOrEmpty treats both null and "" as missing.
        if (Strings.isNullOrEmpty(workflowId) ) {
            logger.error("param workflowId is null");
            return null;
        }
        // An empty list is handled the same way as null: it logs and returns null.
        if (subWfSetIds != null && !subWfSetIds.isEmpty()) {
            List<SubWfSetEntity> subWfSets = subWfSetDao.getSetByIds(subWfSetIds, user.getTenantKey());

            // A null DAO result is returned unchanged as null.
            if (subWfSets != null) {
                // Keeps only entities whose isEnable is true. For example, three ids with one
                // disabled setting yield a two-element list.
                subWfSets = subWfSets.stream().filter(e -> e.isEnable()).collect(Collectors.toList());
            }
            return subWfSets;
        } else {
            logger.error("param subWfSetIds is null");
            return null;
        }
    }
}
