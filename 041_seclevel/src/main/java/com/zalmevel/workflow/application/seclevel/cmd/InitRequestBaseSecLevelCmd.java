/*
 * Writes one security level and validity period into the workflow main table for a single tenant.
 * It passes the schema from WfSecLevelUtil.getFlowSchema() and the three constructor values to
 * RequestBaseSecLevelDao.updateRequestBaseSecLevel, then logs the affected row count and the
 * elapsed milliseconds.
 */
package com.zalmevel.workflow.application.seclevel.cmd;

import com.zalmevel.workflow.application.seclevel.dao.RequestBaseSecLevelDao;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @desc 初始化流程主表密级字段
 */
public class InitRequestBaseSecLevelCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger logger = LoggerFactory.getLogger(InitRequestBaseSecLevelCmd.class);

    @Autowired
    private RequestBaseSecLevelDao requestBaseSecLevelDao;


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
     * Arguments come in the order level, validity, tenant, unlike the order the fields are
     * assigned; WfInitSecLevelCmd passes an empty string as the validity.
     */
    public InitRequestBaseSecLevelCmd(Integer secLevel, String secValidity, String tenantKey) {
        this.tenantKey = tenantKey;
        this.secLevel = secLevel;
        this.secValidity = secValidity;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {
        long start = System.currentTimeMillis();
        int rowNum = requestBaseSecLevelDao.updateRequestBaseSecLevel(WfSecLevelUtil.getFlowSchema(), secLevel, secValidity, tenantKey);
        logger.info("影响行数："+rowNum+"耗时："+(System.currentTimeMillis()-start));
        // Zero affected rows still yields true, so only an exception from the DAO tells the caller
        // that something failed.
        return true;
    }

    public BizLogContext getLogContext() {
        return null;
    }

}
