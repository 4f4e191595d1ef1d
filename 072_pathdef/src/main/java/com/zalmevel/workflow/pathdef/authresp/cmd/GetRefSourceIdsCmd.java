/*
 * Returns the source ids that WfpRespRefNodeDao.getRefSourceIds reports for the given ids within
 * the user's tenant key. Failures are logged and rethrown wrapped in a RuntimeException.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.authresp.dao.WfpRespRefNodeDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRefSourceIdsCmd extends AbstractCommonCommand<List<Long>> {
    private static Logger logger = LoggerFactory.getLogger(GetRefSourceIdsCmd.class);

   /**
    * Passed to the DAO as it is, so the DAO decides what a null or empty list gives back.
    */
   private List<Long> sourceIds;
    private WeaUser user;

    public GetRefSourceIdsCmd(List<Long> sourceIds, WeaUser user) {
        this.sourceIds = sourceIds;
        this.user = user;
    }

    @Autowired
    WfpRespRefNodeDao wfpRespRefNodeDao;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Long>  execute(CommandContext commandContext) {
        List<Long> result = new ArrayList<>();
        // Any failure, including a null user, is logged and rethrown so callers can tell an
        // error from having no references.
        try {
            result = wfpRespRefNodeDao.getRefSourceIds(sourceIds,user.getTenantKey());
        } catch (Exception e) {
            logger.error("GetRefSourceIdsCmd",e);
            throw new RuntimeException("GetRefSourceIdsCmd failed", e);
        }
        // The starting empty list is replaced by whatever the DAO returns, so a null from the DAO
        // is passed on as null.
        return result;
    }

}
