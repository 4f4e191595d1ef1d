/*
 * Unbinds an authorization segment from a workflow when the remote authorization service reports
 * that it is running. It sets the workflow's create type to 0, clears that workflow's cached base
 * info, and calls the authorization service with the segment id and the flag 1. If the service is
 * not running, nothing is changed, and execute returns true in both cases.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.authresp.api.rest.WAuthRespTableSetRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 处理授权段与流程的关系
 **/
public class UnBindingAuthRespCmd extends AbstractCommonCommand<Boolean> {
  private static Logger logger = LoggerFactory.getLogger(UnBindingAuthRespCmd.class);

  /**
   * Stays at Java's default 0 when the deprecated constructor is used, since that constructor
   * never sets it.
   */
  private long workflowId;

  private long seqId;

  private WeaUser user;

  @RpcReference(group = "authresp_engine", timeout = 60000)
  WAuthRespTableSetRest wAuthRespTableSetRest;

  @Autowired
  WfpComInfoUtil comInfoUtil;

  @Resource
  BaseInfoDao baseInfoDao;

  @Deprecated
  public UnBindingAuthRespCmd(long seqId, WeaUser user) {
    this.seqId = seqId;
    this.user = user;
  }

  public UnBindingAuthRespCmd(long workflowId, long seqId, WeaUser user) {
    this.workflowId = workflowId;
    this.seqId = seqId;
    this.user = user;
  }

  @Override
  public Boolean execute(CommandContext commandContext) {
    // Every change below depends on this remote check, so no local data is touched while the
    // authorization service is not running.
    if (wAuthRespTableSetRest.checkServiceStart()) {
      // The cache entry is removed right after the update so that later reads load the new create
      // type.
      baseInfoDao.updateCreateTypeById(this.workflowId, 0, user.getTenantKey(), ModuleUtil.getModule(), LocalDateTime.now());
      comInfoUtil.removeWfpBaseCacheById(this.workflowId);
      // The remote API takes a list of string ids, so the single segment id is turned into a
      // string and wrapped in a one-element list.
      List<String> sourceIds = new ArrayList<>(Arrays.asList(DataTransUtil.null2String(seqId)));
      wAuthRespTableSetRest.updateAuthRespFragmentCreate(sourceIds, 1, user);
    }
    // Returns true whether or not the service check passed, so the result does not show whether
    // the unbinding happened.
    return true;
  }

  @Override
  public BizLogContext getLogContext() {
    return null;
  }
}
