/*
 * Returns a count of sub-request tasks wrapped in a success result. When isMain is explicitly
 * false, the request id names a sub request, so its sub-request record is read to find the main
 * request and detail set, and the parallel count is taken for that pair. Otherwise the sync count
 * is taken for the request id itself.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestTaskDao;

import javax.annotation.Resource;

public class GetAsyncSubRequestCountCmd extends AbstractCommonCommand<WeaResult> {

    @Resource
    SubRequestTaskDao subRequestTaskDao;

    @Resource
    SubRequestDao subRequestDao;

    private String requestId;
    private WeaUser user;
    private Boolean isMain;

    public GetAsyncSubRequestCountCmd(String requestId, Boolean isMain, WeaUser user) {
        this.isMain = isMain;
        this.requestId = requestId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        int count = 0;
        // A null isMain is treated like true and goes to the sync-count branch.
        if(isMain != null && isMain == false){
            SubRequestInfoEntity subRqeId = subRequestDao.getSubRequestInfoBySubRqeId(requestId, user.getTenantKey());
            count = subRequestTaskDao.getParallelCountBySubRequestId(subRqeId.getMainRequestId(),subRqeId.getSubSetDetailId(),user.getTenantKey());
        }else {
            count = subRequestTaskDao.getSyncCount(requestId, null, user.getTenantKey());
        }
        return WeaResult.success(count);
    }
}
