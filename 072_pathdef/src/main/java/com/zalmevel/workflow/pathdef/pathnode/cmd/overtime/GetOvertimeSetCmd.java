/*
 * Loads overtime settings for workflow nodes and groups them into lists for the caller, keyed by
 * request, node and tenant. execute points the sharding layer at one tenant or at every data
 * source. It then reads the regular and the wfpf settings and drops incomplete rows and rows that
 * cannot be converted. It can attach multilingual flow remarks before bucketing each row under a
 * string key. The routing thread-local is set inside the try and cleared in the finally block, so
 * the early empty return also cleans it up.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.GetOvertimeSetParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.OvertimeTransferUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取超时相关Cmd
 *
 */
public class GetOvertimeSetCmd extends AbstractOvertimeCmd<Map<String, List<OvertimeSetEntity>>> {

  private static Logger log = LoggerFactory.getLogger(GetOvertimeSetCmd.class);
  /**
   * Only used by the wfpf lookup when nodeIdList is non-empty; the regular lookup does not take
   * it.
   */
  private List<Long> requestIdList;
  private List<Long> nodeIdList;
  private String tenantKey;

  /**
   * Defaults to true, so only the parameter-entity constructor can switch off loading of remarks.
   */
  private boolean needRemark = true;

  @Autowired
  OvertimeTransferUtil overtimeTransferUtil;

  public GetOvertimeSetCmd(GetOvertimeSetParamEntity overtimeParam) {
    this.requestIdList = overtimeParam.getRequestIdList();
    this.nodeIdList = overtimeParam.getNodeIdList();
    this.tenantKey = overtimeParam.getTenantKey();
    this.needRemark = overtimeParam.isNeedRemark();
  }

  /**
   * Leaves tenantKey null, so execute routes its queries to all data sources.
   */
  public GetOvertimeSetCmd(List<Long> nodeIdList) {
    this.nodeIdList = nodeIdList;
  }

  public GetOvertimeSetCmd(List<Long> nodeIdList, String tenantKey) {
    this.nodeIdList = nodeIdList;
    this.tenantKey = tenantKey;
  }

  /**
   * Leaves nodeIdList null, which makes execute load every overtime setting rather than a subset
   * of nodes.
   */
  public GetOvertimeSetCmd() {}

