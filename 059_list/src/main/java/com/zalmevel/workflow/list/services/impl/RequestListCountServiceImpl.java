package com.zalmevel.workflow.list.services.impl;

import cn.hutool.core.util.BooleanUtil;
import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.cmd.listcount.GetAllListCountCmd;
import com.zalmevel.workflow.list.cmd.listcount.GetAttentionListCountCmd;
import com.zalmevel.workflow.list.cmd.listcount.GetBatchToDocListCountCmd;
import com.zalmevel.workflow.list.cmd.listcount.GetComingListCountCmd;
import com.zalmevel.workflow.list.cmd.listcount.GetDoneListCountCmd;
import com.zalmevel.workflow.list.cmd.listcount.GetDraftListCountCmd;
import com.zalmevel.workflow.list.cmd.listcount.GetMineListCountCmd;
import com.zalmevel.workflow.list.cmd.listcount.GetMonitorListCountCmd;
import com.zalmevel.workflow.list.cmd.listcount.GetRecycleListCountCmd;
import com.zalmevel.workflow.list.cmd.listcount.GetShareListCountCmd;
import com.zalmevel.workflow.list.cmd.listcount.GetSmartProcessListCountCmd;
import com.zalmevel.workflow.list.cmd.listcount.GetSubordinateListCountCmd;
import com.zalmevel.workflow.list.cmd.listcount.GetSuperviseListCountCmd;
import com.zalmevel.workflow.list.cmd.listcount.GetTodoListCountCmd;
import com.zalmevel.workflow.list.cmd.listcount.listexists.GetAllListExistsCmd;
import com.zalmevel.workflow.list.cmd.listcount.listexists.GetAttentionListExistsCmd;
import com.zalmevel.workflow.list.cmd.listcount.listexists.GetBatchPrintListExistsCmd;
import com.zalmevel.workflow.list.cmd.listcount.listexists.GetBatchToDocListExistsCmd;
import com.zalmevel.workflow.list.cmd.listcount.listexists.GetComingListExistsCmd;
import com.zalmevel.workflow.list.cmd.listcount.listexists.GetDoneListExistsCmd;
import com.zalmevel.workflow.list.cmd.listcount.listexists.GetDraftListExistsCmd;
import com.zalmevel.workflow.list.cmd.listcount.listexists.GetMineListExistsCmd;
import com.zalmevel.workflow.list.cmd.listcount.listexists.GetMonitorListExistsCmd;
import com.zalmevel.workflow.list.cmd.listcount.listexists.GetRecycleListExistsCmd;
import com.zalmevel.workflow.list.cmd.listcount.listexists.GetShareListExistsCmd;
import com.zalmevel.workflow.list.cmd.listcount.listexists.GetSmartProcessListExistsCmd;
import com.zalmevel.workflow.list.cmd.listcount.listexists.GetSubordinateListExistsCmd;
import com.zalmevel.workflow.list.cmd.listcount.listexists.GetSuperviseListExistsCmd;
import com.zalmevel.workflow.list.cmd.listcount.liststatistics.GetComingListStatisticsCmd;
import com.zalmevel.workflow.list.services.RequestListCountService;

import java.util.HashMap;
import java.util.Map;

public class RequestListCountServiceImpl extends WeaService implements RequestListCountService {
  @Override
  public Map<String, Object> getTodoListCount(RequestListParamVoEntity requestListParamVoEntity) {
    return commandExecutor.execute(new GetTodoListCountCmd(requestListParamVoEntity, user));
  }

  @Override
  public Map<String, Object> getDoneListCount(RequestListParamVoEntity requestListParamVoEntity) {
    // The raw param value is turned into a string with hutool's ObjectUtil.toString and then
    // parsed by BooleanUtil.toBoolean. A Boolean true or the string "true" selects the exists
    // command, while a missing key or "false" falls through to the count. getParams() must return
    // a map, or this line throws a NullPointerException. The same test repeats in the methods
    // below.
    if (BooleanUtil.toBoolean(ObjectUtil.toString(requestListParamVoEntity.getParams().get("isOnlyGetOne")))) {
      return commandExecutor.execute(new GetDoneListExistsCmd(requestListParamVoEntity, user));
    } else {
      return commandExecutor.execute(new GetDoneListCountCmd(requestListParamVoEntity, user));
    }
  }

  @Override
  public Map<String, Object> getMineListCount(RequestListParamVoEntity requestListParamVoEntity) {
    if (BooleanUtil.toBoolean(ObjectUtil.toString(requestListParamVoEntity.getParams().get("isOnlyGetOne")))) {
      return commandExecutor.execute(new GetMineListExistsCmd(requestListParamVoEntity, user));
    } else {
      return commandExecutor.execute(new GetMineListCountCmd(requestListParamVoEntity, user));
    }
  }

