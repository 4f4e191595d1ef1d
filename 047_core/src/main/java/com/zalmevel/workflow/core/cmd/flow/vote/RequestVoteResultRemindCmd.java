/*
 * Sends a notice of the vote result on the current node to the operators listed in the vote info,
 * once the vote has a result and the node config asks for it. execute checks the config, the
 * result and the operator list on the calling thread, then hands the work to the message thread
 * pool. There initMessageInfo, getSendMessageEntity and sendMsg run in that order and share two
 * field maps: language to message text, and language to receivers. One message is built per
 * language and sent through the asynchronous system-message API on the cloud-bridge and IM
 * channels.
 */
package com.zalmevel.workflow.core.cmd.flow.vote;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.Entity;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.vote.VoteResultEnum;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.vote.VoteInfoEntity;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.util.flow.vote.RequestVoteUtil;
import com.zalmevel.workflow.core.util.msg.MsgModuleUtil;
import com.zalmevel.workflow.core.util.msg.MsgUrlUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestVoteResultRemindCmd extends RequestFlowCommonCommand<RequestRuntimeDataEntity> {

    private List<RequestNextNodeInfoEntity> nextNodeInfoList;

    @Autowired
    OperateDao operateDao;

    @Autowired
    private RequestSendMsgService requestSendMsgService;

    @Autowired
    private MsgUtil msgUtil;

    @Autowired
    private AsyncSystemMessageRest asyncSystemMessageRest;

    /*
     * 保存消息内容中语言和具体语言内容的map
     */
    private Map<Integer, String> msgContentMap;
    /*
     * 保存消息内容中语言和具体接收人的map
     */
    private Map<Integer, List<UserEntity>> msgReceiverMap;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    public RequestVoteResultRemindCmd(RequestRuntimeDataEntity runtimeData, List<RequestNextNodeInfoEntity> nextNodeInfoList) {
        super(runtimeData);
        this.nextNodeInfoList = nextNodeInfoList;
    }

    @Override
    public RequestRuntimeDataEntity execute(CommandContext commandContext) {
        try {
            VoteInfoEntity voteInfo = runtimeData.getVoteInfo();
            // The notify flag is turned into a boolean by BoolTransUtil; a missing vote info, a
            // missing config or a false flag means no notice is sent.
            if (voteInfo == null || voteInfo.getNodeVoteConfig() == null ||
                    !BoolTransUtil.toBool(voteInfo.getNodeVoteConfig().getIsNotifyAllResults())) {
                return runtimeData;
            }

            // WATIT means the vote is still open, so there is nothing to report yet.
            if (voteInfo.getVoteResult() == VoteResultEnum.WATIT) {
                // 还没有结果 暂时不能进行提醒
                return runtimeData;
            }
            
            List<Long> allOperate = voteInfo.getAllOperate(); 
            // Without operators there is nobody to notify, so the gap is logged and the command
            // returns.
            if(allOperate == null || allOperate.isEmpty()){
            	flowLog.addExeCmdLog("投票获取提醒人异常");
            	return runtimeData;
            } 

            // 在消息线程池中异步发送提醒
            WfcThreadPoolUtil.getMsgSendThreadPool().submit(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Thread locals belong to one thread, so the pool thread must have the
                        // user's tenant key set before any data access. The finally clears it so
                        // the pooled thread does not carry it into its next task.
                        ShardingUtil.setTenantKeyThreadLocal(user.getTenantKey());
                        // 获取接收人相关的消息信息
                        initMessageInfo(voteInfo);

                        // 1.获取对应的消息实体
                        List<SendMessageEntity> sendMessageEntity = getSendMessageEntity();

                        // 2.发送消息
                        sendMsg(sendMessageEntity);
                    } finally {
                        ShardingUtil.removeTenantKeyThreadLocal();
                    }
                }

            });
        } finally {
            // Runs on every path, including the early returns, so the end date marks when the task
            // was queued rather than when messages were sent.
            flowLog.setEndDate(LocalDateTime.now());
        }
        return runtimeData;
    }

    /**
     * 初始化各种待输出的信息
     *
     * @param voteInfo
     */
    private void initMessageInfo(VoteInfoEntity voteInfo) {
        WfpNodeVoteConfigEntity nodeVoteConfig = voteInfo.getNodeVoteConfig();
        
        // Starts from the texts the vote info already holds, so a language that already has text
        // is not built again below.
        msgContentMap = voteInfo.getMsgContentMap();
        
        msgReceiverMap = new HashMap<>();
        StringBuilder tipMsg = new StringBuilder();
        long nodeId = runtimeData.getUserCurrentNode().getId();
        Map<Long, Map<Integer, WfpMultiLangSetDto>> allNodeNameMultilang = wfpNodeRest.getAllNodeNameMultilang(Arrays.asList(nodeId),
			user.getUserId());
        Map<Integer,WfpMultiLangSetDto> nodeNameMap = allNodeNameMultilang.get(nodeId);
        // The ids go through a HashSet first, so a voter listed twice is turned into a single user
        // entity.
        List<UserEntity> allOperate = msgUtil.setToUserEntityList(new HashSet<>(voteInfo.getAllOperate()), user.getTenantKey());
        for(UserEntity userEntity : allOperate){
        	int language = userEntity.getLanguage();
        	// Text is built once per language. For example, with voters a and b in language 7 and
        	// c in language 8, two texts are built and the receiver map ends up as {7: [a, b], 8:
        	// [c]}. setLength(0) clears the builder so text from an earlier language does not leak
        	// in. When the node name is empty, the node id is used instead.
        	if(msgContentMap.get(language) == null){
        		tipMsg.setLength(0);
        		String nodeName = nodeNameMap.get(language).getFieldvalue();
        		tipMsg
		        	.append(SystemEnv.getHtmlLabelName(181638L,language,user.getTenantKey(),
								"您参与投票的“{0}”节点投票结果已出",new String[]{StringUtils.isEmpty(nodeName) ? (nodeId+"") : nodeName}))
		        	.append("\n")
		        	.append(SystemEnv.getHtmlLabelName(181640L,language,user.getTenantKey(),
								"共计{0}人投票",new String[] {voteInfo.getVoteNum()+""}));
				// Further result details are added with the voter who first hit this language, and
				// the finished text is then reused for every other voter with the same language.
				RequestVoteUtil.setTipMsg(tipMsg, voteInfo, nodeVoteConfig, OrgUtil.getUser(userEntity.getEmployeeId()));
				msgContentMap.put(language, tipMsg.toString());
        	}
        	
        	// Groups receivers by language, so each language gets its own receiver list.
        	List<UserEntity> userEntities = msgReceiverMap.get(language) == null ? new ArrayList<>() : msgReceiverMap.get(language);
        	userEntities.add(userEntity);
        	msgReceiverMap.put(language,userEntities);
        }
        
    }

    /**
     * 发送消息器
     *
     * @param sendMessageEntities
     */
    private void sendMsg(List<SendMessageEntity> sendMessageEntities) {
        // 获取流程消息的基础信息
        MsgEntity msgEntity = msgUtil.getRequestBaseInfo(runtimeData.getRequestId(), user);

        // The operate log id is set here so the message can be linked to this operation after
        // sending.
        msgEntity.setOperateLogId(runtimeData.getOperateLogId());
        for (SendMessageEntity sendMessageEntity : sendMessageEntities) {
            // Each message has its own try, so a failure for one language is only logged and the
            // other languages are still sent.
            try {
                // 移除掉 过滤表中的人员数据
                msgUtil.removeMsgNotifyReceiver(msgEntity, sendMessageEntity, user);

                // Removing filtered receivers can empty the list; in that case the message is
                // skipped and logged rather than sent.
                if (sendMessageEntity.getReceivers() == null || sendMessageEntity.getReceivers().size() <= 0) {
                    flowLog.addExeCmdLog("消息免打扰排除了所有人，requestId:" + msgEntity.getRequestId() + ",消息接收人为空!");
                    continue;
                }

                // 3.调用异步接口发送消息
                WeaResult<Long> result = asyncSystemMessageRest.sendMsg(sendMessageEntity);
                // 4.记录日志
                msgUtil.insertMsgSendLog(sendMessageEntity, msgEntity, result, user);
                // 5.保存消息id与requestId、以及操作日志关联
                if (result.isStatus()) {
                    // The link from the message id to the request and the operation log is stored
                    // only when the send reported success.
                    msgUtil.insertRequestMsgRelation(result.getData(), msgEntity.getRequestId(), runtimeData.getOperateLogId(), user);
                }
            } catch (Exception e) {
                flowLog.addExeCmdLog("msg send requestId:" + runtimeData.getRequestId() + "sendMsgEntity:" + JSONObject.toJSONString(sendMessageEntity)
                        + "  e:" + e);
            }
        }
    }

    private List<SendMessageEntity> getSendMessageEntity() {
        long requestId = runtimeData.getRequestId();
        List<SendMessageEntity> result = new ArrayList<>();

        MsgEntity requestMsgEntity = msgUtil.getRequestBaseInfo(requestId, user);
        msgUtil.setAllWorkflow(requestMsgEntity, user);
        requestMsgEntity.setSender(user);

        // One message per language key; if the receiver map is empty, the list is empty and
        // sendMsg sends nothing.
        for (Integer language : msgReceiverMap.keySet()) {
            SendMessageEntity sendMsgEntity = new SendMessageEntity();
            // 1.业务id
            sendMsgEntity.setBusinessId(requestMsgEntity.getActiveWorkflowId() + "");
            // The business id is the active workflow id, and the business ids hold every workflow
            // id set by setAllWorkflow.
            sendMsgEntity.setBusinessIds(requestMsgEntity.getAllWorkflowId());

            // 2.消息接收人
            List<UserEntity> receivers = msgReceiverMap.get(language);
            sendMsgEntity.setReceivers(receivers);
            // 3.消息内容
            String text = msgContentMap.get(language);
            sendMsgEntity.setText(text);
            // The same localized text is used for both the text and the content fields.
            sendMsgEntity.setContent(text);

            // 4.消息渠道：云桥、IM
            Set<MessageChannelEnum> messageChannelEnums = new HashSet<>();
            messageChannelEnums.add(MessageChannelEnum.CLOUD_BRIDGE);
            messageChannelEnums.add(MessageChannelEnum.IM);
            sendMsgEntity.setChannels(messageChannelEnums);
            // 5.消息关联的业务实体
            Map<String, String> urlParams = new HashMap<>();
            urlParams.put("targetId", DataTransUtil.null2String(requestId));
            Entity entity = new Entity();
            entity.setId(DataTransUtil.null2String(requestId));
            entity.setModule(ModuleUtil.getModuleName());
            entity.setUrlParams(urlParams);
            entity.setName(requestMsgEntity.getRequestName());

            // The entity carries its own PC and H5 links only in the EBUILDER module, while the
            // message-level links below are always set.
            if (ModuleUtil.getModuleType() == ModuleType.EBUILDER) {
                entity.setPcUrl(MsgUrlUtil.getPcUrl() + requestId);
                entity.setH5Url(MsgUrlUtil.getAppUrl() + requestId);
            }
            sendMsgEntity.setEntity(entity);

            sendMsgEntity.setModule(MsgModuleUtil.getModule());
            sendMsgEntity.setPcUrl(MsgUrlUtil.getPcUrl() + requestId);
            sendMsgEntity.setAppUrl(MsgUrlUtil.getAppUrl() + requestId);

            // 6. 固定系统消息
            sendMsgEntity.setSender(UserEntity.SYSTEM_USER);
            // 7.消息事件
            sendMsgEntity.setEvent(MessageEvent.WORK_FLOW_VOTE_RESULT_NOTIFY);
            Map<String, String> dynamicParams = msgUtil.getDynamicParams(requestMsgEntity);
            sendMsgEntity.setDynamicParams(dynamicParams);

            // 8.具体的消息设置
            msgUtil.setEntity(requestMsgEntity, sendMsgEntity);

            result.add(sendMsgEntity);
        }
        return result;
    }
}
