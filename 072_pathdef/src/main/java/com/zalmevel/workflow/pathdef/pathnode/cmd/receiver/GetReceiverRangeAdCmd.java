/*
 * Loads the receiver range settings saved for one workflow node and scene, limited to the user's
 * tenant, through ReceiverRangeAdDao.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeAdEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeAdDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetReceiverRangeAdCmd extends AbstractCommonCommand<List<WfpReceiverRangeAdEntity>> {
  private long workflowId;
  private long nodeId;
  private ReceiverRangeSceneEnum scene;
  
  @Autowired
  private ReceiverRangeAdDao receiverRangeAdDao;

  public GetReceiverRangeAdCmd(long workflowId, long nodeId, ReceiverRangeSceneEnum scene, WeaUser user) {
    this.workflowId = workflowId;
    this.nodeId = nodeId;
    this.scene = scene;
    this.user = user;
  }

  public BizLogContext getLogContext() {
    return null;
  }

  @Override
  public List<WfpReceiverRangeAdEntity> execute(CommandContext commandContext) {
    // A non-positive workflowId or nodeId, or a null scene, returns null without querying. Callers
    // must therefore handle null as well as whatever list the DAO returns.
    if(this.workflowId <= 0 || this.nodeId <= 0 || this.scene == null){
      return null;
    }
    
    // The scene is passed to the DAO as its code, not as the enum.
    return receiverRangeAdDao.getRangeInfo(this.workflowId, this.nodeId, this.scene.getCode(), this.user.getTenantKey());
  }
}
