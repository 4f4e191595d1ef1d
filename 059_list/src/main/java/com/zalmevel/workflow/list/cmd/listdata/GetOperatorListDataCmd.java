/*
 * Loads operator rows in one batch for the given request ids, scoped to the user's tenant key.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.dao.flow.OperateTodoDao;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.util.CollectionUtils;

/**
 * <p>Description: 操作人列表查询</p>
 **/
public class GetOperatorListDataCmd extends AbstractCommand<List<RequestListDataVoEntity>> {

    @Resource
    private OperateTodoDao operateTodoDao;

    private List<Long> requestIds;

    public GetOperatorListDataCmd(List<Long> requestIds, WeaUser user) {
        this.requestIds = requestIds;
        this.user = user;
    }


    @Override
    public List<RequestListDataVoEntity> execute(CommandContext commandContext) {
        // A null or empty id list returns a new empty list, and the DAO is not called with an
        // empty id set.
        if (CollectionUtils.isEmpty(requestIds)) {
            return new ArrayList<>();
        }
        return operateTodoDao.getOperatorDataBatch(requestIds, user.getTenantKey());
    }
}
