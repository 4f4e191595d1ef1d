/*
 * Looks up the source record of one workflow in the user's tenant. It returns the first row the
 * DAO finds, or null when the ID is not positive, the user is missing, or no row matches.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseSoureDao;
import com.zalmevel.workflow.pathdef.path.entity.base.WfpBaseSourceEntity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetBaseSourceCmd extends AbstractCommonCommand<WfpBaseSourceEntity> {

    private static Logger log = LoggerFactory.getLogger(GetBaseSourceCmd.class);
    private long workflowId;
    @Autowired
    private BaseSoureDao baseSoureDao;

    public GetBaseSourceCmd(long workflowId,WeaUser user){
        this.workflowId=workflowId;
        this.user=user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpBaseSourceEntity execute(CommandContext commandContext) {
        // Bad input is only logged; control falls through to the final return null, so callers
        // cannot tell it apart from a missing record.
        if(workflowId<=0||user==null){
            log.error("参数异常！=="+user);
        }else {
            List<WfpBaseSourceEntity> entityList = baseSoureDao.selectByWorkflowId(workflowId, user.getTenantKey());
            if(entityList.size()>0){
                // If several rows match, only the first one in DAO order is returned.
                return entityList.get(0);
            }
        }
        return null;
    }


}
