/*
 * Builds a table for one request monitoring log entry, choosing its columns and rows by the
 * request's detailMenu value. The constructor captures params, user, language and menu. execute
 * adds the columns, loads the log by logId within the user's tenant, then fills rows from one
 * stored field: submitted parameters, result context, failure cause or a list of flow steps. An
 * entry whose params field equals "ES" is first replaced by what WfcELogUtil returns. Flow step
 * rows are built in parallel on a shared pool and then sorted back into input order.
 */
package com.zalmevel.workflow.core.cmd.requestLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.core.flow.FlowStepEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.requestLog.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.requestLog.RequestLogDao;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.util.elog.WfcELogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程监控日志的详细信息
 *
 */
public class GetRequestLogDetailCmd extends AbstractCommand<WeaResult<Object>> {

    private Logger logger = LoggerFactory.getLogger(GetRequestLogDetailCmd.class);

    /**
     * Language id used for every column label lookup; the constructor always replaces this default
     * with the user's language.
     */
    private int languageid = 7;

    /**
     * The constructor always overwrites this default with the request's detailMenu value. A value
     * matching none of the four menus yields a table with no columns and no rows.
     */
    private String detailMenu = "submitParams";

    @Autowired
    RequestLogDao requestLogDao;

    @Autowired
    WfcELogUtil wfcELogUtil;

