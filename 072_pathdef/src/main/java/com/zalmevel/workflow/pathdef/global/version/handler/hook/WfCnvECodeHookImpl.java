/*
 * Copies the ecode table tied to a workflow when it is saved as a new version. The handler checks
 * the request's user and both workflow ids, then queues a task on the shared new-version hook
 * pool. That task asks the remote ecode service to copy the old table to the new one. The handler
 * returns true once the task is queued, so a failed copy shows up only in the log, and rollBack
 * does nothing.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import com.alibaba.fastjson.JSON;
import com.zalmevel.ecode.api.dto.TableCopyDto;
import com.zalmevel.ecode.api.rpc.EcodeRelService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.job.WfpThreadPoolUtil;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 流程存为新版Ecode钩子实现类
 */
@Component
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW, global = false)
public class WfCnvECodeHookImpl implements WfCnvHookHandler {

    private static Logger logger = LoggerFactory.getLogger(WfCnvECodeHookImpl.class);

    /**
     * Remote ecode service, injected through the RPC reference annotation; copyTable below is what
     * calls it.
     */
    @RpcReference
    EcodeRelService ecodeRelService;

    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
        // User id and tenant key are checked up front because both go into the copy request, which
        // is built later on another thread.
        if (requestParams == null || requestParams.getUser() == null || requestParams.getUser().getUserId() == null || requestParams.getUser().getTenantKey() == null) {
            logger.error("save new version, ecode hook err. requestParams and user was illegal，requestParams:{}", JSON.toJSONString(requestParams));
            return false;
        }
        WeaUser user = requestParams.getUser();
        long oldWorkflowId = requestParams.getOldWorkflowId();
        long newWorkflowId = requestParams.getNewWorkflowId();
        if (oldWorkflowId <= 0 || newWorkflowId <= 0) {
            logger.error("save new version, version info err. oldWorkflowId or newWorkflowId was err,oldWorkflowId:{},newWorkflowId:{}", oldWorkflowId, newWorkflowId);
            return false;
        }
        // The returned Future is dropped, so nothing waits for the copy; requestParams, user and
        // the two ids are captured by the task.
        WfpThreadPoolUtil.getNewVersionHookThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Table ids are built from the workflow ids: old 101 and new 205 give
                    // wffp_path_101 copied to wffp_path_205.
                    boolean res = copyTable("wffp_path_" + oldWorkflowId, "wffp_path_" + newWorkflowId, user);
                    if (!res) {
                        logger.error("copy ecode fail, requestParams:{}", JSON.toJSONString(requestParams));
                    }
                } catch (RpcException e) {
                    logger.error(e.getMessage() + "save new version,copy ecode exception", e);
                } catch (RuntimeException e) {
                    // This branch also catches the IllegalArgumentException that copyTable throws
                    // on bad input.
                    logger.error("save new version,copy ecode exception, requestParams:{}", JSON.toJSONString(requestParams), e);
                }
            }
        });
        return true;
    }

    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {
    }

    private boolean copyTable(String oldTableId, String newTableId, WeaUser user) {
        if (oldTableId == null || newTableId == null || user == null || user.getUserId() == null) {
            throw new IllegalArgumentException("params was illegal, oldTableId:" + oldTableId + ",newTableId:" + newTableId + ",user:" + JSON.toJSONString(user));
        }
        TableCopyDto tableCopyDto = new TableCopyDto();
        tableCopyDto.setOldId(oldTableId);
        tableCopyDto.setNewId(newTableId);
        tableCopyDto.setEmployeeId(user.getUserId());
        tableCopyDto.setTenantKey(user.getTenantKey());
        Boolean res = this.ecodeRelService.copyTable(tableCopyDto);
        // A null reply from the service counts as failure, the same as false.
        return res != null && res;
    }

}
