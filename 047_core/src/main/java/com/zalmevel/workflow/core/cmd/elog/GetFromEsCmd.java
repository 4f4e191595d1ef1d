/*
 * Reads one log row by id and returns it wrapped in a WfcEsLogEntity. The wrapper holds the table
 * used, whether the row came through ES, and the row as a display map. The tenant key is taken
 * from params, or from the user when absent. It is placed in ShardingUtil's thread-local before
 * any DAO call and cleared in finally on every path. Rows not marked "ES" have their params column
 * decompressed. transToMap then parses the JSON columns into objects so callers get structures
 * instead of strings. Failures end up as errMsg on the result, not as thrown exceptions.
 */
package com.zalmevel.workflow.core.cmd.elog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.entity.core.requestLog.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BeanMapUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.requestLog.RequestLogDao;
import com.zalmevel.workflow.core.entity.elog.WfcEsLogEntity;
import com.zalmevel.workflow.core.util.elog.WfcELogUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据ID和TABLENAME查询ES
 */
public class GetFromEsCmd extends AbstractCommand<WfcEsLogEntity> {
    private static Logger log = LoggerFactory.getLogger(GetFromEsCmd.class);

    @Autowired
    RequestLogDao requestLogDao;
    @Autowired
    WfcELogUtil wfcELogUtil;

    public GetFromEsCmd(Map<String, Object> params,WeaUser user) {
        // params and user are not declared here, so these set the fields inherited from
        // AbstractCommand.
        this.params = params;
        this.user = user;
    }


    @Override
    public WfcEsLogEntity execute(CommandContext commandContext) {
        WfcEsLogEntity wfcEsLogEntity = new WfcEsLogEntity();
        try {
            long id = DataTransUtil.getLongValue(params.get("id"));
            String tenantKey = DataTransUtil.null2String(params.get("tenantKey"));
            if(StringUtils.isEmpty(tenantKey)){
                tenantKey = user.getTenantKey();
            }
            // Must precede the DAO calls so the query goes to this tenant's shard. The finally
            // block removes it so a pooled thread does not carry it into later work.
            ShardingUtil.setTenantKeyThreadLocal(tenantKey);
            wfcEsLogEntity.setId(id);
            // The id is set on the result first, so an error reply for id -1 still echoes the
            // requested id.
            if(id == -1){
                wfcEsLogEntity.setErrMsg(I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "id"));
                return wfcEsLogEntity;
            }
            String tableName = DataTransUtil.null2String(params.get("tableName"));
            RequestLogEntity requestLog = null;
            // Only the exact string "wfc_commonlogs" selects the common log table; an empty,
            // missing or any other table name falls back to the flow log table.
            if("wfc_commonlogs".equals(tableName)){
                wfcEsLogEntity.setTableName("wfc_commonlogs");
                requestLog = requestLogDao.getCommonLogById(id,tenantKey);
            }else {
                wfcEsLogEntity.setTableName("wfc_requestflowlogs");
                requestLog = requestLogDao.getFlowLogById(id,tenantKey);
            }
            if(requestLog == null){
                wfcEsLogEntity.setErrMsg(I18nUtil.getMsg(182449L, "未查询到{0}的数据", user, "id : "+id));
            } else {
                //从ES过来
                Boolean isEs = false;
                wfcEsLogEntity.setDataType("非ES");
                if("ES".equals(requestLog.getParams())){
                    isEs = true;
                    wfcEsLogEntity.setDataType("ES");
                    requestLog = wfcELogUtil.getRequestLogEsField(requestLog);
                }
                // This local params hides the command's params field for the rest of the block.
                String params = DataTransUtil.null2String(requestLog.getParams());
                //非ES数据解压处理
                if(!isEs){
                    // Only non-ES rows are stored compressed; ES rows keep the params returned by
                    // getRequestLogEsField as is.
                    params = ElogUtils.uncompress(DataTransUtil.null2String(requestLog.getParams()));
                }
                requestLog.setParams(params);
                wfcEsLogEntity.setData(transToMap(requestLog));
            }
        } catch (Exception e) {
            log.error("err", e);
            // Messages that are empty fall back to the exception class name, so errMsg is never
            // blank after a failure.
            wfcEsLogEntity.setErrMsg(StringUtils.defaultIfEmpty(e.getMessage(), e.getClass().getSimpleName()));
        } finally {
            ShardingUtil.removeTenantKeyThreadLocal();
        }
        return wfcEsLogEntity;
    }

    private Object transToMap(RequestLogEntity requestLog) {
        try {
            Map map = BeanMapUtil.beanToMap(requestLog);
            // A column that parses to null is replaced by an empty JSON object, so callers always
            // get a structure for params and redocontext.
            map.put("params",Optional.ofNullable(JSONObject.parseObject((String) map.get("params"))).orElse(new JSONObject()));
            map.put("redocontext",Optional.ofNullable(JSONObject.parseObject((String) map.get("redocontext"))).orElse(new JSONObject()));
            // cancelcontext is parsed as an array, unlike the other two columns, and defaults to
            // an empty JSONArray.
            map.put("cancelcontext",Optional.ofNullable(JSONObject.parseArray((String) map.get("cancelcontext"))).orElse(new JSONArray()));
            return map;
        } catch (Exception e) {
            log.error("err", e);
        }
        // If parsing fails, the entity itself is returned, with params already decompressed but
        // still a string.
        return requestLog;
    }
}
