/*
 * Looks up one Long for a single request and user from operate records whose remark state is in
 * the to-view set, returning -1 when the input is incomplete. The query is built here and run by
 * the injected operate DAO under the user's tenant key.
 */
package com.zalmevel.workflow.list.builddata.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateBaseDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * 获取某用户查看某请求所需的临时证件用户
 *
 */
public class GetNeedToTempUser4ReadCmd extends AbstractRequestListBuildDataCmd<Long> {

    private Long requestId;
    private WeaUser user;


    public GetNeedToTempUser4ReadCmd(long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Autowired
    RequestListOperateBaseDao operateBaseDao;

    @Override
    public Long execute(CommandContext commandContext) {
        // Checked before any query: a null or negative request id, no user, a user id of zero or
        // less, or an empty tenant key all return -1, while a request id of 0 still passes.
        if (requestId == null || requestId < 0 || user == null || user.getUserId() == null || user.getUserId() <= 0 || StringUtils.isEmpty(user.getTenantKey())) {
            return -1l;
        }
        //查询当前用户对所查看流程的待查看操作记录
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        // The conditions are joined with AND: rows for this user as master, for this request, that
        // are not deleted (delete_type 0).
        queryWrapper.eq("user_master_id",user.getUserId());
        queryWrapper.eq("requestid",requestId);
        // Only remark states listed by OperateRemarkEnum.getToViewRemarks match, through an IN
        // clause.
        queryWrapper.in("isremark", OperateRemarkEnum.getToViewRemarks());
        queryWrapper.eq("delete_type",0);

        // The tenant key goes to the DAO apart from the wrapper, and the DAO's Long is returned as
        // is.
        return operateBaseDao.selectToViewUserIdsNew(queryWrapper,user.getTenantKey());

    }
}
