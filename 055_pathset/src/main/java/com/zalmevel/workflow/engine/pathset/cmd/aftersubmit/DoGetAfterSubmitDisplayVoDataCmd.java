/*
 * Fetches the after-submit display view object for one workflow within the user's tenant, using a
 * single DAO call. The result is returned unchanged, including null. Unlike
 * DoGetAfterSubmitDisplayDataCmd, it has no global branch and always queries by workflow id.
 */
package com.zalmevel.workflow.engine.pathset.cmd.aftersubmit;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.aftersubmit.vo.WfpAfterSubmitDisplayVo;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.aftersubmit.WfpAfterSubmitDisplayDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoGetAfterSubmitDisplayVoDataCmd extends AbstractCommonCommand<WfpAfterSubmitDisplayVo> {

    private static Logger log = LoggerFactory.getLogger(DoGetAfterSubmitDisplayVoDataCmd.class);

    private Long workflowId;
    @Autowired
    WfpAfterSubmitDisplayDao wfpAfterSubmitDisplayDao;

    public DoGetAfterSubmitDisplayVoDataCmd(Long workflowId,WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpAfterSubmitDisplayVo execute(CommandContext commandContext) {
        // The tenant key is read from the user given to the constructor, so a null user fails here
        // and not at construction.
        return wfpAfterSubmitDisplayDao.getAfterSubmitDisplayVoData(this.workflowId,this.user.getTenantKey()) ;
    }
}
