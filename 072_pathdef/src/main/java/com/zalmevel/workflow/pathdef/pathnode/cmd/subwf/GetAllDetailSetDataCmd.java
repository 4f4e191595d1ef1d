/*
 * Returns, wrapped in a success result, every subflow detail setting the DAO finds for the
 * workflow id and tenant key given to the constructor. execute performs no permission check and
 * never builds a failure result; whatever list the DAO returns, empty or not, is passed through
 * unchanged.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetAllDetailSetDataCmd extends AbstractCommonCommand<WeaResult<List<SubWfDetailSetEntity>>> {

    @Autowired
    SubWfSetDao subWfSetDao;

    @Autowired
    PathAuthUtil pathAuthUtil;

    private String workflowId;

    private String tenantKey;

    public GetAllDetailSetDataCmd( String workflowId , String tenantKey) {
        this.workflowId = workflowId;
        this.tenantKey = tenantKey;
    }

    @Override
    public BizLogContext getLogContext(){
        return null;
    }

    @Override
    public WeaResult<List<SubWfDetailSetEntity>> execute(CommandContext commandContext) {
        // The workflow id is passed as the string received, without conversion to a number.
        List<SubWfDetailSetEntity> detailSets = subWfSetDao.getAllDetailSetData(workflowId, tenantKey);
        return WeaResult.success(detailSets);
    }
}
