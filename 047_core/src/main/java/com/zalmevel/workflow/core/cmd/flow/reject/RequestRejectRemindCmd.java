/*
 * Sends the rejection reminder message. It acts only when the request source is REJECT and the
 * runtime data holds a non-empty set of receivers. It picks the remind channels through msgUtil
 * and builds a localized text naming the current user as the one who rejected. It then passes the
 * receivers, the text, the channels and the operate log id to requestSendMsgService. The runtime
 * data is returned unchanged in every case.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.workflow.common.constant.core.flow.MsgOptTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

public class RequestRejectRemindCmd extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {

    private List<RequestNextNodeInfoEntity> nextNodeInfoList;
    @Autowired
    OperateDao operateDao;//操作日志

    @Autowired
    private RequestSendMsgService requestSendMsgService;
    @Autowired
    private MsgUtil msgUtil;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest  wfpNodeRest;


    private boolean branchMerge;

    public RequestRejectRemindCmd(RequestRuntimeDataEntity runtimeData,
                                  List<RequestNextNodeInfoEntity> nextNodeInfoList) {
        super(runtimeData);

        this.nextNodeInfoList = nextNodeInfoList;
    }

    @Override
    public RequestRuntimeDataEntity execute(CommandContext commandContext) {
        String src = runtimeData.getRequestParamData().getSrc();

        // 只处理退回操作的消息提醒
        if (!RequestOperateTypeEnum.REJECT.getSrc().equals(src)){
            return runtimeData;
        }
        Set<Long> rejectRemindReceiver = runtimeData.getRejectRemindReceiver();
        // A null or empty receiver set means nobody is reminded.
        if (rejectRemindReceiver == null || rejectRemindReceiver.size() <= 0) {
            return runtimeData;
        } else {
            //获取到提醒方式
            Set<Long> remindUserIds = runtimeData.getRejectRemindReceiver();
            Set<MessageChannelEnum> messageChannelEnumSet =msgUtil.getRemindWay(runtimeData.getWorkflowId(),user,false);
            // The {0} placeholder is filled with the current user's name. The Chinese default is
            // used when no label is found.
            String msContext =SystemEnv.getHtmlLabelName(103217L,user.getLanguageId(),user.getTenantKey(),"审批已被{0}退回",
                    Arrays.asList(new String[]{user.getUserName()}));
            Map<String ,Object> otherParams = new HashMap<>();
            // The operate log id goes along with the message under the key operateLogId.
            otherParams.put("operateLogId",runtimeData.getOperateLogId());
            // The message is tagged with MessageEvent.BACK and MsgOptTypeEnum.rejectRemind.
            requestSendMsgService.sendMsg(remindUserIds,runtimeData.getRequestId(),user,MessageEvent.BACK,user,msContext, messageChannelEnumSet,otherParams, null, MsgOptTypeEnum.rejectRemind);
        }
        return runtimeData;
    }


}
