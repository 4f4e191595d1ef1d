/*
 * Spring component that, once the application context is set, indexes every
 * ConditionServiceManager bean by each ConditionSource it declares. Static lookups then read that
 * index. A source with no manager, and the no-argument lookup, fall back to the manager for LINK.
 */
package com.zalmevel.workflow.rule.condition.factory;

import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class ConditionServiceFactory4Workflow implements ApplicationContextAware {

  private static Map<ConditionSource, ConditionServiceManager> managerBySource = new HashMap<>();

  private static ConditionSource defultCode = ConditionSource.LINK;

  @Override
  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    Map<String, ConditionServiceManager> map = applicationContext.getBeansOfType(ConditionServiceManager.class);
    // The static map is replaced rather than cleared, so each context refresh rebuilds the index.
    // If two managers list the same source, the one visited last wins.
    managerBySource = new HashMap<>();
    if (map.size() > 0) {
      map.forEach((key, value) ->
        Arrays.stream(value.getSources()).forEach(s -> managerBySource.put(s, value))
      );
    }
  }

  public static <T extends ConditionServiceManager> T getConditionServiceManager(ConditionSource code) {
    if (managerBySource.containsKey(code)) {
      // The cast is unchecked, so asking for the wrong subtype fails with a ClassCastException
      // where the caller uses the result.
      return (T) managerBySource.get(code);
    }
    // Returns null if no manager registered LINK, or if the context has not been set yet.
    return (T) managerBySource.get(defultCode);
  }

  public static <T extends ConditionServiceManager> T getConditionServiceManager() {
    return (T) managerBySource.get(defultCode);
  }
}
