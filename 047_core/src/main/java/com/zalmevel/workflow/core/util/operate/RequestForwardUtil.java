/*
 * Helpers for data-transfer (forward) records. Two static methods read an operate log's detailInfo
 * JSON, where each table name keys an object whose comma-separated newIds (and, for the operate
 * table, also beAgentNewIds) hold new record ids. A third static method turns an advanced-search
 * request into a MyBatis-Plus QueryWrapper over columns aliased t and e1. An instance method loads
 * request base rows through the injected DAO and splits them into name, HTML name and workflow id
 * lookups by request id. Only that method uses the injected dao, so only it needs a Spring-managed
 * instance; the others can be called statically.
 */
package com.zalmevel.workflow.core.util.operate;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.base.Strings;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.operate.ForwardTempEntity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 数据转移 公共方法
 **/
@Component
public class RequestForwardUtil {

    /**
     * Used only by getRequestNameByRequestId; the static methods cannot reach it.
     */
    @Autowired
    RequestBaseDao requestBaseDao;

    // 从操作日志的 detailInfo 中获取相应Id 返回List<Long>
    public static List<Long> getOperateLogNewIds(OperateLogEntity operateLog, OperationTableEnum table ) {

        Map<Long, ForwardTempEntity> operateIdMap =  new HashMap<Long, ForwardTempEntity>();


        // Returns null, not an empty list, in three cases: detailInfo is null or empty, there is
        // no object under the table's name, or that object's newIds is null or empty. Callers must
        // check for null.
        String detailInfo = operateLog.getDetailInfo();
        if (detailInfo == null || "".equals(detailInfo)) {
            return null;
        }
        // detailInfo must be JSON object text; fastjson's parseObject throws on malformed text and
        // the exception propagates to the caller.
        JSONObject detailInfoObj = JSONObject.parseObject(detailInfo);
        JSONObject entityObject = detailInfoObj.getJSONObject(table.getTableName());
        if (entityObject == null) {
            return null;
        }

        String newIds = entityObject.getString("newIds");
        if (Strings.isNullOrEmpty(newIds)) {
            return null;
        }
        // Each comma-separated piece becomes one Long, in order, with duplicates kept; for example
        // newIds "12,15" yields [12, 15]. Whatever getLongValue returns for a piece is kept, with
        // no positive-id filter here, unlike getOperateLogMap.
        return Arrays.stream(newIds.split(",")).map(item->{
            return DataTransUtil.getLongValue(item);
        }).collect(Collectors.toList());

    }

    /**
     * Maps every positive id found in the operate table's newIds and beAgentNewIds to one
     * ForwardTempEntity carrying the log's user id and log id. Returns an empty map, never null,
     * when there is nothing to read.
     */
    public static Map<Long, ForwardTempEntity> getOperateLogMap(OperateLogEntity operateLog) {
        Map<Long, ForwardTempEntity> operateIdMap =  new HashMap<Long, ForwardTempEntity>();


        String detailInfo = operateLog.getDetailInfo();
        if (detailInfo == null || "".equals(detailInfo)) {
            return operateIdMap;
        }
        JSONObject detailInfoObj = JSONObject.parseObject(detailInfo);
        JSONObject entityObject = detailInfoObj.getJSONObject(OperationTableEnum.OPERATE.getTableName());
        if (entityObject == null) {
            return operateIdMap;
        }

        // A single instance is shared by all map values, so changing it through one key changes it
        // for every key.
        ForwardTempEntity forwardTempEntity = new ForwardTempEntity();
        forwardTempEntity.setForwardUserId(operateLog.getUserId());
        forwardTempEntity.setForwardOperateLogId(operateLog.getId());



        String newIds = entityObject.getString("newIds");
        String beAgentNewIds = entityObject.getString("beAgentNewIds");
        // Example: newIds "5,7" and beAgentNewIds "7,9" give keys 5, 7 and 9. Key 7 is put twice,
        // but both puts store the same entity, so the result is unaffected.
        if (!Strings.isNullOrEmpty(newIds)) {
            Arrays.stream(newIds.split(",")).forEach(key->{
                long receiverId = DataTransUtil.getLongValue(key);
                // Ids whose converted value is zero or negative are skipped.
                if (receiverId > 0) {
                    operateIdMap.put(receiverId, forwardTempEntity);
                }
            });
        }
        if (!Strings.isNullOrEmpty(beAgentNewIds)) {
            Arrays.stream(beAgentNewIds.split(",")).forEach(key->{
                long receiverId = DataTransUtil.getLongValue(key);
                if (receiverId > 0) {
                    operateIdMap.put(receiverId, forwardTempEntity);
                }
            });
        }
        return operateIdMap;

    }

