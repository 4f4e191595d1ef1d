/*
 * Returns the DAO's list of enabled time-limit path entries, with the sharding route on this
 * thread set to "allDS" for the query.
 */
package com.zalmevel.workflow.pathdef.path.cmd.limittime.remind;

import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimePathDto;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.limittime.remind.WfpLimitTimeDtDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAllEnableLimitTimeWorkflowInfoCmd extends AbstractCommand<List<LimitTimePathDto>> {


  @Autowired
  WfpLimitTimeDtDao wfpLimitTimeDtDao;

  @Override
  public List<LimitTimePathDto> execute(CommandContext commandContext) {
    List<LimitTimePathDto> result = new ArrayList<LimitTimePathDto>();
    try {
      // The route is set on this thread just before the query. The finally block calls
      // ShardingUtil.removeTenantKeyThreadLocal whether the query succeeds or throws.
      RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
      result = wfpLimitTimeDtDao.getAllEnabledLimitTimeInfo();
    } finally {
      ShardingUtil.removeTenantKeyThreadLocal();
    }
    return result;

  }

}
