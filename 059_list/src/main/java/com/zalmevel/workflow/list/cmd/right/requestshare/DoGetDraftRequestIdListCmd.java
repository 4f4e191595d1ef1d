/*
 * Narrows a list of request ids to the ones the DAO returns as drafts for the user's tenant. It
 * builds a MyBatis-Plus query with a tenant match, an IN on request id, and the draft dimension
 * SQL when that is non-empty.
 */
package com.zalmevel.workflow.list.cmd.right.requestshare;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.sharelist.RequestShareDao;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class DoGetDraftRequestIdListCmd extends AbstractCommand<List<Long>> {

    private List<Long> requestIdList;

    public DoGetDraftRequestIdListCmd(List<Long> requestIdList, WeaUser user) {
        this.requestIdList = requestIdList;
        this.user = user;
    }

    @Autowired
    private RequestShareDao requestShareDao;

    @Override
    public List<Long> execute(CommandContext commandContext) {
        // Null or empty input returns an immutable empty list without querying the database.
        if (!CollectionUtils.isEmpty(requestIdList)) {
            QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("t1.tenant_key", user.getTenantKey());
            WorkflowPageUtil.wrapperIn(queryWrapper, "t1.requestid", requestIdList, true);
            String draftDimensionSql = RequestListDimensionUtil.getDraftDimensionSql(false);
            // The condition is false for an empty fragment, so no blank clause is added.
            queryWrapper.apply(!StringUtils.isEmpty(draftDimensionSql), draftDimensionSql);
            return requestShareDao.getDraftRequestIdList(queryWrapper);
        } else {
            return Collections.emptyList();
        }
    }
}