    /**
     * Builds the WHERE part from searchParams: formDatas supplies date range, node and receiver
     * filters, and quickSearchDatas supplies a receiver name match. params must hold searchParams,
     * and searchParams must hold formDatas, since both are dereferenced directly. Conditions join
     * with AND by default; when type is "or", or() is inserted before each later condition so they
     * join with OR. Returns null when no condition was added. The user argument is not read.
     */
    public static QueryWrapper<Map<String, Object>> parseAdSearchParams(Map<String, Object> params, WeaUser user) {

        Map<String, Object> searchParams = (Map<String, Object>)params.get("searchParams");
        String type = DataTransUtil.null2String(searchParams.get("type"));
        Map<String, Object> formDatas =  (Map<String, Object>)searchParams.get("formDatas");
        Map<String, Object> quickSearchDatas =  (Map<String, Object>)searchParams.get("quickSearchDatas");

        List<Map<String, Object>> forwardDate =  (List<Map<String, Object>>)formDatas.get("forwardDate");
        List<Map<String, Object>> forwardNode =  (List<Map<String, Object>>)formDatas.get("forwardNode");
        List<Map<String, Object>> forwardReceiver =  (List<Map<String, Object>>)formDatas.get("forwardReceiver");

        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();


        // 转移日期 1.单日期的搜索
        if (forwardDate != null && forwardDate.size() > 0) {
            // Only the first forwardDate entry is read, and the range applies only when
            // dateContent has at least two values. Values A and B give receivedatetime >= 'A
            // 00:00:00' and <= 'B 23:59:59', wrapped in nested parentheses so both bounds stay
            // together under OR.
            List<String> dateContent = (List<String>)forwardDate.get(0).get("dateContent");
            if (dateContent != null && dateContent.size() > 1) {
                queryWrapper.nested(child->{
                    child.ge("t.receivedatetime", dateContent.get(0)+" 00:00:00");
                    child.le("t.receivedatetime", dateContent.get(1)+" 23:59:59");
                });


            }
        }
        // 转移节点 2.多节点的搜索
        if (forwardNode != null && forwardNode.size() > 0) {
            Map<String, Object> forwardNodeItem = forwardNode.get(0);
            if (forwardNodeItem != null) {
                String forwardNodeOpt = DataTransUtil.null2String(forwardNodeItem.get("forwardNodeOpt"));
                List<Map<String, Object>> forwardNodeDatas = (List<Map<String, Object>>)forwardNodeItem.get("forwardNodeDatas");

                List<Long> nodeIds = null;
                if (forwardNodeDatas != null && forwardNodeDatas.size() > 0) {
                    // Each selected node's id field becomes a Long; an empty or missing list
                    // leaves nodeIds null and skips the node filter.
                    nodeIds = forwardNodeDatas.stream().map(item->{
                        return DataTransUtil.getLongValue(item.get("id"));
                    }).collect(Collectors.toList());
                }

                // 处理得到nodeIds 处理sql
                if (nodeIds != null && nodeIds.size() > 0) {
                    // or() is inserted only when an earlier condition exists, so a leading OR is
                    // never produced; the date clause, if present, counts as earlier.
                    if (!queryWrapper.isEmptyOfWhere()) {
                        if ("or".equals(type)) {
                            queryWrapper.or();
                        }
                    }
                    // Any option other than exactly "in", including an empty one, builds NOT IN.
                    if ("in".equals(forwardNodeOpt)) {
                        queryWrapper.in("t.nodeid", nodeIds);
                    } else {
                        queryWrapper.notIn("t.nodeid", nodeIds);
                    }
                }



            }

        }
        // 转移给 3.多人员的搜索
        if (forwardReceiver != null && forwardReceiver.size() > 0) {
            // Same pattern as the node filter, applied to t.userid using the first forwardReceiver
            // entry.
            Map<String, Object> forwardReceiverItem = forwardReceiver.get(0);
            if (forwardReceiverItem != null) {
                String forwardReceiverOpt = DataTransUtil.null2String(forwardReceiverItem.get("forwardReceiverOpt"));
                List<Map<String, Object>> forwardReceiverDatas = (List<Map<String, Object>>)forwardReceiverItem.get("forwardReceiverDatas");

                List<Long> receiverIds = null;
                if (forwardReceiverDatas != null && forwardReceiverDatas.size() > 0) {
                    receiverIds = forwardReceiverDatas.stream().map(item->{
                        return DataTransUtil.getLongValue(item.get("id"));
                    }).collect(Collectors.toList());
                }

                // 处理得到receiverIds 处理sql
                if (receiverIds != null && receiverIds.size() > 0) {
                    if (!queryWrapper.isEmptyOfWhere()) {
                        if ("or".equals(type)) {
                            queryWrapper.or();
                        }
                    }
                    if ("in".equals(forwardReceiverOpt)) {
                        queryWrapper.in("t.userid", receiverIds);
                    } else {
                        queryWrapper.notIn("t.userid", receiverIds);
                    }
                }



            }

        }

        if (quickSearchDatas != null) {
            // 5. 接收人员的搜索
            String forwardReceiverName = DataTransUtil.null2String(quickSearchDatas.get("forwardReceiver"));
            if (!"".equals(forwardReceiverName)) {
                if (!queryWrapper.isEmptyOfWhere()) {
                    if ("or".equals(type)) {
                        queryWrapper.or();
                    }
                }
                // Matches usernames that contain the text anywhere; MyBatis-Plus like wraps the
                // value in % on both sides.
                queryWrapper.like("e1.username", forwardReceiverName);
            }
        }






        // Returning null tells the caller that no filter was given, as distinct from an empty
        // wrapper.
        if (queryWrapper.isEmptyOfWhere()) {
            return null;
        }

        return queryWrapper;
    }

