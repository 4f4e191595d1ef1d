/*
 * Returns a small DTO with the workflow ID and request ID of one approval record, looked up by
 * record ID within the user's tenant. execute sets the requested ID on the result first. Callers
 * therefore always get an object carrying that ID, even when the input is invalid or no record is
 * found, and in those cases the other fields stay unset.
 */
package com.zalmevel.workflow.engine.applyset.cmd.pathapprove;

import com.zalmevel.workflow.common.dto.pathdef.path.WfpPathApproveRecordDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.applyset.dao.pathapprove.PathApproveRecordDao;
import com.zalmevel.workflow.engine.applyset.entity.pathapprove.WfpPathApproveRecordEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetPathApproveRecordRpcCmd extends AbstractCommonCommand<WfpPathApproveRecordDto> {

    private static final Logger log = LoggerFactory.getLogger(GetPathApproveRecordRpcCmd.class);

    @Autowired
    private PathApproveRecordDao recordDao;

    /**
     * This is the record's primary key, and a value of zero or less is treated as invalid input.
     */
    private long id;

    public GetPathApproveRecordRpcCmd(long id, WeaUser user) {
        this.id = id;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpPathApproveRecordDto execute(CommandContext commandContext) {
        WfpPathApproveRecordDto result = new WfpPathApproveRecordDto();
        result.setId(id);
        if( id <= 0 || user == null){
            log.error("params is empty==id:"+id+"=user:"+user);
            return result;
        }

        // The lookup uses the record ID and the tenant key. A null result leaves workflowId and
        // requestId unset on the DTO.
        WfpPathApproveRecordEntity recordEntity = recordDao.selectByIdWithOutDeleteType(id, user.getTenantKey());
        if(recordEntity != null){
            result.setWorkflowId(recordEntity.getWorkflowId());
            result.setRequestId(recordEntity.getRequestId());
        }

        return result;
    }
}
