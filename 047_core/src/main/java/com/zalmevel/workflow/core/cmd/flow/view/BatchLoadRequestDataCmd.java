/*
 * Loads the base records for a batch of request ids and attaches each record's form info. The
 * sharding table key is set first, then the DAO query runs. The sharding helper is then handed the
 * ids and the fetched list, and only afterwards are form infos built for each record.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.RequestFormInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.constant.daoMethod.WfcDaoMethodEnum;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.form.util.RequestFormInfoUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class BatchLoadRequestDataCmd extends AbstractCommand<List<RequestBaseInfoEntity>> {

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    RequestFormInfoUtil formInfoUtil;
    @Autowired
    private RequestCommonUtil requestCommonUtil;
    private List<Long> requestIds;

    public BatchLoadRequestDataCmd(List<Long> requestIds, WeaUser user) {
        this.requestIds = requestIds;
        this.user = user;
    }


    @Override
    public List<RequestBaseInfoEntity> execute(CommandContext commandContext) {
        // Set before the DAO query so that the query and the sharding helper both run under this
        // key.
        RequestShardingTableUtil.setKeyWfcSpareType2Recent();

        List<RequestBaseInfoEntity> requestBaseList = requestBaseDao.findByRequestIdsNeedDelete(requestIds, user.getTenantKey());

	    // Receives the same list the DAO returned, before the empty check. Any changes it makes to
	    // the list are seen by the loop below.
	    requestCommonUtil.payShardingRequestBaseInfo(WfcDaoMethodEnum.BASE_NEED_DELETE,requestIds,requestBaseList,0L,user);


        // A null or empty list skips form loading and is returned as is, so callers may receive
        // null.
        if(requestBaseList == null || requestBaseList.size() == 0){
            return requestBaseList;
        }

        for(RequestBaseInfoEntity requestBase : requestBaseList){
            long workflowId = requestBase.getWorkflowId();
            // One form-info build runs per record, so the cost grows with the batch size. The same
            // user is passed to every build.
            List<RequestFormInfoEntity> formInfos = formInfoUtil.buildFormInfo(requestBase.getRequestId(),workflowId,user);
            requestBase.setFormInfos(formInfos);
        }

        return requestBaseList;
    }

}
