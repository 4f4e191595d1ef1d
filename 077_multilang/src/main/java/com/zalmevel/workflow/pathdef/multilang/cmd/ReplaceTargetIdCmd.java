/*
 * Repoints the multilingual rows of one table field from an old target id to a new one. The change
 * is scoped to the user's tenant and stamped with the current date. It then clears the whole field
 * cache and returns true.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ReplaceTargetIdCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger logger = LoggerFactory.getLogger(ReplaceTargetIdCmd.class);

    private long targetId;

    private long new_targetId;

    private String tablefield;

    @Autowired
    WfpMultilangSetDao wfpMultilangSetDao;

    @Autowired
    WfpMultilangSetCache wfpMultilangSetCache;

    public ReplaceTargetIdCmd(long targetId , long new_targetId , String tablefield, WeaUser user) {
        this.targetId = targetId;
        this.new_targetId = new_targetId;
        this.tablefield = tablefield;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        logger.info("tablefield:"+tablefield+" target_id:"+targetId+"  new_targetId:"+new_targetId+"user:"+user.getTenantKey());
        // Both ids are passed as decimal strings, so 1001 becomes "1001", and the table is chosen
        // from tablefield.
        wfpMultilangSetDao.replaceTargetId(WfpMultiLangTableUtil.getMultiLangTable(tablefield),tablefield,targetId+"" , new_targetId+"",user.getTenantKey() , DateTimeUtil.getCurrentDate());
        // Entries cached under the old target id no longer match the moved rows, so the whole
        // field cache is dropped rather than single keys.
        wfpMultilangSetCache.delAllMultilangsetCache(tablefield);
        return true;
    }
}
