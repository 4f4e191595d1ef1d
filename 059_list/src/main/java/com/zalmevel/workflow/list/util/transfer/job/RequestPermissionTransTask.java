package com.zalmevel.workflow.list.util.transfer.job;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.mybatis.permission.service.PermissionShareServiceE10;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferRequest;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferResponse;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferParamEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.services.RequestTransferService;
import com.zalmevel.workflow.list.services.impl.RequestTransferServiceImpl;
import com.zalmevel.workflow.list.util.adapter.impl.TransferForHrmHandlerAdapter;
import com.zalmevel.workflow.list.util.transfer.RequestListTransferBuildProcessUtil;
import com.zalmevel.workflow.list.util.transfer.RequestListTransferUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 流程转权异步处理类
 **/
public class RequestPermissionTransTask extends WeaService implements Runnable {

    public WeaUser currentUser;
    private WeaUser transferFromUser;
    private WeaUser transferToUser;
    private RequestTransferParamEntity transferParam;
    private ModuleType currentModuleType;
    private PermissionTransferRequest permissionTransferRequest;

    private final Logger logger = LoggerFactory.getLogger(RequestPermissionTransTask.class);

    @Autowired
    private PermissionShareServiceE10 permissionShareServiceE10;

    @Override
    public void run() {
        // currentUser and permissionTransferRequest must be set before run. These reads sit
        // outside the try, so a null here would escape without the start mark, the end mark or the
        // thread-context cleanup.
        String currentTenantKey = currentUser.getTenantKey();
        PermissionTransferResponse response = new PermissionTransferResponse();
        TransferForHrmHandlerAdapter transferAdapter = new TransferForHrmHandlerAdapter();
        //流程转权任务id
        Long transferId = permissionTransferRequest.getId();
        //设置进程开始接收时间
        long startTime = System.currentTimeMillis();
        try {
            //将ModuleType设置到htreadLocal中使用
            WfThreadLocalContext.setCurrentModuleType(currentModuleType);

            // Marked before any transfer work so the start is recorded even when the work then
            // fails. The finally block pairs it with the end mark.
            RequestListTransferBuildProcessUtil.markTransferProcessStart(permissionTransferRequest);
            long fromUserId = transferParam.getFromUserId();
            long toUserId = transferParam.getToUserId();
            boolean transferAll = transferParam.isTransferAll();
            // Fixed table and share identifiers handed to the share service for every share
            // operation: transfer, copy or delete.
            String shareMainDataTable = "wfc_requestbase";
            String sharePermissionId = "wfc_share";
            if (permissionTransferRequest.getOpt() == 1) {
                // A switch on a null sub-module string throws NullPointerException. The catch
                // below logs it, and the end mark still runs.
                switch (permissionTransferRequest.getSubModule()) {
                    case "todo":
                        logger.info("WflRequestTransfer-task:{}-待办权限转移,被转移人:{},接收人:{},是否转移全部:{}", transferId, fromUserId, toUserId, transferAll);
                        RequestTransferResultEntity todoTransferResultEntity = getRequestTransferService(currentUser).transferTodo(transferParam);
                        response = transferAdapter.handleResult(todoTransferResultEntity, permissionTransferRequest);
                        response.setSubModule("todo");
                        break;
                    case "done":
                        logger.info("WflRequestTransfer-task:{}-已办权限转移,被转移人:{},接收人:{},是否转移全部:{}", transferId, fromUserId, toUserId, transferAll);
                        RequestTransferResultEntity doneTransferResultEntity = getRequestTransferService(currentUser).transferDone(transferParam);
                        response = transferAdapter.handleResult(doneTransferResultEntity, permissionTransferRequest);
                        response.setSubModule("done");
                        break;
                    case "monitor":
                        logger.info("WflRequestTransfer-task:{}-监控权限转移,被转移人:{},接收人:{},是否转移全部:{}", transferId, fromUserId, toUserId, transferAll);
                        RequestTransferResultEntity monitorTransferResultEntity = getRequestTransferService(currentUser).transferMonitorRight(transferParam);
                        response = transferAdapter.handleResult(monitorTransferResultEntity, permissionTransferRequest);
                        response.setSubModule("monitor");
                        break;
                    case "share":
                        logger.info("WflRequestTransfer-task:{}-共享权限转移,被转移对象:{},接收对象:{},是否转移全部:{}", transferId, fromUserId, toUserId, transferAll);
                        // The same call with the same arguments is made for copy and delete below.
                        // Between them, only the request object, which holds opt, differs.
                        response = permissionShareServiceE10.transfer(permissionTransferRequest, currentTenantKey, shareMainDataTable, sharePermissionId);
                        response.setSubModule("share");
                        break;
                }
            } else if (permissionTransferRequest.getOpt() == 2) {
                switch (permissionTransferRequest.getSubModule()) {
                    case "todo":
                        logger.info("WflRequestTransfer-task:{}-待办权限复制不支持", transferId);
                        break;
                    case "done":
                        logger.info("WflRequestTransfer-task:{}-已办权限复制,被复制人:{},接收人:{},是否复制全部:{}", transferId, fromUserId, toUserId, transferAll);
                        RequestTransferResultEntity doneTransferResultEntity = getRequestTransferService(currentUser).copyDone(transferParam);
                        response = transferAdapter.handleResult(doneTransferResultEntity, permissionTransferRequest);
                        response.setSubModule("done");
                        break;
                    case "monitor":
                        logger.info("WflRequestTransfer-task:{}-监控权限复制,被复制人:{},接收人:{},是否复制全部:{}", transferId, fromUserId, toUserId, transferAll);
                        RequestTransferResultEntity monitorTransferResultEntity = getRequestTransferService(currentUser).copyMonitorRight(transferParam);
                        response = transferAdapter.handleResult(monitorTransferResultEntity, permissionTransferRequest);
                        response.setSubModule("monitor");
                        break;
                    case "share":
                        logger.info("WflRequestTransfer-task:{}-共享权限复制,被复制对象:{},接收对象:{},是否复制全部:{}", transferId, fromUserId, toUserId, transferAll);
                        response = permissionShareServiceE10.transfer(permissionTransferRequest, currentTenantKey, shareMainDataTable, sharePermissionId);
                        response.setSubModule("share");
                        break;
                }
            } else if (permissionTransferRequest.getOpt() == 3) {
                switch (permissionTransferRequest.getSubModule()) {
                    case "share":
                        logger.info("WflRequestTransfer-task:{}-共享权限删除,被删除对象:{},是否删除全部:{}", transferId, fromUserId, transferAll);
                        response = permissionShareServiceE10.transfer(permissionTransferRequest, currentTenantKey, shareMainDataTable, sharePermissionId);
                        response.setSubModule("share");
                        break;
                    case "monitor":
                        logger.info("WflRequestTransfer-task:{}-监控权限删除,被删除对象:{},是否删除全部:{}", transferId, fromUserId, transferAll);
                        // Unlike share deletion, monitor deletion goes through the request
                        // transfer service with transferParam. No receiver appears in the log.
                        RequestTransferResultEntity monitorTransferResultEntity = getRequestTransferService(currentUser).deleteMonitorRight(transferParam);
                        response = transferAdapter.handleResult(monitorTransferResultEntity, permissionTransferRequest);
                        response.setSubModule("monitor");
                        break;
                }
            }

            // Runs after the switch for share under any opt. It is skipped when an exception was
            // thrown earlier, since control then jumps to the catch.
            if ("share".equals(permissionTransferRequest.getSubModule())) {
                RequestListTransferUtil.GenerateShareTransActionMsg(response, permissionTransferRequest, transferParam, currentUser);
            }

        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so the pool sees a normal finish. The
            // response passed on is whatever was set before the failure.
            logger.error("WflRequestTransfer-task:{}-权限调整-转移异常{}", transferId, e);
            logger.error("err", e);
        } finally {
            // Copying the request id here means every end mark, including failed and unmatched
            // cases, carries the task id.
            response.setId(permissionTransferRequest.getId());
            // Elapsed time counts from startTime, taken before the try, so it includes the start
            // mark.
            logger.info("WflRequestTransfer-task:{}-权限调整-处理完毕-转移返回结果为:{},耗时：{}", transferId, JSONObject.toJSON(response), System.currentTimeMillis() - startTime);
            RequestListTransferBuildProcessUtil.markTransferProcessEnd(permissionTransferRequest, response);
            // Pool threads are reused, so the module type must be removed here or the next task on
            // this thread would inherit it.
            WfThreadLocalContext.removeCurrentModuleType();
        }
    }


    /**
     * 获取转移接口服务
     *
     * @param user 用户
     */
    private RequestTransferService getRequestTransferService(WeaUser user) {
        // Looked up on each call through ServiceUtil with the given user and cast to the
        // interface. run always passes currentUser.
        return (RequestTransferService) ServiceUtil.getService(RequestTransferServiceImpl.class, user);
    }

    public void setCurrentUser(WeaUser currentUser) {
        this.currentUser = currentUser;
    }

    public void setTransferFromUser(WeaUser transferFromUser) {
        this.transferFromUser = transferFromUser;
    }

    public void setTransferToUser(WeaUser transferToUser) {
        this.transferToUser = transferToUser;
    }

    public void setTransferParam(RequestTransferParamEntity transferParam) {
        this.transferParam = transferParam;
    }

    public void setPermissionTransferRequest(PermissionTransferRequest permissionTransferRequest) {
        this.permissionTransferRequest = permissionTransferRequest;
    }

    /**
     * Kept on the task because run executes on a pool thread and must put the module type into
     * that thread's context itself.
     */
    public void setCurrentModuleType(ModuleType currentModuleType) {
        this.currentModuleType = currentModuleType;
    }
}