  @Override
  public Map<String, Object> getDraftListCount(RequestListParamVoEntity requestListParamVoEntity) {
    if (BooleanUtil.toBoolean(ObjectUtil.toString(requestListParamVoEntity.getParams().get("isOnlyGetOne")))) {
      return commandExecutor.execute(new GetDraftListExistsCmd(requestListParamVoEntity, user));
    } else {
      return commandExecutor.execute(new GetDraftListCountCmd(requestListParamVoEntity, user));
    }
  }
  @Override
  public Map<String, Object> getSubordinateListCount(RequestListParamVoEntity requestListParamVoEntity) {
    if (BooleanUtil.toBoolean(ObjectUtil.toString(requestListParamVoEntity.getParams().get("isOnlyGetOne")))) {
      return commandExecutor.execute(new GetSubordinateListExistsCmd(requestListParamVoEntity, user));
    } else {
      return commandExecutor.execute(new GetSubordinateListCountCmd(requestListParamVoEntity, user));
    }
  }
  @Override
  public Map<String, Object> getTargetSubordinateListCount(long userId,RequestListParamVoEntity requestListParamVoEntity) {
    if (BooleanUtil.toBoolean(ObjectUtil.toString(requestListParamVoEntity.getParams().get("isOnlyGetOne")))) {
      return commandExecutor.execute(new GetSubordinateListExistsCmd(requestListParamVoEntity, user));
    } else {
      // userId reaches only the count command, through its three-argument constructor. The exists
      // branch above builds the same command as getSubordinateListCount.
      return commandExecutor.execute(new GetSubordinateListCountCmd(requestListParamVoEntity, user, userId));
    }
  }

  @Override
  public Map<String, Object> getAllListCount(RequestListParamVoEntity requestListParamVoEntity) {
    // The exists check runs before any tab routing, so isOnlyGetOne takes precedence even when
    // subDimensionId names the share or watch tab.
    if(BooleanUtil.toBoolean(ObjectUtil.toString(requestListParamVoEntity.getParams().get("isOnlyGetOne")))){
      return commandExecutor.execute(new GetAllListExistsCmd(requestListParamVoEntity, user));
    }

    Map<String, Object> params = requestListParamVoEntity.getParams();
    String curTab = DataTransUtil.null2String(params.get("subDimensionId"));
    // When DataTransUtil.getIntValue of sdkModule is above 0 and the tab is share or watch, a
    // fixed reply is returned without running any command. Example: sdkModule "2" with
    // subDimensionId "watch" returns this map, while sdkModule "0" with "watch" goes on to
    // GetAttentionListCountCmd below.
    if (DataTransUtil.getIntValue(params.get("sdkModule")) > 0 && ("share".equals(curTab) || "watch".equals(curTab))) {
      // The reply is a new HashMap on every call, holding allTabCount 1 and explicit null values
      // for countAll and countDetail, so those keys are present but empty.
      Map<String, Object> results = new HashMap<>();
      results.put("allTabCount", 1);
      results.put("countAll", null);
      results.put("countDetail", null);
      return results;
    }

    // Outside the sdkModule case, the share and watch sub-tabs reuse the standalone share and
    // attention count commands. Any other subDimensionId value, a missing key included, gets the
    // all-list count.
    if ("share".equals(curTab)) {
      return commandExecutor.execute(new GetShareListCountCmd(requestListParamVoEntity, user));
    }
    if ("watch".equals(curTab)) {
      return commandExecutor.execute(new GetAttentionListCountCmd(requestListParamVoEntity, user));
    }
    return commandExecutor.execute(new GetAllListCountCmd(requestListParamVoEntity, user));
  }

  @Override
  public Map<String, Object> getBatchPrintListCount(RequestListParamVoEntity requestListParamVoEntity) {
    if(BooleanUtil.toBoolean(ObjectUtil.toString(requestListParamVoEntity.getParams().get("isOnlyGetOne")))){
      return commandExecutor.execute(new GetBatchPrintListExistsCmd(requestListParamVoEntity, user));
    }
    // Batch print has only an exists command. Without isOnlyGetOne the caller gets a new empty map
    // rather than counts, so callers must cope with absent keys.
    return new HashMap<>();
  }
  @Override
  public Map<String, Object> getBatchToDocListCount(RequestListParamVoEntity requestListParamVoEntity) {
    if(BooleanUtil.toBoolean(ObjectUtil.toString(requestListParamVoEntity.getParams().get("isOnlyGetOne")))){
      return commandExecutor.execute(new GetBatchToDocListExistsCmd(requestListParamVoEntity, user));
    }else {
      return commandExecutor.execute(new GetBatchToDocListCountCmd(requestListParamVoEntity, user));
    }
  }
  @Override
  public Map<String, Object> getSmartProcessListCount(RequestListParamVoEntity requestListParamVoEntity) {
    if(BooleanUtil.toBoolean(ObjectUtil.toString(requestListParamVoEntity.getParams().get("isOnlyGetOne")))){
      return commandExecutor.execute(new GetSmartProcessListExistsCmd(requestListParamVoEntity, user));
    }else{
      return commandExecutor.execute(new GetSmartProcessListCountCmd(requestListParamVoEntity, user));
    }
  }

