/*
 * Serves continue-approve requests by building one command per call and running it through the
 * inherited commandExecutor with the current user. Info and count each come in two overloads. One
 * builds a fresh DefaultContinueConfig, and the other takes any AbstractContinueConfig the caller
 * supplies, so command behaviour can vary without new service methods. removeContinueKey passes
 * only the key string and the user to its command.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.dto.continueapprove.res.ContinueApproveResDto;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.continueapprove.ContinueApproveCountCmd;
import com.zalmevel.workflow.list.cmd.continueapprove.ContinueApproveInfoCmd;
import com.zalmevel.workflow.list.cmd.continueapprove.ContinueRemoveKeyCmd;
import com.zalmevel.workflow.list.cmd.continueapprove.config.AbstractContinueConfig;
import com.zalmevel.workflow.list.cmd.continueapprove.config.DefaultContinueConfig;
import com.zalmevel.workflow.list.services.RequestListContinueService;

import java.util.HashMap;

public class RequestListContinueServiceImpl extends WeaService implements RequestListContinueService {
  @Override
  public ContinueApproveResDto getContinueApproveInfo(HashMap<String, String> requestParams) {
    // A new DefaultContinueConfig is built on every call, so no config instance is shared between
    // requests through this overload.
    return commandExecutor.execute(new ContinueApproveInfoCmd(requestParams, user, new DefaultContinueConfig()));
  }

  @Override
  public ContinueApproveResDto getContinueApproveInfo(HashMap<String, String> requestParams, AbstractContinueConfig continueConfig) {
    // The supplied config goes to the command as given, and no default replaces it, so the caller
    // decides what a null config does.
    return commandExecutor.execute(new ContinueApproveInfoCmd(requestParams, user, continueConfig));
  }

  @Override
  public Integer getContinueApproveCount(HashMap<String, String> requestParams) {
    return commandExecutor.execute(new ContinueApproveCountCmd(requestParams, user, new DefaultContinueConfig()));
  }

  @Override
  public Integer getContinueApproveCount(HashMap<String, String> requestParams, AbstractContinueConfig continueConfig) {
    return commandExecutor.execute(new ContinueApproveCountCmd(requestParams, user, continueConfig));
  }

  @Override
  public Boolean removeContinueKey(String continueKey) {
    return commandExecutor.execute(new ContinueRemoveKeyCmd(continueKey, user));
  }
}
