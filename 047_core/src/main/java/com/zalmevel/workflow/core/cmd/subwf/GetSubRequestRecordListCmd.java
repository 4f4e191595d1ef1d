/*
 * Returns one page of sub-request task records for the user's tenant, with the paging values taken
 * from the request value object.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestRecordVo;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestTaskEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestTaskDao;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetSubRequestRecordListCmd extends AbstractCommonCommand<WeaResult> {
    private static final Logger logger = LoggerFactory.getLogger(GetSubRequestRecordListCmd.class);
    @Resource
    SubRequestTaskDao subRequestTaskDao;

    private SubRequestRecordVo param;


    private WeaUser user;

    /**
     * Only stores the query object and user; nothing is read until execute.
     */
    public GetSubRequestRecordListCmd(SubRequestRecordVo param, WeaUser user) {

        this.param = param;

        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        // Current page and page size are parsed from the parameter object, with no defaults passed
        // here.
        Page<SubRequestTaskEntity> page = new Page<>(DataTransUtil.getIntValue(param.getCurrent()), DataTransUtil.getIntValue(param.getPageSize()));
        // The whole param object is handed to the DAO along with the tenant key, and the DAO
        // returns the filled page.
        page = subRequestTaskDao.list(param, user.getTenantKey(), page);
        List<SubRequestTaskEntity> recordList = page.getRecords();
        // Only the records are returned; the page total is not passed back to the caller.
        return WeaResult.success(recordList);
    }
}
