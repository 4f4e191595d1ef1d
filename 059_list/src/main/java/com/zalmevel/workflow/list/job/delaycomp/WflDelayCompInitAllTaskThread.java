/*
 * At startup, hands one job to the delay-component pool that recreates timer tasks for every
 * cached delay entry. For each delay type that supports timing, it reads the index set under
 * "WORKFLOW_LIST" and parses each entry into a minimal DTO. The timer utility then registers that
 * DTO.
 */
package com.zalmevel.workflow.list.job.delaycomp;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompParentDto;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.WflThreadPoolUtil;
import com.zalmevel.workflow.list.manager.delaycomp.WflDelayCompStrategyManager;
import com.zalmevel.workflow.list.util.timertask.WflTimerTaskCommonUtil;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(999)
public class WflDelayCompInitAllTaskThread implements CommandLineRunner {

  /**
   * 缓存
   */
  private BaseCache baseCache;

  /**
   * 延迟组件策略管理者
   */
  private WflDelayCompStrategyManager wflDelayComponentStrategyManager;

  /**
   * 建立定时任务通用方法类
   */
  private WflTimerTaskCommonUtil wflTimerTaskCommonUtil;

  /**
   * Collaborators come in through the constructor, so they are set before run can be called.
   */
  @Autowired
  public WflDelayCompInitAllTaskThread(BaseCache baseCache, WflDelayCompStrategyManager wflDelayComponentStrategyManager,
    WflTimerTaskCommonUtil wflTimerTaskCommonUtil) {
    this.baseCache = baseCache;
    this.wflDelayComponentStrategyManager = wflDelayComponentStrategyManager;
    this.wflTimerTaskCommonUtil = wflTimerTaskCommonUtil;
  }

  @Override
  public void run(String... args) throws Exception {
    // run returns as soon as the job is queued, so startup does not wait for the reload.
    // Exceptions inside the job stay on the pool thread and do not reach the caller of run.
    ExecutorService delayCompThreadPool = WflThreadPoolUtil.getDelayCompThreadPool();
    delayCompThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        // 支持延迟组件定时的延迟组件类别
        List<String> allSupportTimingTypeList =
          wflDelayComponentStrategyManager.getAllSupportTimingDelayCompType();
        // 循环所有支持定时的组件类型，初始化加载当前的任务
        allSupportTimingTypeList.stream().forEach(delayCompType -> {
          // 从缓存中查找某个组件下的所有任务信息
          Set<String> allIndex = baseCache.getAllIndex("WORKFLOW_LIST", delayCompType);
          // A null or empty index means this type has nothing to restore, so the type is skipped.
          if (null != allIndex && allIndex.size() > 0) {
            allIndex.forEach(item -> {
              // commons-lang split treats adjacent "&" as one separator and drops empty parts. For
              // example, "typeA&t1&2&key9" gives four parts, while "typeA&&2&key9" gives three.
              String[] split = StringUtils.split(item, "&");
              if (split.length != 4) {
                // This return only leaves the lambda for this one entry; the loop moves on to the
                // next index item.
                return;
              }
              // 拼凑一个信息即可，后面执行的时候，会再次到缓存中查询信息
              WflDelayCompParentDto delayCompParentDto = new WflDelayCompParentDto();
              // The parts are taken in a fixed order: delay type, tenant key, module, then
              // identify key.
              delayCompParentDto.setDelayCompType(split[0]);
              delayCompParentDto.setTenantKey(split[1]);
              delayCompParentDto.setModule(WflCommonUtil.parseInt(split[2]));
              delayCompParentDto.setIdentifyKey(split[3]);
              //重新创建一次定时任务
              wflTimerTaskCommonUtil.addDelayComponentTimerTask(delayCompParentDto);
            });
          }
        });
      }
    });
  }
}
