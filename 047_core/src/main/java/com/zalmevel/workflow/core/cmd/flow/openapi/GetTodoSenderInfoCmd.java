/*
 * For comma-separated request ids, finds who sent each request to the current user. The user's
 * operate records are loaded and the first record per request is kept. Its form operate log id
 * leads to the log entry that gives the sender, send time and sending node. Log entries, users and
 * node configurations are all fetched in batch before the per-request loop. The result maps each
 * request id string to an OpenApiTodoSenderInfoEntity; requests without records are absent.
 */
package com.zalmevel.workflow.core.cmd.flow.openapi;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.constant.daoMethod.WfcDaoMethodEnum;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.entity.publicApi.OpenApiTodoSenderInfoEntity;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class GetTodoSenderInfoCmd extends AbstractCommand<Map<String, OpenApiTodoSenderInfoEntity>> {

    private static final Logger logger = LoggerFactory.getLogger(GetTodoSenderInfoCmd.class);

    /**
     * Raw comma-separated input; entries that do not parse are logged and ignored.
     */
    private String requestIds;

    public GetTodoSenderInfoCmd(String requestIds, WeaUser user) {
        this.requestIds = requestIds;
        this.user = user;
    }

    @Resource
    private OperateSelectDao operateSelectDao;
    @Resource
    private RequestCommonUtil requestCommonUtil;
    @Resource
    private OperateLogDao operateLogDao;
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    @Override
    public Map<String, OpenApiTodoSenderInfoEntity> execute(CommandContext commandContext) {
        Map<String, OpenApiTodoSenderInfoEntity> result = new HashMap<>();
        // Null or empty input returns an empty map without any query.
        if (StringUtils.isEmpty(requestIds)) {

            return result;
        }

        Set<String> noRequestIdSet = new HashSet<>();
        // An item counts as invalid when getLongValue returns -1 for it, which also excludes the
        // literal -1; valid ids are deduplicated. Example: "12,12,34" gives [12, 34].
        List<Long> requestIdList = Arrays.stream(requestIds.split(",")).filter(item -> {
            long requestId = DataTransUtil.getLongValue(item);
            if (requestId == -1) {
                // 非long类型的参数requestId
                noRequestIdSet.add(item);
                return false;
            }
            return true;
        }).map(DataTransUtil::getLongValue).distinct().collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(noRequestIdSet)) {
            logger.info("-----> userId = {},非long类型的参数requestId = {}", user.getUserId(), noRequestIdSet.stream().collect(Collectors.joining(",")));
        }

        if (CollectionUtils.isEmpty(requestIdList)) {
            return result;
        } else {
            Set<Long> distinctRequestSet = new HashSet<>();
            //获取当前用户在这些请求下的操作数据
            List<OperateEntity> operateEntityList = getAllOperate(requestIdList);
            if (CollectionUtils.isEmpty(operateEntityList)) {
                return result;
            }

            // Keeps only the first record of each request in list order, so the sender comes from
            // whichever record the queries returned first for that request.
            List<OperateEntity> filterOperateEntityList = operateEntityList.stream().filter(item -> {
                if (item == null) {
                    return false;
                } else {
                    if (distinctRequestSet.contains(item.getRequestId())) {
                        return false;
                    } else {
                        distinctRequestSet.add(item.getRequestId());
                        return true;
                    }
                }
            }).collect(Collectors.toList());

            // Batch lookups follow: one call for the logs, one for their senders and one for their
            // nodes, so the loop below only reads maps.
            List<Long> operateLogIdList = filterOperateEntityList.stream().map(OperateEntity::getFormOperateLogId).distinct().collect(Collectors.toList());
            Map<Long, OperateLogEntity> operateLogIdMap = Optional.ofNullable(operateLogDao.findByOperateLogIds(operateLogIdList, user.getTenantKey())).orElse(new ArrayList<>())
                    .stream().collect(Collectors.toMap(OperateLogEntity::getId, item -> item));
            // 发送人
            Map<Long, WeaUser> userMap = Optional.ofNullable(OrgUtil.getUserList(operateLogIdMap.values().stream().map(OperateLogEntity::getUserId)
                    .distinct().collect(Collectors.toList()))).orElse(new ArrayList<>()).stream().filter(item -> item != null)
                    .collect(Collectors.toMap(WeaUser::getUserId, item -> item));
            // 发送节点
            Map<String, WfpNodeBaseEntity> nodeBaseEntityMap =  Optional.ofNullable(wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(operateLogIdMap.values().stream()
                    .map(OperateLogEntity::getNodeId).distinct().collect(Collectors.toList()), user.getUserId())).orElse(new HashMap<>());
            for (OperateEntity entity : filterOperateEntityList) {
                OpenApiTodoSenderInfoEntity senderInfo = new OpenApiTodoSenderInfoEntity();
                senderInfo.setRequestId(entity.getRequestId());

                OperateLogEntity logEntity = operateLogIdMap.get(entity.getFormOperateLogId());
                // Without a matching log, sender, isRemark, time and node stay unset, but the
                // request still appears in the result.
                if (logEntity != null) {
                    WeaUser weaUser = userMap.get(logEntity.getUserId());
                    // The sender is null when the organisation lookup did not return that user.
                    senderInfo.setSender(weaUser);
                    senderInfo.setIsRemark(entity.getIsRemark());
                    senderInfo.setSendTime(logEntity.getCreateTime());

                    // Node configs are keyed by the node id as a string, so the lookup converts it
                    // the same way.
                    WfpNodeBaseEntity nodeEntity = nodeBaseEntityMap.get(DataTransUtil.null2String(logEntity.getNodeId()));
                    senderInfo.setSendNode(nodeEntity);
                }
                result.put(DataTransUtil.null2String(entity.getRequestId()), senderInfo);
            }
        }
        return result;
    }

    /**
     * Runs the first query after setKeyWfcSpareType2Recent, then passes the same list into
     * payShardingOperate before returning it, so whatever that call adds is part of the result.
     */
    private List<OperateEntity> getAllOperate(List<Long> requestIdList) {
        RequestShardingTableUtil.setKeyWfcSpareType2Recent();
        //获取当前用户在这些请求下的操作数据
        List<OperateEntity> operateEntityList = Optional.ofNullable(operateSelectDao.findOperateLogIdByUserId(requestIdList, user)).orElse(new ArrayList<>());
        // Logs the request ids found by the first query, with the current time, before the
        // sharding supplement runs.
        logger.info("-----> 分表查询到的requestId = {},time = {}",
                operateEntityList.stream().map(OperateEntity::getRequestId).distinct().map(DataTransUtil::null2String).collect(Collectors.joining(",")),
                LocalDateTime.now().format(DateTimeFormatter.ISO_DATE_TIME));
        // 按分表补充查询操作数据
        requestCommonUtil.payShardingOperate(WfcDaoMethodEnum.OPERATE_SELECT_OPERATELOG_BY_USERID, requestIdList, operateEntityList, user);
        return operateEntityList;
    }
}
