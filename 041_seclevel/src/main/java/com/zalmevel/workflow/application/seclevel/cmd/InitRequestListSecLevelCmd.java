package com.zalmevel.workflow.application.seclevel.cmd;

import com.zalmevel.workflow.application.seclevel.dao.RequestTodoDoneSecLevelDao;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @desc 初始化流程任务表密级字段
 */
public class InitRequestListSecLevelCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger logger = LoggerFactory.getLogger(InitRequestListSecLevelCmd.class);

    @Autowired
    private RequestTodoDoneSecLevelDao requestTodoDoneSecLevelDao;


    /**
     * 租户key
     */
    private String tenantKey;

    /**
     * 密级保密等级
     */
    private Integer secLevel;

    /**
     * 密级保密期限
     */
    private String secValidity;


    /**
     * Same argument order as InitRequestBaseSecLevelCmd (level, validity, tenant), so the two
     * commands can be built from the same values.
     */
    public InitRequestListSecLevelCmd(Integer secLevel, String secValidity, String tenantKey) {
        this.tenantKey = tenantKey;
        this.secLevel = secLevel;
        this.secValidity = secValidity;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //更新已办
        long start = System.currentTimeMillis();
        int rowNum = requestTodoDoneSecLevelDao.updateOperateDoneSec(WfSecLevelUtil.getFlowSchema(), secLevel, secValidity, tenantKey);
        logger.info("更新已办密级 影响行数："+rowNum+"耗时："+(System.currentTimeMillis()-start));
        //更新待办
        start = System.currentTimeMillis();
        int rowNumTodo = requestTodoDoneSecLevelDao.updateOperateTodoSec(WfSecLevelUtil.getFlowSchema(),secLevel, secValidity, tenantKey);
        logger.info("更新待办密级 影响行数："+rowNumTodo+"耗时："+(System.currentTimeMillis()-start));
        return true;
    }

}