  @Override
  public Map<String, List<OvertimeSetEntity>> execute(CommandContext commandContext) {
    Map<String, List<OvertimeSetEntity>> overtimeMap = new HashMap<String, List<OvertimeSetEntity>>();
    // A fresh user carrying only the tenant key, needed by the multilingual remark lookup further
    // down.
    this.user = new WeaUser();
    user.setTenantKey(this.tenantKey);
    try {
      List<OvertimeSetEntity> overtimeSetEntityList = null;
      // With no tenant, the "allDS" marker sends the queries to all data sources; otherwise the
      // tenant key selects the shard.
      if (this.tenantKey == null) {
        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
      } else {
        ShardingUtil.setTenantKeyThreadLocal(this.tenantKey);
      }
      // Null means load everything. An empty list matches neither branch, so the list stays null
      // and an empty map is returned.
      if (nodeIdList == null) {
        overtimeSetEntityList = overtimeSetDao.getAllOvertimeSet();
        overtimeSetEntityList.addAll(overtimeSetDao.getAllWfpfOvertimeSet());
      } else if (nodeIdList.size() > 0) {
        overtimeSetEntityList = overtimeSetDao.getOvertimeSetByNodeId(nodeIdList, this.tenantKey);
        overtimeSetEntityList
            .addAll(overtimeSetDao.getWfpfOvertimeSetByNodeId(requestIdList, nodeIdList, this.tenantKey));
      }
      if (overtimeSetEntityList == null)
        return overtimeMap;
      for (OvertimeSetEntity overtimeSetEntity : overtimeSetEntityList) {
        long nodeid = overtimeSetEntity.getNodeId();
        long requestId = overtimeSetEntity.getRequestId();
        // Shadows the field with the row's own tenant, which is lower-cased below so that keys
        // differing only in case merge.
        String tenantKey = overtimeSetEntity.getTenantKey();
        if (tenantKey == null) {
          continue;
        }
        tenantKey = tenantKey.toLowerCase();
        int istransfer = overtimeSetEntity.getIstransfer();
        int dataSrc = overtimeSetEntity.getDataSrc();
        int overTimeType = overtimeSetEntity.getOverTimeType();
        int overtimeDay = overtimeSetEntity.getOverTimeDay();
        int overtimeHour = overtimeSetEntity.getOverTimeHour();
        int overtimeMinute = overtimeSetEntity.getOverTimeMinute();
        LocalDateTime overDateTime = overtimeSetEntity.getOverDateTime();
        // 选择”指定时间点超时“但超时天数、小时、分钟和超时时间都为空的数据直接跳过
        if (overTimeType == WfpOverTimeType.ASSIGN_TIME_OVER.getType() && overtimeDay <= 0 && overtimeHour <= 0
            && overtimeMinute <= 0 && overDateTime == null) {
          continue;
        }
        // ET-sourced rows not yet transferred (istransfer 0) are converted first; if conversion
        // fails, the row is logged and left out of the result.
        if (istransfer == 0 && dataSrc == DataSrcEnum.ET.getValue()) {
          WeaResult<OvertimeSetEntity> transferResult = overtimeTransferUtil.transferETDataByEntity(overtimeSetEntity);
          if (!transferResult.isStatus()) {
            // 记录日志
            log.info("超时数据转换失败：id：" + overtimeSetEntity.getId() + "  nodeid" + overtimeSetEntity.getNodeId() + "  msg:"
                + transferResult.getMsg());
            continue;
          }
        }
        if (needRemark) {
          Map<Integer, String> allMultiLang = WfpMultiLangUtil.getAllMultiLang(overtimeSetEntity.getId(),
              WfpMultiLangTableFieldConfEnum.wfp_overtime_flow_remark, user);
          overtimeSetEntity.setFlowRemarkMultilangMap(allMultiLang);
        }
        // Rows with a request id get a per-request key. For example, requestId 7, node 12 and
        // tenant "T1" give "requestid_7nodeid_12_t1", while requestId 0 gives "nodeid_12_t1". Rows
        // sharing a key are appended to one list in query order.
        if (requestId > 0) {
          List<OvertimeSetEntity> list_temp;
          list_temp = overtimeMap.get(
              "requestid_" + requestId + "nodeid_" + nodeid + "_" + tenantKey) == null ? new ArrayList<OvertimeSetEntity>()
                  : overtimeMap.get("requestid_" + requestId + "nodeid_" + nodeid + "_" + tenantKey);
          list_temp.add(overtimeSetEntity);
          overtimeMap.put("requestid_" + requestId + "nodeid_" + nodeid + "_" + tenantKey, list_temp);
        } else {
          List<OvertimeSetEntity> list_temp;
          list_temp = overtimeMap
              .get("nodeid_" + nodeid + "_" + tenantKey) == null ? new ArrayList<OvertimeSetEntity>()
                  : overtimeMap.get("nodeid_" + nodeid + "_" + tenantKey);
          list_temp.add(overtimeSetEntity);
          overtimeMap.put("nodeid_" + nodeid + "_" + tenantKey, list_temp);
        }
      }
    } finally {
      // The routing thread-local set above is removed here.
      if (this.tenantKey != null) {
        // Removes whichever thread-local the matching branch set before the queries, mirroring the
        // null check on tenantKey.
        ShardingUtil.removeTenantKeyThreadLocal();
      } else {
        RouteDSThreadLocal.getRouteThreadLocal().remove();
      }
    }
    return overtimeMap;
  }

}
