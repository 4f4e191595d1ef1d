/*
 * Loads the base info records of several requests for the user's tenant. It then hands the ids and
 * the loaded list to RequestCommonUtil.payShardingRequestBaseInfo along with the BASE DAO method,
 * and returns the same list object afterwards.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.docShare;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.constant.daoMethod.WfcDaoMethodEnum;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestBaseInfoByRequestIdsCmd extends AbstractCommand<List<RequestBaseInfoEntity>> {
    @Autowired
    private RequestBaseDao requestBaseDao;
    @Autowired
    private RequestCommonUtil requestCommonUtil;

    private List<Long> requestIds;

    public GetRequestBaseInfoByRequestIdsCmd(List<Long> requestIds, WeaUser user) {
        this.requestIds = requestIds;
        this.user = user;
    }

    @Override
    public List<RequestBaseInfoEntity> execute(CommandContext commandContext) {
        // The sharding table key is set before the DAO query, so both the query and the following
        // sharding call run with it already in place.
        RequestShardingTableUtil.setKeyWfcSpareType2Recent();
        List<RequestBaseInfoEntity> requestBaseInfoEntityList = requestBaseDao.findByRequestIds(requestIds,
                this.user.getTenantKey());
        requestCommonUtil.payShardingRequestBaseInfo(WfcDaoMethodEnum.BASE, requestIds, requestBaseInfoEntityList,
                0L, this.user);
        return requestBaseInfoEntityList;
    }
}