    /**
     * Returns three maps keyed by request id, stored under "requestName", "requestNameHtml" and
     * "workflowId", with each value passed through null2String. A request id with no row is absent
     * from all three.
     */
    public Map<String,Map<Long,String>> getRequestNameByRequestId(List<Long> requestIds, WeaUser user){
        // The tenant key from user limits the lookup.
        List<RequestBaseInfoEntity> nameByRequestIds = requestBaseDao.findByRequestIdsNeedDelete(requestIds, user.getTenantKey());

        // The merge function keeps the later row when two rows share a request id, so toMap does
        // not throw on duplicates. All three maps use the same rule and therefore stay consistent
        // with each other.
        Map<Long, String> requestNameMap = nameByRequestIds.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId,
                e-> DataTransUtil.null2String(e.getRequestName()), (t1, t2)->t2 ));

        Map<Long, String> requestNameHtmlMap = nameByRequestIds.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId,
                e-> DataTransUtil.null2String(e.getRequestNameHtml()), (t1, t2)->t2 ));

        Map<Long, String> workflowIdMap = nameByRequestIds.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId,
                e-> DataTransUtil.null2String(e.getWorkflowId()), (t1, t2)->t2 ));

        Map<String, Map<Long,String>> mapMap = new HashMap<>();
        mapMap.put("requestName", requestNameMap);
        mapMap.put("requestNameHtml", requestNameHtmlMap);
        mapMap.put("workflowId", workflowIdMap);

        return mapMap;

    }
}
