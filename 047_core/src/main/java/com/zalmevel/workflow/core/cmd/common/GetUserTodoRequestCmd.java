/*
 * Fetches one page of request ids for the given user and tenant, reading across every sharded
 * request table. The sharding selection is set before the query and cleared afterwards, even when
 * the query throws.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.List;

import javax.annotation.Resource;

public class GetUserTodoRequestCmd extends AbstractCommand<List<Long>> {

    //页码
    private int currentPage = 1;
    //每页记录数
    private int pageSize = 500;

    @Resource
    private OperateSelectDao operateSelectDao;

    public GetUserTodoRequestCmd(int currentPage, int pageSize, WeaUser user) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.user = user;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        try{
            //设置所有分表节点
            RequestShardingTableUtil.setKeyWfcSpareType2All();
            Page<Long> page = new Page(this.currentPage,this.pageSize);
            // Turning off the count query means MyBatis-Plus runs only the page query, so the
            // page's total is not computed.
            page.setSearchCount(false);
            return this.operateSelectDao.findRequestIdByUserId(page,this.user.getUserId(),this.user.getTenantKey());
        }finally {
            // Clearing here in the finally keeps the all-shards setting from lasting past this
            // call, including when the query fails.
            RequestShardingTableUtil.removeKeyWfcSpareType();
        }
    }
}
