/*
 * Runs a caller-built query and page against the auth DAO and returns the matching auth entities;
 * the command adds no conditions of its own.
 */
package com.zalmevel.workflow.pathdef.path.cmd.auth;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.auth.AuthInfoDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetByCusConditionCmd extends AbstractCommonCommand<List<WfpAuthEntity>> {

    /**
     * Package-private and set only by the constructor; the caller builds the wrapper and page and
     * keeps ownership of both.
     */
    QueryWrapper<WfpAuthEntity> queryWrapper;
    Page<WfpAuthEntity> page;

    public GetByCusConditionCmd(QueryWrapper<WfpAuthEntity> queryWrapper, Page<WfpAuthEntity> page, WeaUser user) {
        this.queryWrapper = queryWrapper;
        this.page = page;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Autowired
    private AuthInfoDao authInfoDao;

    @Override
    public List<WfpAuthEntity> execute(CommandContext commandContext) {
        // The result depends entirely on the supplied wrapper; the page is passed through
        // unchanged for the DAO to apply.
        return authInfoDao.selectByCusCondition(page, queryWrapper);
    }
}
