/*
 * Returns all reject flow-info records of one request from FlowInfoDao, scoped to the tenant of
 * the given user. When the request id is not positive or no user is given it returns null instead
 * of a list, so callers must check for null.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程驳回信息
 */
public class GetRequestRejectInfoCmd extends AbstractCommand<List<RequestFlowInfoEntity>> {

  @Autowired
  FlowInfoDao flowInfoDao;

  private long requestId;

  public GetRequestRejectInfoCmd(long requestId, WeaUser user) {
    super();
    this.requestId = requestId;
    // user is a field inherited from AbstractCommand; execute reads the tenant key from it.
    this.user = user;
  }
  
  @Override
  public List<RequestFlowInfoEntity> execute(CommandContext commandContext) {
    if(requestId > 0 && user != null){
      return flowInfoDao.getAllRejectFlowInfo(requestId, user.getTenantKey());
    }
    return null;
  }

}
