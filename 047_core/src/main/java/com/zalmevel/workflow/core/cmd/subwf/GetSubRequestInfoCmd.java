/*
 * Looks up the sub-request records that belong to a list of main request ids within one tenant,
 * filtered by a delete-type value, and wraps them in a successful result.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取子流程事项信息
 *
 */
public class GetSubRequestInfoCmd extends AbstractCommonCommand<WeaResult<List<SubRequestInfoEntity>>> {

    @Autowired
    SubRequestDao subRequestDao;

    private List<Long> mainRequestIds;

    private String tenantKey;

    /**
     * Passed unchanged to the DAO query, which decides how it filters.
     */
    private int deleteType;


    public GetSubRequestInfoCmd(List<Long> mainRequestIds,String tenantKey,int deleteType) {
        this.mainRequestIds = mainRequestIds;
        this.tenantKey = tenantKey;
        this.deleteType = deleteType;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<List<SubRequestInfoEntity>> execute(CommandContext commandContext) {
        // A null or empty id list returns a successful empty list without calling the DAO, so
        // callers get an empty payload rather than null in that case.
        if(mainRequestIds == null || mainRequestIds.isEmpty()){
            return WeaResult.success(new ArrayList<>());
        }
        // The DAO result is wrapped as it is, with no null check or filtering here.
        List<SubRequestInfoEntity> requestBaseDts = subRequestDao.getSubRequestInfo(mainRequestIds,tenantKey,deleteType);
        return WeaResult.success(requestBaseDts);
    }
}
