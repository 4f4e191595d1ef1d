/*
 * Fetches a single flow-page tab row by its id, limited to the calling user's tenant key.
 */
package com.zalmevel.workflow.engine.pathset.cmd.flowpage;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.flowpage.WfpFlowPageTabSetDao;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpFlowPageTabEntity;

import org.springframework.beans.factory.annotation.Autowired;

public class DoQueryTabDataByIdCmd extends AbstractCommonCommand <WfpFlowPageTabEntity> {

    @Autowired
    WfpFlowPageTabSetDao wfpFlowPageTabSetDao;

    /**
     * Row id to look up; it is passed to the DAO unchanged, together with the tenant key.
     */
    private Long id;

    public DoQueryTabDataByIdCmd(Long id,WeaUser user){
        this.user = user;
        this.id = id;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpFlowPageTabEntity execute(CommandContext commandContext) {
        // The tenant key is read from the user given to the constructor, so a null user fails here
        // with NullPointerException.
        return wfpFlowPageTabSetDao.queryById(id, user.getTenantKey());
    }
}
