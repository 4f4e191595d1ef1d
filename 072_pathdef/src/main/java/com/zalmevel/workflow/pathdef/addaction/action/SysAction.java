/*
 * Declares the contract for system custom actions: build the action from its definition for a user
 * and return an id.
 */
package com.zalmevel.workflow.pathdef.addaction.action;

import com.zalmevel.workflow.common.entity.addaction.SysCustomActionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

public abstract class SysAction {

  //获得对应逻辑代码
  public abstract long init(SysCustomActionEntity sysAction, WeaUser user) throws Exception;
}
