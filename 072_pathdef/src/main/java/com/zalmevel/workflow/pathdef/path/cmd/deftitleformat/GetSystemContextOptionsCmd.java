/*
 * Passes the workflow id, type and user set by the three-argument constructor to
 * WfpGetDefTitleUtil.getDefTitleUtil and returns its list of title column options unchanged.
 */
package com.zalmevel.workflow.pathdef.path.cmd.deftitleformat;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleColumsDto;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpGetDefTitleUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetSystemContextOptionsCmd extends AbstractCommonCommand<List<WfpTitleColumsDto>> {

    @Autowired
    WfpGetDefTitleUtil wfpGetDefTitleUtil;

    long workflowId;

    /**
     * A boxed Long passed through as given, so it can reach the util as null.
     */
    Long type;

    /**
     * Leaves workflowId at 0 and type and user unset.
     */
    public GetSystemContextOptionsCmd(){

    }

    public GetSystemContextOptionsCmd(long workflowId, Long type,WeaUser user){
        this.workflowId=workflowId;

        this.type=type;

        this.user=user;

    }
    @Override
    public List<WfpTitleColumsDto> execute(CommandContext commandContext) {

        // The util's result is returned as is, with no filtering or null handling here.
        return wfpGetDefTitleUtil.getDefTitleUtil(workflowId,type,user);

    }

    public BizLogContext getLogContext() {
        return null;
    }
}
