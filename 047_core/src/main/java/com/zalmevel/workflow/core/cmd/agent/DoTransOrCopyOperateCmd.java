/*
 * Forwards or copies a user's operates on a list of requests to another user, skipping any operate
 * tied to a delegation. execute first looks up delegation records for the requests and drops the
 * matching entries from the input list. It then loads the remaining operates of the transfer type
 * and processes them in batches: the transfer types reassign existing operates to the target user,
 * while COPYDONE inserts copies with new ids. The result lists the kept request ids under
 * "success" and the delegated ones under "fail".
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.list.transfer.RequestTransferTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferAgentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.agent.TransferOrCopyAgentDao;
import com.zalmevel.workflow.list.base.util.DataListSplit;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoTransOrCopyOperateCmd extends AbstractCommand<Map<String, List<Long>>> {

    private static Logger logger = LoggerFactory.getLogger(DoTransOrCopyOperateCmd.class);

    private long fromUserId;

    private long toUserId;

    private List<RequestTransferAgentParamEntity> requestTransferAgentParamEntities;

    private RequestTransferTypeEnum type;

    /**
     * Captured when the command is built, not when execute runs, so every reassigned or copied
     * operate in one run shares this timestamp.
     */
    private LocalDateTime currentTime = DateTimeUtil.getCurrentDate();

    @Autowired
    TransferOrCopyAgentDao transferOrCopyAgentDao;

    public DoTransOrCopyOperateCmd(long fromUserId, long toUserId, WeaUser user, List<RequestTransferAgentParamEntity> requestTransferAgentParamEntities, RequestTransferTypeEnum type) {
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.requestTransferAgentParamEntities = requestTransferAgentParamEntities;
        this.type = type;
        this.user = user;
    }

    @Override
    public Map<String, List<Long>> execute(CommandContext commandContext) {
        logger.info("=======DoTransOrCopyOperateCmd============" + "fromUserId：" + fromUserId + "toUserId:" + toUserId + "requestTransferAgentParamEntities:" + JSON.toJSONString(requestTransferAgentParamEntities)
                + "type:" + type.getType()
                +"user:"+user.getUserId());

        //转发结果
        Map<String, List<Long>> result = new HashMap<>(16);
        //这里需要获取到所有的任务
        List<Long> requestids = requestTransferAgentParamEntities.stream().map(RequestTransferAgentParamEntity::getRequestid).collect(Collectors.toList());
        //1. 判断是否存在委托的情况
        List<OperateAgentEntity> operateAgentEntities = new ArrayList<>();
        if(requestids.size()>0){
            operateAgentEntities = transferOrCopyAgentDao.getAgentOperatesByRequestids(fromUserId, user.getTenantKey(), requestids);
        }
        List<Long> agentCids = operateAgentEntities.stream().map(OperateAgentEntity::getAgentCid).collect(Collectors.toList());
        List<Long> beAgentCids = operateAgentEntities.stream().map(OperateAgentEntity::getBeAgentCid).collect(Collectors.toList());
        // Both sides of each delegation record go into one list. An operate is therefore excluded
        // whether the source user delegated it or received it by delegation.
        agentCids.addAll(beAgentCids);
        List<Long> noTransRequestids = new ArrayList<>();
        // An entry whose cid matches either side is reported under "fail" by its request id.
        requestTransferAgentParamEntities.forEach(item -> {
            if (agentCids.contains(item.getCid())) {
                noTransRequestids.add(Long.valueOf(item.getRequestid()));
            }
        });

        //2. 将存在委托的任务剔除
        requestTransferAgentParamEntities.removeIf(item -> agentCids.contains(item.getCid()));
        // Recomputed from the filtered list. This becomes the "success" list even when the operate
        // query finds nothing for some of these requests.
        requestids = requestTransferAgentParamEntities.stream().map(RequestTransferAgentParamEntity::getRequestid).collect(Collectors.toList());
        List<OperateEntity> operateEntities = new ArrayList<>();

        //3. 获取到对应的操作
        if(requestids.size()>0){
            operateEntities = transferOrCopyAgentDao.selectOperateByRequestids(fromUserId, user.getTenantKey(), requestids,OperateRemarkEnum.OPERATED.getCode(),type.getType());
        }
        // A second pass drops any loaded operate whose own id is a delegation cid, which covers
        // operates that were not named in the input list.
        operateEntities.removeIf(item -> agentCids.contains(item.getId()));

        // Operates are handled in the sub-lists that DataListSplit yields for a size of 50, which
        // bounds the id list of each DAO call.
        DataListSplit<OperateEntity> operateEntitiesSplit = new DataListSplit<>(operateEntities, 50);

        for (List<OperateEntity> newOperateEntities : operateEntitiesSplit) {
            if (type == RequestTransferTypeEnum.TRANSTODO || type == RequestTransferTypeEnum.TRANSDONE) {

                List<Long> cids = newOperateEntities.stream().map(OperateEntity::getId).collect(Collectors.toList());
                if (cids.size() > 0) {
                    // Process-user rows move from source to target first, stamped with a fresh
                    // time. The operates themselves are then reassigned, stamped with the
                    // command's creation time.
                    transferOrCopyAgentDao.doTransferDoneProcessUser(fromUserId, toUserId, cids, DateTimeUtil.getCurrentDate());
                    transferOrCopyAgentDao.doTransferOperate(toUserId, cids, currentTime);
                }
            } else if (type == RequestTransferTypeEnum.COPYDONE) {

                //4. 先获取到需要创建的cid
                long[] operateIds = IdGenerator.generateRangeId(newOperateEntities.size());
                for (int i = 0; i < newOperateEntities.size(); i++) {
                    OperateEntity operateEntity = newOperateEntities.get(i);
                    // The loaded entities are overwritten in place, becoming the target user's
                    // copies before insertion.
                    operateEntity.setId(operateIds[0] + i);
                    operateEntity.setUserId(toUserId);
                    operateEntity.setUpdateTime(currentTime);
                }
                //5. 处理已办
                if(newOperateEntities.size()>0){
                    transferOrCopyAgentDao.doCopyDoneOperate(newOperateEntities);
                }

            }
        }

        //转发成功的requestid
        result.put("success", requestids);
        result.put("fail", noTransRequestids);
        return result;
    }

}