    /**
     * Both params and user must be non-null, since both are dereferenced here.
     */
    public GetRequestLogDetailCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
        this.detailMenu = DataTransUtil.null2String(params.get("detailMenu"));
    }


    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        WeaTable weaTable = new WeaTable();
        this.setRemindListColumn(weaTable);

        long logId = DataTransUtil.getLongValue(DataTransUtil.null2String(this.params.get("logId")));

        RequestLogEntity requestLogDetail = requestLogDao.getRequestLogDetail(logId, this.user.getTenantKey());

        // Columns are added before the rows, and both steps branch on the same detailMenu, so the
        // row map keys line up with the column keys.
        this.setListDatas(weaTable, requestLogDetail);

        return WeaResult.success(weaTable);
    }

    /**
     * Each column's data key must match the map keys written in setListDatas: name/value, result,
     * reason, or exeStep/exeTime/exeLog.
     */
    private void setRemindListColumn(WeaTable weaTable) {
        if ("submitParams".equals(this.detailMenu)) {
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107019L, this.languageid, this.user.getTenantKey(), "参数名"), "name", "30%"));
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107020L, this.languageid, this.user.getTenantKey(), "参数值"), "value"));
        } else if ("resultParams".equals(this.detailMenu)) {
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107021L, this.languageid, this.user.getTenantKey(), "返回参数名"), "result"));
        } else if ("failCause".equals(this.detailMenu)) {
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(64980L, this.languageid, this.user.getTenantKey(), "失败原因"), "reason"));
        } else if ("flowLogDetail".equals(this.detailMenu)) {
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(187859L, this.languageid, this.user.getTenantKey(), "执行步骤"), "exeStep"));
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(187860L, this.languageid, this.user.getTenantKey(), "执行耗时"), "exeTime"));
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(187861L, this.languageid, this.user.getTenantKey(), "执行日志"), "exeLog"));
        }

    }

    private void setListDatas(WeaTable weaTable, RequestLogEntity requestLogDetail) {
        // A missing log gives an empty table, and no originalData is attached.
        if (requestLogDetail == null) {
            weaTable.setData(new ArrayList<>());
            return;
        }

        Boolean isEs = false;
        // When params holds the "ES" marker, the entry is reloaded through WfcELogUtil. isEs then
        // skips decompression, so the reloaded params are used as they come.
        if ("ES".equals(requestLogDetail.getParams())) {
            requestLogDetail = wfcELogUtil.getRequestLogEsField(requestLogDetail);
            isEs = true;
        }

        List<Map<String, Object>> dataList = new ArrayList();
        if ("submitParams".equals(this.detailMenu)) {
            String params = DataTransUtil.null2String(requestLogDetail.getParams());
            // If decompression throws, params keeps the raw stored text. That text is still parsed
            // and still shown as the original data.
            try {
                if (!isEs) {
                    params = ElogUtils.uncompress(DataTransUtil.null2String(requestLogDetail.getParams()));
                }
            } catch (Exception e) {
                logger.error("params:{} err", params, e);
            }
            JSONObject jsonObject = null;
            // On invalid JSON, the whole text becomes a single row named "params" instead of
            // failing the request.
            try {
                jsonObject = JSONObject.parseObject(params);
            } catch (Exception e) {
                logger.error("params:{}", params);
                logger.error("parse err", e);
                jsonObject = new JSONObject();
                jsonObject.put("params", params);
            }
            // parseObject can return null, for example on blank input; this turns that case into
            // zero rows.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // Each top-level key becomes one name/value row. Nested objects or arrays are shown as
            // their string form.
            for (String key : jsonObject.keySet()) {
                Map<String, Object> data = new HashMap();
                data.put("name", key);
                data.put("value", DataTransUtil.null2String(jsonObject.get(key)));
                dataList.add(data);
            }
            this.addOriginal(weaTable, params);
        } else if ("resultParams".equals(this.detailMenu)) {
            JSONObject jsonObject = null;
            String redoContext = DataTransUtil.null2String(requestLogDetail.getRedocontext());
            try {
                jsonObject = JSONObject.parseObject(redoContext);
            } catch (Exception e) {
                logger.error("parse resultParams:{} err", redoContext, e);
            }
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // totalRuntime is added after parsing, so it appears even when the context is empty or
            // invalid. It replaces any key of the same name in the context.
            jsonObject.put("totalRuntime", requestLogDetail.getTotalRuntime());
            // Rows form a tree: one parent per key, with a single child holding the value. For
            // example, {"code":"0"} gives parent "code" with child "0", plus parent
            // "totalRuntime".
            for (String key : jsonObject.keySet()) {
                Map<String, Object> data = new HashMap();
                List<Map<String, Object>> childrenDatas = new ArrayList<Map<String, Object>>();
                data.put("result", key);
                data.put("isParent", Boolean.TRUE);
                Map<String, Object> childrenData = new HashMap();
                childrenData.put("result", DataTransUtil.null2String(jsonObject.get(key)));
                childrenDatas.add(childrenData);
                data.put("children", childrenDatas);
                dataList.add(data);
            }
            this.addOriginal(weaTable, redoContext);
        } else if ("failCause".equals(this.detailMenu)) {
            // Reads the same redocontext field as resultParams, but parses it as one flow log
            // entity instead of a key/value map.
            String failCause = DataTransUtil.null2String(requestLogDetail.getRedocontext());
            Map<String, Object> data = new HashMap();
            data.put("reason", getFailCaseObj(failCause));
            dataList.add(data);
        } else if ("flowLogDetail".equals(this.detailMenu)) {
            try {
                String cancelcontex = DataTransUtil.null2String(requestLogDetail.getCancelcontext());
                // The cancel context holds a JSON array of step objects. Any failure here,
                // including a null list reaching getFlowLogDetail, is only logged and leaves the
                // table with no rows.
                List<JSONObject> requestFlowLogEntities = JSONObject.parseArray(cancelcontex, JSONObject.class);
                dataList.addAll(getFlowLogDetail(requestFlowLogEntities));
            } catch (Exception e) {
                logger.error("err", e);
            }
        }
        weaTable.setData(dataList);
    }

    /**
     * Stores the raw text under customParameters "originalData", creating the map when the table
     * has none. Failures are only logged, so the rows are still returned.
     */
    private void addOriginal(WeaTable weaTable, Object originalData) {
        try {
            Map customParameters = weaTable.getCustomParameters();
            if (customParameters == null) {
                customParameters = new HashMap();
                weaTable.setCustomParameters(customParameters);
            }
            customParameters.put("originalData", originalData);
        } catch (Exception e) {
            logger.error("addOriginal err", e);
        }

    }

    /**
     * Returns the parsed entity with its stack trace cleared, so the reason cell omits it. On null
     * input or a parse error, it returns an empty string.
     */
    private Object getFailCaseObj(String failCauseJson) {
        try {
            RequestFlowLogEntity requestFlowLogEntity = JSON.parseObject(failCauseJson, RequestFlowLogEntity.class);
            if (requestFlowLogEntity == null) {
                return "";
            }
            requestFlowLogEntity.setStackTrace(null);
            return requestFlowLogEntity;
        } catch (Exception e) {
            logger.error("err", e);
        }
        return "";
    }

    /**
     * Submits one pool task per entry and blocks on the latch until each task has counted down. If
     * interrupted, it sorts and returns whatever rows were collected so far. The tasks modify the
     * input JSONObjects.
     */
    public List<Map<String, Object>> getFlowLogDetail(List<JSONObject> requestFlowLogEntity) {
        // entries are added from pool threads, so the list must be synchronized
        List<Map<String, Object>> res = Collections.synchronizedList(new ArrayList<>(requestFlowLogEntity.size()));
        CountDownLatch countDownLatch = new CountDownLatch(requestFlowLogEntity.size());
        for (int i = 0; i < requestFlowLogEntity.size(); i++) {
            JSONObject flowLogEntity = requestFlowLogEntity.get(i);
            // A per-iteration copy of the index, because the lambda can only capture effectively
            // final locals.
            int exeOrder = i;
            WfcThreadPoolUtil.getWfcCommonThreadPool().submit(() -> {
                try {
                    // Empty steps are skipped but still keep their index, so exeOrder can have
                    // gaps, such as 0 and 2.
                    if (isInValidStep(flowLogEntity)) {
                        return;
                    }
                    Map<String, Object> flowLog = new HashMap<>(4);
                    // The entry's position in the input list is its execution order.
                    flowLog.put("exeOrder", exeOrder);
                    String flowStep = DataTransUtil.null2String(flowLogEntity.get("flowStepEnum"));
                    long exeMethodTime = DataTransUtil.getLongValue(DataTransUtil.null2String(flowLogEntity.get("exeMethodTime")), 0L);
                    // The time is removed from the logged object so the exeLog cell does not
                    // repeat the exeTime column.
                    flowLogEntity.remove("exeMethodTime");
                    flowLog.put("exeStep", FlowStepEnum.getFlowStepName(flowStep, user));
                    flowLog.put("exeTime", exeMethodTime);
                    flowLog.put("exeLog", flowLogEntity);
                    res.add(flowLog);
                } finally {
                    // Counting down in finally releases the waiting caller even when a step is
                    // skipped or the task throws.
                    countDownLatch.countDown();
                }
            });
        }

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            logger.error("err", e);
        }

        return this.sortByExeOrder(res);
    }

    /**
     * A step counts as empty when its time is zero or missing, exeCmdLog is absent or has no
     * items, and operateData is "{}" or empty.
     */
    private boolean isInValidStep(JSONObject flowLogEntity) {
        try {
            long exeMethodTime = DataTransUtil.getLongValue(DataTransUtil.null2String(flowLogEntity.get("exeMethodTime")), 0L);
            JSONArray exeCmdLog = (JSONArray) flowLogEntity.get("exeCmdLog");
            String operateData = DataTransUtil.null2String(flowLogEntity.get("operateData"));
            return exeMethodTime == 0L && (exeCmdLog == null || exeCmdLog.size() == 0) && ("{}".equals(operateData) || "".equals(operateData));
        } catch (Exception e) {
            logger.error("err", e);
        }
        return false;
    }

    private List<Map<String, Object>> sortByExeOrder(List<Map<String, Object>> res) {
        // Pool tasks finish in any order, so sorting by exeOrder restores the input order. For
        // example, rows added as 2, 0, 1 come back as 0, 1, 2.
        res = res.stream().sorted(Comparator.comparing(map -> DataTransUtil.getIntValue(map.get("exeOrder")))).collect(Collectors.toList());
        return res;
    }


}
