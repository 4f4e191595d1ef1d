/*
 * Changes the mark of a workflow request. It loads the mark definition for markDefId and
 * workflowId from the remote mark service. It adds the definition's field context id and the
 * request's test flag, name and creator to params. It then calls the remote changeMark inside a
 * local transaction. When the definition's mainCode is 1, it afterwards writes requestMark into
 * the request's system info through RequestOperateService and pushes it to the request-name
 * service. Exceptions raised inside the try block are logged, the transaction is rolled back when
 * one was begun, and false is returned; otherwise the result is true.
 */
package com.zalmevel.workflow.core.cmd.mark;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUpdateFlowSysInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.services.RequestOperateService;
import com.zalmevel.workflow.core.services.impl.RequestOperateServiceImpl;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class ChangeMarkCmd extends AbstractCommonCommand<Boolean> {
    @RpcReference(group = "workflow_engine")
    private WfpGenerateMarkRest wfpGenerateMarkRest;
    @RpcReference(group = "workflow_engine")
    private WflRequestNameHtmlRest wflRequestNameHtmlRest;


    @Autowired
    WfcRelateFormUtil wfcRelateFormUtil;

    @Autowired
    private RequestBaseDao requestBaseDao;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    Map<String, Object> params = new HashMap<>();
    private static Logger logger = LoggerFactory.getLogger(ChangeMarkCmd.class);

    public ChangeMarkCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        LocalDateTime start = DateTimeUtil.getCurrentDate();
        TransactionStatus transactionStatus =null;
        Long requestId = DataTransUtil.getLongValue((String) params.get("requestId"));
        Long workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));
        Long markDefId = DataTransUtil.getLongValue((String) params.get("markDefId"));
        // The definition supplies the contextId sent to changeMark and, after commit, decides
        // whether the request's own mark is also updated.
        MarkDefEntity markDefEntity = wfpGenerateMarkRest.getMarkDefEntityByDefIdAndWorkflowId(markDefId,workflowId,user);
        params.put("contextId", markDefEntity.getFieldContextId());
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        // isTest defaults to false, so changeMark always finds the key even when no request row
        // exists for requestId in the user's tenant.
        params.put("isTest", false);
        if (requestBaseInfoEntity != null) {
            params.put("isTest", requestBaseInfoEntity.isTest());//是否是测试流程
            params.put("requestName", requestBaseInfoEntity.getRequestName());
            params.put("requestCreator", requestBaseInfoEntity.getCreator());
            // For a test request the command switches to the request's creator. changeMark, the
            // RequestOperateService lookup and the name-service update all then run as that user
            // instead of the caller.
            if ((Boolean) params.get("isTest")) {
                user = OrgUtil.getUser(requestBaseInfoEntity.getCreator());
            }
        }

        String newRequestMark = (String) params.get("requestMark");
        try {
            // The transaction wraps only the remote changeMark call. It is committed before the
            // main-code writes, so those writes are not part of it.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            logger.info("==更新workflow_requestbase表的requestMark字段耗时:" + Duration.between(start,DateTimeUtil.getCurrentDate()).toMillis());
            // 保存路径定义数据
            wfpGenerateMarkRest.changeMark(params, user);
            dataSourceTransactionManager.commit(transactionStatus);
            // Only a definition with mainCode 1 has its value copied onto the request itself.
            if (markDefEntity.getMainCode() == 1) {//更新主字段
                // A null or empty requestMark becomes "" both locally and in params. The
                // system-info update and the name service then receive an empty string rather than
                // null.
                if (StringUtils.isEmpty(newRequestMark)) {
                    newRequestMark = "";
                    params.put("requestMark", newRequestMark);
                }
                RequestOperateService requestOperateService = ServiceUtil.getService(RequestOperateServiceImpl.class, user);
                Map<String, Object> map = new HashMap<>();
                map.put("requestMark", (String) params.get("requestMark"));
                RequestUpdateFlowSysInfoEntity paramDataEntity = new RequestUpdateFlowSysInfoEntity();
                paramDataEntity.setWorkflowId(workflowId);
                paramDataEntity.setRequestId(requestId);
                paramDataEntity.setSysInfo(map);
                requestOperateService.updateFlowSysInfo(paramDataEntity);
                // A failure in the request-name service is logged and swallowed, so the command
                // still returns true once the system info is written.
                try {
                    wflRequestNameHtmlRest.updateRequestMark(requestId, newRequestMark, user.getUserId());
                } catch (Exception e) {
                    logger.error("error", e);
                }

            }
        } catch (Exception e) {
            logger.error("err", e);
            // Rollback is tried only when getTransaction returned a status. Its own errors are
            // logged, so the method still ends with false instead of throwing.
            try {
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                logger.error("=====ChangeMarkCmd====error",e1);
            }
            return false;
        }
        return true;
    }
}
