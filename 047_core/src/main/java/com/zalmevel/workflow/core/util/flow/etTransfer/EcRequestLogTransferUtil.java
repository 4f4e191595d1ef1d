/*
 * Sets feedback on a request's log entries node by node, driven by each node's menu configuration.
 * transferECFeedBack asks the dao which nodes have logs of a feedback-capable type and fetches the
 * menu settings of all those nodes in one call. It keeps the entries whose feedbackControl is "2",
 * turns their menu types into log type codes through getNeedUpdateLogType, and runs two dao
 * updates per node. Timing and a trail of skipped nodes are logged in the finally block on every
 * exit from the try.
 */
package com.zalmevel.workflow.core.util.flow.etTransfer;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpSimpleNodeMenuSetDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * PcMenu id 更新流转意见数据
 */

@Component("ecRequestLogTransferUtil")
public class EcRequestLogTransferUtil {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private RequestLogDao requestLogDao;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;

    public boolean transferECFeedBack(RequestBaseInfoEntity requestBaseInfoEntity, WeaUser currentUser) {
        // A null entity or user throws here, before the try, so nothing is logged.
        long requestId = requestBaseInfoEntity.getRequestId();
        long workflowId = requestBaseInfoEntity.getWorkflowId();
        String tenantKey = currentUser.getTenantKey();
        WfcStopWatch stopWatch = WfcStopWatch.initAndStart("getNeedFeedBackNodeIds");
        // Gathers a note for each node that is skipped and why; the finally block logs it.
        StringBuilder info = new StringBuilder();
        info.append(requestId).append("transferECFeedBack");
        // Declared outside the try so the finally block can log it; it is still null if the method
        // returns or fails before the batch call.
        Map<Long, List<WfpSimpleNodeMenuSetDTO>> nodeMenuSimpleInfo = null;

        try {
            List<RequestLogTypeEnum> canFeedBackLogType = RequestLogTypeEnum.isCanFeedBackLogType();
            List<Integer> canFeedBackLogTypeCode = canFeedBackLogType.stream().map(e -> e.getCode()).collect(Collectors.toList());
            //获取需要转换的数据
            List<Long> needFeedBackNodeIds = requestLogDao.getNeedFeedBackNodeIds(requestId, canFeedBackLogTypeCode, tenantKey);
            if(CollectionUtils.isEmpty(needFeedBackNodeIds)) {
                info.append("needFeedBackNodeIds,isEmpty");
                // This early return still runs the finally block.
                return true;
            }
            stopWatch.startWatch("batchGetNodeMenuSimpleInfo");
            // One batch call covers all node ids, and the result is keyed by node id.
            nodeMenuSimpleInfo = loadNodeConfigRest.batchGetNodeMenuSimpleInfo(needFeedBackNodeIds, workflowId, currentUser.getUserId());
            for(Long needFeedBackNodeId:needFeedBackNodeIds){
                stopWatch.startWatch("updata-needFeedBackNodeId:" + needFeedBackNodeId );
                // A node missing from the batch result gives null, which is skipped like an empty
                // list.
                List<WfpSimpleNodeMenuSetDTO> wfpSimpleNodeMenuSetDTOS = nodeMenuSimpleInfo.get(needFeedBackNodeId);
                if(CollectionUtils.isEmpty(wfpSimpleNodeMenuSetDTOS)){
                    info.append(needFeedBackNodeId + ":needFeedBackNodeId,isEmpty");
                    continue;
                }
                //获取用户勾选的意见反馈权限
                List<WfpSimpleNodeMenuSetDTO> userSelectFeedBack = wfpSimpleNodeMenuSetDTOS.stream().filter(e -> "2".equals(e.getFeedbackControl())).collect(Collectors.toList());
                if(CollectionUtils.isEmpty(userSelectFeedBack)){
                    info.append(needFeedBackNodeId + ":userSelectFeedBack,isEmpty");
                    continue;
                }
                //需要更新的转发的日志
                List<Integer> needUpdateLogType = getNeedUpdateLogType(userSelectFeedBack);
                if(CollectionUtils.isEmpty(needUpdateLogType)){
                    info.append(needFeedBackNodeId + ":needUpdateLogType,isEmpty");
                    continue;
                }
                // Two updates per node with the same log types, with 1 and then 2 as the third
                // argument; each call takes its own LocalDateTime.now().
                requestLogDao.updateFeedBack(requestId, needFeedBackNodeId, 1, needUpdateLogType, LocalDateTime.now(), currentUser.getTenantKey());
                requestLogDao.updateFeedBack(requestId, needFeedBackNodeId, 2, needUpdateLogType, LocalDateTime.now(), currentUser.getTenantKey());
            }
        } finally {
            stopWatch.stop();
            logger.info("{}transferECFeedBack耗时：{}, info:{}", requestId, JSON.toJSON(stopWatch.getTaskDetailInfo()), info);
            logger.info("{}transferECFeedBack,nodeMenuSimpleInfo:{}", requestId, JSON.toJSON(nodeMenuSimpleInfo));
        }
        // Returns true on both normal paths; an exception from the dao or the node service reaches
        // the caller after the finally block has logged.
        return true;
    }

    /**
     * 获取需要转换转发的日志类型
     */
    private List<Integer> getNeedUpdateLogType(List<WfpSimpleNodeMenuSetDTO> userSelectFeedBack) {
        // Gathers enum values from every selected entry, so duplicates are expected and are
        // removed at the end.
        List<RequestLogTypeEnum> typeEnumList = new ArrayList<>();
        for(WfpSimpleNodeMenuSetDTO wfpSimpleNodeMenuSetDTO:userSelectFeedBack){
            WfpMenuType menutype = wfpSimpleNodeMenuSetDTO.getMenutype();
            if(null == menutype){
                continue;
            }
            // Each continue moves to the next entry of the for loop; a null or unlisted menu type
            // adds nothing.
            switch (menutype){
                case SUBMIT:
                case AGREE:
                case VERIFY:
                    typeEnumList.add(RequestLogTypeEnum.APPROVE);
                    typeEnumList.add(RequestLogTypeEnum.VERIFY);
                    typeEnumList.add(RequestLogTypeEnum.SUBMIT);
                    continue;
                case INSTRUCTION:
                    typeEnumList.add(RequestLogTypeEnum.ANNOTATION);
                    continue;
                case POSTIL_FORWARD:
                    typeEnumList.add(RequestLogTypeEnum.FORWARD_ANNOTATION);
                    continue;
                case CIRCULATE_REC:
                    typeEnumList.add(RequestLogTypeEnum.COMMENT);
                    continue;
                case REPLY:
                    typeEnumList.add(RequestLogTypeEnum.CONSULTATION_REPLY);
                    typeEnumList.add(RequestLogTypeEnum.REPLY);
                    continue;
                case TURNTODO:
                    typeEnumList.add(RequestLogTypeEnum.TURNTODO);
                    continue;
                case REMARKADVICE_TURNTODO:
                    typeEnumList.add(RequestLogTypeEnum.CONSULT_TURN_TODO);
                    continue;
                default:
                    continue;
            }
        }
        // distinct keeps the first occurrence of each code, in order. Example: SUBMIT and AGREE
        // entries each add APPROVE, VERIFY and SUBMIT, which gives three codes; an empty result
        // makes the caller skip the node.
        return typeEnumList.stream().map(e -> e.getCode()).distinct().collect(Collectors.toList());
    }
}
