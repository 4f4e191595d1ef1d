package com.zalmevel.workflow.list.unifytodos.cmd.sysdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.ofs.RequestIutWorkflowEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutDataDao;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutWorkflowDao;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * clear iut流程数据
 *
 */
public class ClearIutDataCmd extends AbstractCommand<Boolean> {
    private List<String> requestCodes;

    private String sysCode;

    private String workflowCode;

    private String tenantKey;

    /**
     * Stays 0 unless the third constructor sets it, and that value is still used in every DAO call
     * and in the query filter.
     */
    private int sdkModule;

    @Autowired
    RequestIutDataDao iutDataDao;

    @Autowired
    RequestIutWorkflowDao workflowDao;

    private static final Logger logger = LoggerFactory.getLogger(ClearIutDataCmd.class);

    public ClearIutDataCmd(List<String> requestCodes, String sysCode, String tenantKey) {
        this.requestCodes = requestCodes;
        this.sysCode = sysCode;
        this.tenantKey = tenantKey;
    }

    public ClearIutDataCmd(List<String> requestCodes, String sysCode, String tenantKey, String workflowCode) {
        this.requestCodes = requestCodes;
        this.sysCode = sysCode;
        this.tenantKey = tenantKey;
        this.workflowCode = workflowCode;
    }

    public ClearIutDataCmd(List<String> requestCodes, String tenantKey, int sdkModule, String workflowCode) {
        this.requestCodes = requestCodes;
        this.tenantKey = tenantKey;
        this.sdkModule = sdkModule;
        this.workflowCode = workflowCode;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            // One instant is shared by every clear call in this run.
            LocalDateTime now = LocalDateTime.now();
            // 1.清除代办数据
            iutDataDao.clearIutTodoDataByRequestCode(requestCodes, tenantKey, now, sdkModule);

            // 2.清除已办数据
            iutDataDao.clearIutDoneDataByRequestCode(requestCodes, tenantKey, now, sdkModule);

            // 3.清除请求数据
            iutDataDao.clearIutRequestBaseByRequestCode(requestCodes, tenantKey, now, sdkModule);

            // 4.清除下属流程-有效数据数量必须>1,防止数据被误删
            QueryWrapper<RequestIutWorkflowEntity> queryWrapper = new QueryWrapper();
            // Together these conditions select the rows for this workflow code in this module that
            // have delete_type 0, looked up within the tenant.
            queryWrapper.eq("workflow_code", workflowCode);
            queryWrapper.eq("sdk_module", sdkModule);
            queryWrapper.eq("delete_type", 0);
            List<RequestIutWorkflowEntity> validWorkflowDatas = workflowDao.getIutSysWorkflowByCusQW(queryWrapper, tenantKey);
            // Example: one active row gives size 1, so the workflow record is kept; two or more
            // rows let it be cleared.
            if (!CollectionUtils.isEmpty(validWorkflowDatas) && validWorkflowDatas.size() > 1) {
                iutDataDao.clearIutWorkflowInfoByWorkflowCode(Collections.singletonList(workflowCode), sysCode, tenantKey, now, sdkModule);
            }
        } catch (Exception e) {
            logger.error("清理历史待办已办数据异常", e);
            // Clears that finished before the failure are not rolled back here.
            return false;
        }
        return true;
    }
}
