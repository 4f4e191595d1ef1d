/*
 * Starts a new request from an imported source request: it reads the source's base record by the
 * request id in requestParamData, copies the name, workflow, level and security level onto those
 * parameters, marks them as a create and passes them to createRequest on
 * RequestRuntimeServiceImpl. The outcome is wrapped in a WeaResult: success carries the operation
 * result, while a null or failed result or any exception becomes a failure with a localized
 * message.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 导入的流程的开启
 *
 */
public class ImportRequestCmd extends AbstractCommand<WeaResult<Object>> {
    private static Logger logger = LoggerFactory.getLogger(ImportRequestCmd.class);
    @Autowired
    RequestBaseDao requestBaseDao;

    /**
     * execute changes this object in place, so after the call the caller's parameters also hold
     * the copied fields.
     */
    RequestParamDataEntity requestParamData;
    
    public ImportRequestCmd(RequestParamDataEntity requestParamData, WeaUser user) {
        this.requestParamData = requestParamData;
        this.user = user;
    }
    
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        RequestOperationResultEntity result;
        try {
            // The request id in the parameters is left as it is; only the descriptive fields come
            // from the source record.
            long sorceRequestId = requestParamData.getRequestId();
            String tenantKey = user.getTenantKey();
            // If no record is found, the next line throws NullPointerException, and the catch
            // turns that into the error result.
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(sorceRequestId, tenantKey);
            requestParamData.setRequestName(requestBaseInfoEntity.getRequestName());
            requestParamData.setWorkflowId(requestBaseInfoEntity.getWorkflowId());
            requestParamData.setRequestLevel(requestBaseInfoEntity.getRequestLevel());
            requestParamData.setSecLevel(requestBaseInfoEntity.getSecLevel());
            requestParamData.setCreate(true);

            // The service is fetched through ServiceUtil with the current user, not injected as a
            // field.
            result = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user).createRequest(requestParamData);
            if (result == null || !result.isStatus())
                return WeaResult.fail(I18nUtil.getMsg(114999L, "流程{0}失败", user, "导入&148944"));
        } catch (Exception e) {
            // Only the exception's toString is logged, without the stack trace, and the caller
            // gets the generic error message.
            logger.error(e.toString());
            return WeaResult.fail(I18nUtil.getMsg(181952L, "流程{0}报错", user, "导入&148944"));
        }
        return WeaResult.success(result);
    }
}
