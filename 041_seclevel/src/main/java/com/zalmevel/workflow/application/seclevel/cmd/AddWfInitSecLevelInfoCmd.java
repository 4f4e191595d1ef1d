/*
 * Inserts a batch of initialization-table rows through
 * WorkflowSecLevelInitDao.batchAddInitSecLevel and returns true. The list passed to the
 * constructor is logged as JSON and then written in one call. In the shown code it is filled by
 * the history and job commands with pending rows whose isInit is 0.
 */
package com.zalmevel.workflow.application.seclevel.cmd;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.application.seclevel.dao.WorkflowSecLevelInitDao;
import com.zalmevel.workflow.application.seclevel.entity.WfInitSecLevelEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @desc 新增密级初始化表数据
 */
public class AddWfInitSecLevelInfoCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger logger = LoggerFactory.getLogger(AddWfInitSecLevelInfoCmd.class);
    /**
     * Rows to insert, kept as the caller's list and not checked for null or emptiness here.
     */
    private List<WfInitSecLevelEntity> wfInitSecLevelEntities;
    @Autowired
    WorkflowSecLevelInitDao workflowSecLevelInitDao;

    public AddWfInitSecLevelInfoCmd(List<WfInitSecLevelEntity> wfInitSecLevelEntities) {
        this.wfInitSecLevelEntities = wfInitSecLevelEntities;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        logger.info("增加租户到初始化密级表中："+ JSONObject.toJSONString(wfInitSecLevelEntities));
        workflowSecLevelInitDao.batchAddInitSecLevel(wfInitSecLevelEntities);
        // True is returned whenever the DAO call returns without throwing; any result of the batch
        // call is ignored.
        return true;
    }
}
