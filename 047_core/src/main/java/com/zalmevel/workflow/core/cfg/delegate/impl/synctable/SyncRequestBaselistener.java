/*
 * Keeps a synchronized table of request base data current when a request is created or an
 * operation on it ends. notify first works out which module the request belongs to and skips
 * modules listed as not needing sync. Otherwise it hands off to the sync-table service obtained
 * for the acting user and returns that service's outcome as the listener result.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl.synctable;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.services.impl.synctable.WfcSyncTableServiceImpl;
import com.zalmevel.workflow.core.util.WfcBridgeServiceUtil;
import com.zalmevel.workflow.core.util.synctable.WfcSyncTableUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程核心->同步表监听->流程相关信息
 */
@WorkflowRequestListener(
        flowEvent = {
                WorkflowExeEventType.CREATE_END
        },
        operateEvent = {
                WorkflowOperateEventType.SUBMIT_END,//提交
                WorkflowOperateEventType.ASYN_SUBMIT_END,
                WorkflowOperateEventType.APPROVAL_END,//审批
                WorkflowOperateEventType.REJECT_END,//退回
                WorkflowOperateEventType.FORCE_OVER_END,//强制归档
                WorkflowOperateEventType.INTERVENTION_END,//干预
                WorkflowOperateEventType.SAVE_END,//保存
                WorkflowOperateEventType.UPDATECOMMENT_END,//修改意见
                WorkflowOperateEventType.UPDATEREQUESTNAME_END,//修改标题
                WorkflowOperateEventType.WITHDRAW_END,//收回
                WorkflowOperateEventType.DELETE_END,//删除
                WorkflowOperateEventType.RESTORED_END,  //还原
                WorkflowOperateEventType.FORWARD_END, //转发
                WorkflowOperateEventType.FORWARD_BACK_END, //转发退回
                WorkflowOperateEventType.TAK_OUT_END, //取回--退回到取回人所在节点
                WorkflowOperateEventType.TAK_BACK_END, //收回--退回到原节点
                WorkflowOperateEventType.FORCED_RAWBACK_END, //强制收回
                WorkflowOperateEventType.TURN_TO_DO_END, //转为待办
                WorkflowOperateEventType.STOP_END, //终止
                WorkflowOperateEventType.RESTART_END, //重新激活
                WorkflowOperateEventType.CANCEL_END, //作废
                WorkflowOperateEventType.MINUS_APPROVAL_END, //减签
                WorkflowOperateEventType.RECOVERY_TODO_END,
        })
public class SyncRequestBaselistener implements WorkflowExeListener {
    // Tells whether a request came in through a bridge service, and the answer decides which
    // module type notify checks.
    @Autowired
    private WfcBridgeServiceUtil wfcBridgeServiceUtil;

    // Reports success both when sync is skipped for the module and when the service reports a
    // sync, so a false result can only come from syncRequestBaseTable.
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity,
                                                 Map<String, Object> customPropertiesMap) {
        // 判断是否是桥接接入的流程，同步表数据不需要
        BridgeServiceEnum bridgeServiceEnum = wfcBridgeServiceUtil.getBridgeServiceEnum(requestEntity);
        // A null enum means a plain request, which counts as the WORKFLOW module; otherwise the
        // bridge's own type is used, so a bridged request whose type is in unNeedSyncModule is
        // skipped.
        int module = bridgeServiceEnum == null ? ModuleType.WORKFLOW.getType() : bridgeServiceEnum.getType();
        // Skipped modules return true rather than false, so the skip is read as handled and not as
        // a failure.
        if (WfcSyncTableUtil.unNeedSyncModule.contains(module)) {
            return new WorkflowExeEventListenerResult(true);
        }
        WeaUser user = requestEntity.getUser();
        // When the entity carries no user, the current user from OrgUtil is used for the service
        // lookup instead.
        user = user == null ? OrgUtil.getCurrentUser() : user;
        // The service is fetched on each call with the user passed to ServiceUtil rather than
        // injected, and its boolean result becomes the listener result unchanged.
        WfcSyncTableServiceImpl service = ServiceUtil.getService(WfcSyncTableServiceImpl.class, user);
        return new WorkflowExeEventListenerResult(
                service.syncRequestBaseTable(eventType, requestEntity, customPropertiesMap));
    }
}
