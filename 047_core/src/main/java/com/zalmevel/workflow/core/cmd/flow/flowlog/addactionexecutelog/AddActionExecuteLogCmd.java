/*
 * Builds the display result for the add-action execution log of one operate id. setQueryWrapper
 * filters by that operate id and, if given, by one request id. execute then groups the matching
 * rows by request id and turns each group into a table of action results. It also derives batch
 * counts, a localized operate-type text, an overall status text and the last failure reason. After
 * the loop, getRequestNameMap fetches request names in chunks of 998 ids and attaches them to each
 * request entry. When no rows match, the returned map is empty.
 */
package com.zalmevel.workflow.core.cmd.flow.flowlog.addactionexecutelog;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.addactionexecutelog.AddActionExecuteFailDescEnum;
import com.zalmevel.workflow.common.constant.addactionexecutelog.AddActionExecuteStatusEnum;
import com.zalmevel.workflow.common.constant.addactionexecutelog.AddActionExecuteSuccessDescEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog.AddActionExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.addactionexecutelog.AddActionExecuteLogVO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flowlog.AddActionExecuteLogDao;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class AddActionExecuteLogCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * 附加操作执行日志参数
     */
    private AddActionExecuteLogVO addActionExecuteLogVO;

    @Autowired
    private AddActionExecuteLogDao addActionExecuteLogDao;
    @Autowired
    private RequestBaseDao requestBaseDao;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * The user is stored in the inherited user field, and its tenant key scopes the log query in
     * execute.
     */
    public AddActionExecuteLogCmd(AddActionExecuteLogVO addActionExecuteLogVO, WeaUser user) {
        this.addActionExecuteLogVO = addActionExecuteLogVO;
        this.user = user;
    }


    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        // 构造查询条件
        QueryWrapper<AddActionExecuteLogEntity> wrapper = new QueryWrapper<>();
        // The wrapper gets the operate_id filter, plus a requestid filter only when the parameter
        // object carries a request id.
        this.setQueryWrapper(wrapper, addActionExecuteLogVO);
        // 执行查询
        List<AddActionExecuteLogEntity> addActionExecuteLogEntities = addActionExecuteLogDao.selectByPage(wrapper, user.getTenantKey(), 0);

        // resultMap is filled only when rows are found; with zero rows the caller receives an
        // empty map and no keys at all.
        Map<String, Object> resultMap = new HashMap<>();

        // isBatchOp 是否为批量操作 默认为F（否）
        Boolean isBatchOp = false;

        // 附加操作执行日志结果才有值时,才遍历赋值
        if (addActionExecuteLogEntities.size() > 0) {
            // 按照requestid分组
            Map<Long, List<AddActionExecuteLogEntity>> groupMap = addActionExecuteLogEntities.stream().collect(Collectors.groupingBy(AddActionExecuteLogEntity::getRequestid));
            // 是否为批量操作（若参数有totalNum，且totalNum值大于1，或者返回的groupMap长度大于1，则isBatchOp为true）
            if (addActionExecuteLogVO.getTotalNum() != null && addActionExecuteLogVO.getTotalNum().intValue() > 1 || groupMap.size() > 1) {
                isBatchOp = true;
            }
            // 附加操作结果标识（成功、失败）
            AddActionExecuteStatusEnum actionStatus = AddActionExecuteStatusEnum.success;
            // 动作描述
            RequestOperateTypeEnum operateType = null;
            // 操作类型描述文字
            String operateTypeText = "";
            //失败原因描述文字
            String failReasonText = "";
            // 失败的日志数据流程数
            Map<Long, Integer> failRequestIdCountMap = new HashMap<>();
            // groupingBy collects into a HashMap by default, so requests are visited, and
            // actionRunData is ordered, by hash order rather than by query order.
            Set<Long> set = groupMap.keySet();
            Iterator<Long> iterator = set.iterator();
            List<Long> requestIds = new ArrayList<>();
            List<Map<String, Object>> actionLogList = new ArrayList<>();
            // 遍历
            while (iterator.hasNext()) {
                Long requestId = iterator.next();
                // Every grouped request id is collected here so that all names can be fetched in
                // one chunked lookup after the loop.
                requestIds.add(requestId);
                List<AddActionExecuteLogEntity> list = groupMap.get(requestId);
                if (list != null && list.size() > 0) {
                    Map<String, Object> singleActionLogMap = new HashMap<>();
                    //失败原因
                    String failReason = "";
                    List<Map<String, Object>> tableDataList = new ArrayList<>();
                    for (AddActionExecuteLogEntity addActionExecuteLogEntity : list) {
                        if (addActionExecuteLogEntity != null) {
                            // 动作描述
                            if (operateType == null && addActionExecuteLogEntity.getOperateType() != null) {
                                operateType = addActionExecuteLogEntity.getOperateType();
                            }
                            Map<String, Object> tableDataMap = new HashMap<>();
                            // 如果success代表流程的附加操作返回为F，失败
                            if (!addActionExecuteLogEntity.getSuccess()) {
                                // The map works as a set of failed request ids: the value is
                                // always 1, and its size is the number of distinct requests with
                                // at least one failed action.
                                failRequestIdCountMap.put(requestId, 1);
                                //失败原因：[附加操作]附加操作名：提示内容
                                failReason = SystemEnv.getHtmlLabelName(64980L, "失败原因") + ": " + "[" + SystemEnv.getHtmlLabelName(102070L, "附加操作") + "]" + DataTransUtil.null2String(addActionExecuteLogEntity.getAddActionName()) + ": " + DataTransUtil.null2String(addActionExecuteLogEntity.getTipContent());
                                failReasonText = failReason;
                                //更新结果状态
                                if (AddActionExecuteStatusEnum.fail != actionStatus) {
                                    actionStatus = AddActionExecuteStatusEnum.fail;
                                }
                                tableDataMap.put("type", AddActionExecuteStatusEnum.fail.toString());
                            } else {
                                tableDataMap.put("type", AddActionExecuteStatusEnum.success.toString());
                            }
                            //附加操作名
                            tableDataMap.put("actionName", DataTransUtil.null2String(addActionExecuteLogEntity.getAddActionName()));

                            //提示类型
                            if (addActionExecuteLogEntity.getTipType() != null) {
                                // The tip type text is localized through its label id, with the
                                // enum's toString as the fallback text.
                                tableDataMap.put("remindType", SystemEnv.getHtmlLabelName(addActionExecuteLogEntity.getTipType().getLabelId(), addActionExecuteLogEntity.getTipType().toString()));
                            } else {
                                tableDataMap.put("remindType", "");

                            }
                            //提示内容
                            tableDataMap.put("remindContent", DataTransUtil.null2String(addActionExecuteLogEntity.getTipContent()));
                            tableDataList.add(tableDataMap);
                        }
                    }
                    // Each request entry holds its action rows, its own last failure reason, and
                    // the request id, which is used later to look up the name.
                    singleActionLogMap.put("tableData", tableDataList);
                    singleActionLogMap.put("failReason", failReason);
                    singleActionLogMap.put("requestId", requestId);
                    actionLogList.add(singleActionLogMap);
                }
            }
            // 操作类型描述文字
            if (operateType != null) {
                // If no row had an operate type, operateTypeText stays empty, and it is used in
                // both batchInfo and the top-level operateType key.
                operateTypeText = DataTransUtil.null2String(SystemEnv.getHtmlLabelName(operateType.getLabelid(), operateType.getDesc()));
            }
            //是否为批量操作
            resultMap.put("isBatchOp", isBatchOp);
            // 处理批量操作信息
            Map<String, Object> batchInfoMap = new HashMap<>();
            // 操作类型描述文字
            batchInfoMap.put("operateType", operateTypeText);
            // 操作流程总数
            batchInfoMap.put("totalNum", addActionExecuteLogVO.getTotalNum() == null ? groupMap.size() : addActionExecuteLogVO.getTotalNum().intValue());
            // 操作成功流程数
            batchInfoMap.put("successNum", addActionExecuteLogVO.getSuccessNum() == null ? groupMap.size() - failRequestIdCountMap.size() : addActionExecuteLogVO.getSuccessNum().intValue());
            // 操作失败流程数
            batchInfoMap.put("failNum", addActionExecuteLogVO.getFailNum() == null ? failRequestIdCountMap.size() : addActionExecuteLogVO.getFailNum().intValue());
            resultMap.put("batchInfo", batchInfoMap);
            // actionStatus turns to fail if any action in any group failed. The status text is
            // looked up from the success or fail description enum for operateType and is empty
            // when getinstance returns null.
            if (actionStatus == AddActionExecuteStatusEnum.success) {
                // 成功终文 包含操作类型
                if (AddActionExecuteSuccessDescEnum.getinstance(operateType) != null) {
                    resultMap.put("actionStatusText", SystemEnv.getHtmlLabelName(AddActionExecuteSuccessDescEnum.getinstance(operateType).getLabelId(), AddActionExecuteSuccessDescEnum.getinstance(operateType).getDesc()));
                } else {
                    resultMap.put("actionStatusText", "");
                }
            } else {
                // 失败终文
                if (AddActionExecuteFailDescEnum.getinstance(operateType) != null) {
                    resultMap.put("actionStatusText", SystemEnv.getHtmlLabelName(AddActionExecuteFailDescEnum.getinstance(operateType).getLabelId(), AddActionExecuteFailDescEnum.getinstance(operateType).getDesc()));
                } else {
                    resultMap.put("actionStatusText", "");
                }
            }
            // 结果状态
            if (isBatchOp) {
                // 批量流程时状态都传为success
                resultMap.put("actionStatus", AddActionExecuteStatusEnum.success.toString());
            } else {
                resultMap.put("actionStatus", actionStatus.toString());
            }
            // 失败原因描述文字
            resultMap.put("failReasonText", failReasonText);
            // 操作类型
            resultMap.put("operateType", operateTypeText);
            Map<Long, String> requestNameMap = getRequestNameMap(requestIds);
            for (Map<String, Object> map : actionLogList) {
                // The id was stored as an Object in the entry map and is cast back to Long to
                // match the name map's key type. A request with no name found gets null passed
                // through null2String.
                map.put("requestName", DataTransUtil.null2String(requestNameMap.get((Long) map.get("requestId"))));
            }
            // 附加操作的数据
            resultMap.put("actionRunData", actionLogList);
        }
        return resultMap;
    }


    /**
     * Looks up request names in slices of at most 998 ids per DAO call. For size 2000, times is 3
     * and the slices are [0,998), [998,1996) and [1996,2000). For size 998, times is 2 and the
     * second slice is empty, so the size check skips it.
     */
    private Map<Long, String> getRequestNameMap(List<Long> list) {
        int size = list.size();
        Map<Long, String> map = new HashMap<>();
        if (size > 0) {
            // The tenant key here comes from OrgUtil's current user, not from the user passed to
            // the command.
            WeaUser user = OrgUtil.getCurrentUser();
            int times = size / 998 + 1;
            for (int i = 0; i < times; i++) {
                int start = 998 * i;
                int end = 998 * i + 998;
                if (end > size) {
                    end = size;
                }
                List<Long> tempList = list.subList(start, end);
                if (tempList.size() > 0) {
                    List<RequestBaseInfoEntity> requestBaseInfoEntityList = requestBaseDao.findAllStatusByRequestIds(tempList, user.getTenantKey());
                    for (RequestBaseInfoEntity requestBaseInfoEntity : requestBaseInfoEntityList) {
                        // If the DAO returns the same request id more than once, the first name
                        // returned is kept.
                        if (requestBaseInfoEntity != null && map.get(requestBaseInfoEntity.getRequestId()) == null) {
                            map.put(requestBaseInfoEntity.getRequestId(), DataTransUtil.null2String(requestBaseInfoEntity.getRequestName()));
                        }
                    }
                }
            }
        }
        return map;
    }

    private void setQueryWrapper(QueryWrapper<AddActionExecuteLogEntity> queryWrapper, AddActionExecuteLogVO addActionExecuteLogVO) {
        // operate_id is always part of the filter, so results are limited to one operate id.
        queryWrapper.eq("operate_id", addActionExecuteLogVO.getOperateId());
        if (addActionExecuteLogVO.getRequestId() != null) {
            queryWrapper.eq("requestid", addActionExecuteLogVO.getRequestId());
        }
    }


    @Override
    public BizLogContext getLogContext() {
        // Returning null here gives the command framework no business log context for this
        // command.
        return null;
    }
}
