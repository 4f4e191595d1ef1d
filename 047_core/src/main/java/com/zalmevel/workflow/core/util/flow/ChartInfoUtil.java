/*
 * Works out which users will handle the next step of a one-by-one signing queue at a node. It
 * takes the first in-turn operator of the given round from the passed list and loads that
 * operator's base operate record. It then keeps only the pending one-by-one records that belong to
 * that record. Each comma-separated receiver id in those records becomes a new OperateEntity that
 * carries only round, user id and user source. An empty list comes back whenever a step finds
 * nothing.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.OneByOneHrmEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.OneByOneHrmDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ChartInfoUtil {
	@Autowired
	private OperateDao operateMapper;
	@Autowired
    private OneByOneHrmDao oneByOneHrmDao;
	/**
	 * 查询该用户将要进行的单队列操作数据
	 * @param operateRound 操作轮次
	 * @param requestId
	 * @param nodeId
	 * @param operateEntityList
	 * @param tenantKey
	 * @return
	 */
    public List<OperateEntity> getOneByOneOperateData(int operateRound, long requestId, long nodeId,
                                                      List<OperateEntity> operateEntityList, String tenantKey) {
		// Returned as is, empty, when there is no in-turn operator, no base record, no pending
		// data or no matching pending record.
		List<OperateEntity> oneByOneOperateData = new ArrayList<>();
        /**
         * 从当前操作者列表中查找本轮次第一个依次逐个处理的操作者
         */
        List<OperateEntity> inTurnOperates = operateEntityList.stream()
                .filter(item -> item.getSignOrder() == SignOrder.IN_TURN &&
                        item.getOperateRound() == operateRound
                ).collect(Collectors.toList());
        List<Long> cidList = new ArrayList<>();
        if (inTurnOperates.size() > 0) {
            // Only the first in-turn operator of the round is looked up, so cidList always holds a
            // single id.
            OperateEntity operate = inTurnOperates.get(0);
            cidList.add(operate.getId());
            // 根据操作者 id 查询基础操作信息
            List<OperateEntity> baseOperates = operateMapper.findBaseOperateByCids(requestId, cidList, tenantKey);
            if (!baseOperates.isEmpty()) {
				OperateEntity finalOperate = baseOperates.get(0);
                // Pending one-by-one records are fetched for the whole request and node; the
                // filter below narrows them to the base record.
                List<OneByOneHrmEntity> pendingOperator = oneByOneHrmDao.queryPendingOperatorIds(requestId, nodeId, tenantKey);
				if (pendingOperator != null) {

					// A record is kept only if its deleteType is 0, its id equals the base
					// record's onebyoneHrmId, and its group and group-detail ids match the base
					// record.
					pendingOperator = pendingOperator.stream().filter(
							item -> item.getDeleteType() == 0 && item.getId() == finalOperate.getOnebyoneHrmId()
									&& item.getOptGroupId() == finalOperate.getOptGroupId()
									&& item.getGroupDetailId() == finalOperate.getOptGroupDetailId())
							.collect(Collectors.toList());
					if (pendingOperator.size() == 0) {
						return oneByOneOperateData;
					}

					for (OneByOneHrmEntity oneByOneHrmEntity : pendingOperator) {
						// A null id list becomes "", which splits to one empty string; the check
						// below skips it. For example, "11,,12" yields users 11 and 12.
						List<String> receiveOperatorIdList = Arrays.asList(DataTransUtil.null2String(oneByOneHrmEntity.getReceiveOperatorIds()).split(","));
						for (String operatorId : receiveOperatorIdList) {
							if (operatorId.isEmpty()) continue;
							// The new entity is built rather than loaded, and takes its round and
							// user source from the base record.
							OperateEntity operateEntity = new OperateEntity();
							operateEntity.setOperateRound(finalOperate.getOperateRound());
							operateEntity.setUserId(DataTransUtil.getLongValue(operatorId));
							operateEntity.setUserSource(finalOperate.getUserSource());
							oneByOneOperateData.add(operateEntity);
						}
					}
				}
            }
        }
        return oneByOneOperateData;
    }
}