  @Override
  public Map<String, Object> getShareListCount(RequestListParamVoEntity requestListParamVoEntity) {
    if(BooleanUtil.toBoolean(ObjectUtil.toString(requestListParamVoEntity.getParams().get("isOnlyGetOne")))){
      return commandExecutor.execute(new GetShareListExistsCmd(requestListParamVoEntity, user));
    }
    return commandExecutor.execute(new GetShareListCountCmd(requestListParamVoEntity, user));
  }

  @Override
  public Map<String, Object> getAttentionCount(RequestListParamVoEntity requestListParamVoEntity) {
    // 获取当前购买模块
    Boolean isPurchaseWatch = RequestListPurchaseModuleUtil.checkPurchaseModule("watch", user);
    // Both conditions must hold. checkPurchaseModule returns a Boolean that may be null, which is
    // treated as not purchased. The && short-circuits, so isHaveWatchAuthority is called only for
    // a purchased watch module, with the current module name taken from ModuleUtil.
    boolean haveWatchAuthority = isPurchaseWatch != null && isPurchaseWatch
        && RequestListPurchaseModuleUtil.isHaveWatchAuthority(user, ModuleUtil.getModuleName());
    if (haveWatchAuthority) {
      if(BooleanUtil.toBoolean(ObjectUtil.toString(requestListParamVoEntity.getParams().get("isOnlyGetOne")))){
        return commandExecutor.execute(new GetAttentionListExistsCmd(requestListParamVoEntity, user));
      }else{
        return commandExecutor.execute(new GetAttentionListCountCmd(requestListParamVoEntity, user));
      }
    }else{
      // Without the purchase or the authority the result is an empty map, even when isOnlyGetOne
      // is set, so no attention command runs for such users.
      return new HashMap<>();
    }
  }

  @Override
  public Map<String, Object> getRecycleCount(RequestListParamVoEntity requestListParamVoEntity) {
    if(BooleanUtil.toBoolean(ObjectUtil.toString(requestListParamVoEntity.getParams().get("isOnlyGetOne")))){
      return commandExecutor.execute(new GetRecycleListExistsCmd(requestListParamVoEntity, user));
    }
    // The recycle, monitor and share methods use an early return instead of else, but route
    // exactly as the if/else methods do.
    return commandExecutor.execute(new GetRecycleListCountCmd(requestListParamVoEntity, user));
  }
  @Override
  public Map<String, Object> getMonitorCount(RequestListParamVoEntity requestListParamVoEntity) {
    if(BooleanUtil.toBoolean(ObjectUtil.toString(requestListParamVoEntity.getParams().get("isOnlyGetOne")))){
      return commandExecutor.execute(new GetMonitorListExistsCmd(requestListParamVoEntity, user));
    }
    return commandExecutor.execute(new GetMonitorListCountCmd(requestListParamVoEntity, user));
  }
  @Override
  public Map<String, Object> getSuperviseListCount(RequestListParamVoEntity requestListParamVoEntity) {
    if(BooleanUtil.toBoolean(ObjectUtil.toString(requestListParamVoEntity.getParams().get("isOnlyGetOne")))){
      return commandExecutor.execute(new GetSuperviseListExistsCmd(requestListParamVoEntity, user));
    }else {
      return commandExecutor.execute(new GetSuperviseListCountCmd(requestListParamVoEntity, user));
    }
  }

  @Override
  public Map<String, Object> getComingListCount(RequestListParamVoEntity requestListParamVoEntity) {
    if(BooleanUtil.toBoolean(ObjectUtil.toString(requestListParamVoEntity.getParams().get("isOnlyGetOne")))){
      return commandExecutor.execute(new GetComingListExistsCmd(requestListParamVoEntity, user));
    }else{
      return commandExecutor.execute(new GetComingListCountCmd(requestListParamVoEntity, user));
    }
  }

  @Override
  public Map<String, Object> getComingListStatistics(RequestListParamVoEntity requestListParamVoEntity) {
    // Statistics have no exists variant, so the statistics command runs regardless of
    // isOnlyGetOne.
    return commandExecutor.execute(new GetComingListStatisticsCmd(requestListParamVoEntity, user));
  }
}
