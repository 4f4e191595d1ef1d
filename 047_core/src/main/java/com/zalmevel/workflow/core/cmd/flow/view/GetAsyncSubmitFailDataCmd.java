/*
 * Serves the asynchronous submit-failure notices for the current user. Depending on actionType, it
 * builds the newest failure tip, deletes a tip, or lists the failed requests of one batch as a
 * paged table. Tips come from two stores: the batch operate log for batch submits and the async
 * operate log for single submits. At most one tip is returned, and the newer one wins. The listing
 * path reads one page of async log rows, adds each row's current node name, creator and rendered
 * title, and reports the full failure count from a separate id query.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestBatchOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestAsyncOperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchOperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.AsyncOperateLogDao;
import com.zalmevel.workflow.core.dao.flow.BatchOperateLogDao;
import com.zalmevel.workflow.core.services.RequestDataService;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonListUtil;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Returns a plain map whose keys depend on actionType. The inherited user and params fields are
 * set by the constructor and scope every query by user id or tenant key.
 */
public class GetAsyncSubmitFailDataCmd extends AbstractCommand<Map<String, Object>> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    AsyncOperateLogDao asyncOperateLogDao;
    @Autowired
    BatchOperateLogDao batchOperateLogDao;
    @Autowired
    BaseCache baseCache;
    @Autowired
    RequestCommonListUtil requestCommonListUtil;
    @RpcReference(group = "workflow_engine")
    WflRequestNameHtmlRest wflRequestNameHtmlRest;

    public GetAsyncSubmitFailDataCmd(WeaUser user, Map<String, Object> params){
        this.user = user;
        this.params = params;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // batchMark is the log row id of a tip or batch. isSingle is true only for the exact
        // string "true", so a missing value or "TRUE" selects the batch store.
        String actionType = DataTransUtil.null2String(params.get("actionType"));
        long batchMark = DataTransUtil.getLongValue(params.get("batchMark"));
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        boolean isSingle = "true".equals(DataTransUtil.null2String(params.get("isSingle")));
        Map<String, Object> apiResult = new HashMap<>();

        if("loadBatchFailTip".equals(actionType)) {
            // 查询提示信息
            return loadAsyncFailTip();
        } else if("delTipInfo".equals(actionType)) {
            // 删除提示信息
            int count = 0;
            int count1 = 0;
            if(isSingle) {
                // A single tip's batchMark is an async log id and a batch tip's is a batch log id,
                // matching the batchMark values that loadAsyncFailTip returns.
                count = asyncOperateLogDao.batchDelete(Collections.singletonList(batchMark), user.getTenantKey(), currentDate);
            } else {
                count = batchOperateLogDao.deleteBatchOperateLog(batchMark, user.getTenantKey());
            }
            // 还可能有另一条提示 一起删除
            Long preMarkId = getLastKeyId(!isSingle);
            if(preMarkId != null && preMarkId > 0) {
                if(isSingle) {
                    count1 = batchOperateLogDao.deleteBatchOperateLog(preMarkId, user.getTenantKey());
                } else {
                    count1 = asyncOperateLogDao.batchDelete(Collections.singletonList(preMarkId), user.getTenantKey(), currentDate);
                }
            }
            logger.info("delTipInfo batchMark：{},count:{},count1:{}", batchMark, count, count1);
            // Success reflects only the requested deletion; count1 is only logged.
            apiResult.put("result", count > 0);
            return apiResult;
        } else if(batchMark <= 0) {
            apiResult.put("resultType", 0);
            apiResult.put("msg", I18nUtil.getMsg(180891, "参与异常", user));
            return apiResult;
        }
        // 查询数据
        int pageSize = DataTransUtil.getIntValue(params.get("pageSize"));
        // current defaults to page 1 when the parameter is absent or empty.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        Page page = new Page(current, pageSize);
        // Rows are filtered by both user id and batch, so the list holds only this user's failures
        // in that batch.
        List<RequestAsyncOperateLogEntity> data = asyncOperateLogDao.findByBatchNumber(page, user.getUserId(), batchMark, user.getTenantKey());
        // With no rows on this page, the result map stays empty, with neither weaTable nor total.
        if(data != null && data.size() > 0) {
            WeaTable weaTable = requestCommonListUtil.initListTable(current, pageSize, "e08cb1f4-e681-412a-9e61-09d6b5a333d3");
            weaTable.setColumns(this.getColumns());
            weaTable.setData(this.getData(data));
            apiResult.put("weaTable", weaTable);

            // total counts every failed request id in the batch, not just this page, so paging
            // gets the full count.
            List<Long> failRequestIds = asyncOperateLogDao.findRequestIdsByBatchNumber(user.getUserId(), batchMark, user.getTenantKey());
            apiResult.put("total", failRequestIds.size());
        }

        return apiResult;
    }

    /**
     * The batch log is checked first and fills the map. The latest single failure then overwrites
     * the same keys if it is newer, so one tip is returned. isShowFailInfo stays false when
     * neither log holds an undeleted failure.
     */
    private Map<String, Object> loadAsyncFailTip() {
        Map<String, Object> apiResult = new HashMap<>();
        boolean isShowFailInfo = false;
        // 查询提示信息 batchOperateLog
        RequestBatchOperateLogEntity batchOperateLog = batchOperateLogDao.findBatchAsyncInfo(user.getUserId(), RequestBatchOperateTypeEnum.BATCH_SUBMIT, user.getTenantKey());
        // A batch tip needs an undeleted row (deleteType 0) with at least one failure.
        isShowFailInfo = batchOperateLog != null && batchOperateLog.getDeleteType() == 0 && batchOperateLog.getFailNumber() > 0;
        if(isShowFailInfo) {
            LocalDateTime createTime = batchOperateLog.getCreateTime();
            // Placeholders fill {0} to {4} of the label in order: year, month, day, time and fail
            // count. Month and day are unpadded numbers, while the time is zero-padded, e.g.
            // 9:05:07 becomes "09:05:07".
            List<String> placeholders = new ArrayList<>();
            placeholders.add(String.valueOf(createTime.getYear()));
            placeholders.add(String.valueOf(createTime.getMonthValue()));
            placeholders.add(String.valueOf(createTime.getDayOfMonth()));
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm:ss");
            placeholders.add(formatter.format(createTime));
            placeholders.add(String.valueOf(batchOperateLog.getFailNumber()));

            String tipInfo = SystemEnv.getHtmlLabelName(91308, user.getLanguageId(), user.getTenantKey(), "您在{0}年{1}月{2}日 {3}进行的审批操作，有{4}条审批提交失败", placeholders);
            apiResult.put("operateDatetime", DateTimeUtil.format(createTime));
            apiResult.put("tipInfo", tipInfo);
            // batchMark is sent as a string; delTipInfo later reads it back as the id to delete.
            apiResult.put("batchMark", String.valueOf(batchOperateLog.getId()));
            apiResult.put("failNumer", batchOperateLog.getFailNumber());
            // With exactly one failure, the request id is added too, but only when the id lookup
            // returns exactly one row.
            if(batchOperateLog.getFailNumber() == 1) {
                List<Long> data = asyncOperateLogDao.findRequestIdsByBatchNumber(user.getUserId(), batchOperateLog.getId(), user.getTenantKey());
                if(data != null && data.size() == 1) {
                    apiResult.put("failRequestId", String.valueOf(data.get(0)));
                }
            }
            apiResult.put("isSingle", false);
        }

        // 单个提示 如果同时有批量提示 只显示较近的一条
        RequestAsyncOperateLogEntity lastAsyncOperateLog = asyncOperateLogDao.findLastSubmitFailLog(user.getUserId(), user.getTenantKey());
        if(lastAsyncOperateLog != null) {
            // 是否删除
            int deleteType = lastAsyncOperateLog.getDeleteType();
            if(deleteType == 0) {
                // 比较ms
                boolean isShowSingleFailInfo = true;
                if(isShowFailInfo) {
                    // A positive duration from batch time to single time means the single failure
                    // is later. For example, batch at 10:00:00 and single at 10:00:05 gives 5000
                    // ms, so the single tip replaces the batch tip; equal times keep the batch
                    // tip.
                    long timeDiff = Duration.between(batchOperateLog.getCreateTime(), lastAsyncOperateLog.getCreateTime()).toMillis();
                    isShowSingleFailInfo = timeDiff > 0;
                }
                if(isShowSingleFailInfo) {
                    // Set here because the single tip may be the only one shown.
                    isShowFailInfo = true;
                    LocalDateTime createTime = lastAsyncOperateLog.getCreateTime();
                    List<String> placeholders = new ArrayList<>();
                    placeholders.add(String.valueOf(createTime.getYear()));
                    placeholders.add(String.valueOf(createTime.getMonthValue()));
                    placeholders.add(String.valueOf(createTime.getDayOfMonth()));
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm:ss");
                    placeholders.add(formatter.format(createTime));
                    String tipInfo = SystemEnv.getHtmlLabelName(103377, user.getLanguageId(), user.getTenantKey(), "您在{0}年{1}月{2}日 {3}进行的审批操作，提交失败", placeholders);
                    apiResult.put("operateDatetime", DateTimeUtil.format(createTime));
                    apiResult.put("tipInfo", tipInfo);
                    apiResult.put("batchMark", String.valueOf(lastAsyncOperateLog.getId()));
                    // A single tip always reports one failure and its own request id.
                    apiResult.put("failNumer", 1);
                    apiResult.put("failRequestId", String.valueOf(lastAsyncOperateLog.getRequestId()));
                    apiResult.put("isSingle", true);
                }
            }
        }

        apiResult.put("isShowFailInfo", isShowFailInfo);
        return apiResult;
    }

    /**
     * Returns the id of the other tip kind that is still shown. With isBatch true, that is the
     * latest undeleted single failure log; otherwise it is the batch submit log under the same
     * conditions loadAsyncFailTip uses. Returns null when nothing qualifies.
     */
    private Long getLastKeyId(boolean isBatch) {
        if(isBatch) {
            RequestAsyncOperateLogEntity lastAsyncOperateLog = asyncOperateLogDao.findLastSubmitFailLog(user.getUserId(), user.getTenantKey());
            if(lastAsyncOperateLog != null) {
                // 是否删除
                int deleteType = lastAsyncOperateLog.getDeleteType();
                if(deleteType == 0) {
                    return lastAsyncOperateLog.getId();
                }
            }
        } else {
            // 查询提示信息 batchOperateLog
            RequestBatchOperateLogEntity batchOperateLog = batchOperateLogDao.findBatchAsyncInfo(user.getUserId(), RequestBatchOperateTypeEnum.BATCH_SUBMIT, user.getTenantKey());
            boolean isShowFailInfo = batchOperateLog != null && batchOperateLog.getDeleteType() == 0 && batchOperateLog.getFailNumber() > 0;
            if(isShowFailInfo) {
                return batchOperateLog.getId();
            }
        }
        return null;
    }

    /**
     * 表头
     */
    private List<WeaTableColumn> getColumns() {
        // Widths 41%, 24%, 12% and 23% add up to 100%. Each column's second argument is the row
        // key that getData fills.
        List<WeaTableColumn> columns = new ArrayList<>();
        WeaTableColumn requestNameColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(91347, user.getLanguageId(), user.getTenantKey(), "审批名称"), "requestName", "41%");
        WeaTableColumn currentNodeColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(91348, user.getLanguageId(), user.getTenantKey(), "当前节点"), "currentNode", "24%");
        WeaTableColumn operatorColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(91349, user.getLanguageId(), user.getTenantKey(), "发起人"), "operator", "12%");
        WeaTableColumn operateTimeColumn = new WeaTableColumn(SystemEnv.getHtmlLabelName(91350, user.getLanguageId(), user.getTenantKey(), "发起时间"), "operateTime", "23%");
        columns.add(requestNameColumn);
        columns.add(currentNodeColumn);
        columns.add(operatorColumn);
        columns.add(operateTimeColumn);
        return columns;
    }

    /**
     * Turns log rows into table rows keyed by the column keys, plus request ids, creator id and
     * title variants.
     */
    private List<Map<String, Object>> getData(List<RequestAsyncOperateLogEntity> data) {
        List<Map<String, Object>> result = new ArrayList<>();
        if(data == null || data.size() == 0) {
            return result;
        }
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // 批量获取当前节点
        List<Long> requestIds = data.stream().map(operateLog -> operateLog.getRequestId()).filter(requestId -> requestId > 0l).collect(Collectors.toList());
        RequestDataService requestDataService = ServiceUtil.getService(RequestDataServiceImpl.class, user);
        Map<Long, String> requestCurrentNodeMap = requestDataService.getCurrentNodeName(requestIds);

        data.stream().forEach(operateLog -> {
            Map<String, Object> row = new HashMap<>();
            row.put("requestId", String.valueOf(operateLog.getRequestId()));
            row.put("requestName", operateLog.getRequestName());
            String requestNameHtml = this.getRequestNameHtml(operateLog);
            row.put("requestNameHtml", requestNameHtml);
            String requestNameTitle = "";
            try {
                // The plain title strips tags from the HTML name. If the remote call fails, the
                // title stays empty and the row is still added.
                requestNameTitle = wflRequestNameHtmlRest.delRequestNameHtmlTag(requestNameHtml);
            } catch (Exception exception) {
                logger.error("GetAsyncSubmitFailDataCmd调用list接口异常---", exception);
            }
            row.put("requestNameTitle", requestNameTitle);
            // This local user is the request creator and shadows the field. The caller, not the
            // creator, is passed to the date text below.
            WeaUser user = OrgUtil.getUser(operateLog.getRequestCreator());
            row.put("currentNode", requestCurrentNodeMap.get(operateLog.getRequestId()));
            row.put("operator", user.getUserName());
            // operateTime is left out when the log has no create time.
            if(operateLog.getCreateTime() != null) {
                row.put("operateTime", formatter.format(operateLog.getCreateTime()));
            }
            row.put("requestCreator", String.valueOf(operateLog.getRequestCreator()));
            // 创建时间的展示文本
            row.put("createdatetimeShow", RequestCommonListUtil.convertCreateDateTime(operateLog.getCreateTime(), this.user));
            result.add(row);
        });

        return result;
    }

    /**
     * Keeps the stored HTML name unless it is empty or equal to the plain name, in which case the
     * remote service is asked for one. If that call fails, the stored value, possibly empty, is
     * kept. The plain name is returned only when the outer block catches an exception.
     */
    private String getRequestNameHtml(RequestAsyncOperateLogEntity operateLog) {
        String requestName = DataTransUtil.null2String(operateLog.getRequestName());
        String requestNameHtml = DataTransUtil.null2String(operateLog.getRequestNameHtml());
        try {
            if("".equals(requestNameHtml) || requestNameHtml.equals(requestName)) {
                // 获取requestNameHtml
                try {
                    requestNameHtml = wflRequestNameHtmlRest.getRequestNameHtml(operateLog.getRequestId(), operateLog.getWorkflowId(), user.getUserId());
                } catch (Exception exception) {
                    logger.error("GetAsyncSubmitFailDataCmd调用list接口异常---", exception);
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
            return requestName;
        }
        return requestNameHtml;
    }
}
