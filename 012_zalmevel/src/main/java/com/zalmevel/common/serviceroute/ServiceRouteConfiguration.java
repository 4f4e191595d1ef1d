/*
 * Keeps an in-memory copy of the exclusion rules published in the config center under one data id,
 * for the normal-rule check in ServiceRouteAPI. The bean exists only when the config center is
 * enabled. On startup it loads the data once, merges it, and registers a listener that repeats the
 * merge on every change. Each merge builds a new map and swaps the volatile reference, so readers
 * see one complete map.
 */
package com.zalmevel.common.serviceroute;

import com.zalmevel.framework.configcenter.sdk.client.ConfigCenterClient;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.CollectionUtils;

/**
 * @Description 初始化配置中心
 */
@Configuration
@ConditionalOnProperty(prefix = "weaver.framework.configcenter", name = "enabled", havingValue = "true")
public class ServiceRouteConfiguration {

  private static final Logger log = LoggerFactory.getLogger(ServiceRouteConfiguration.class);

  private static final String NORMAL_EXCLUSION_RULE_PREFIX = "weaver.common.serviceroute.normal.exclusionRuleMap";
  /**
   * Both updaters replace this reference rather than editing the map in place.
   */
  private static volatile Map<String, String> localExclusionRuleMap = new HashMap<>();
  private static final String DATA_ID = "weaver-common-serviceroute.properties";


  @PostConstruct
  public void init() {
    try {
      // 读取配置中心数据
      Map<String, String> configCenterDataMap = ConfigCenterClient.getConfig(DATA_ID);
      init(configCenterDataMap);
      // 设置监听器，一旦有修改，则调用修改的代码
      ConfigCenterClient
          .addListener(ServiceRouteConfiguration.DATA_ID, propertiesMap -> init(propertiesMap));

    } catch (Exception e) {
      // Failures are only logged, so startup continues with the map already present. If loading
      // throws, the listener is not registered.
      log.error("Service route config init fail.{}", e);
    }

  }

  /**
   * Synchronized so that listener callbacks cannot interleave their copy-merge-replace of the map.
   * A null or empty update is ignored and the current rules are kept.
   */
  private synchronized void init(Map<String, String> configCenterDataMap) {
    if (CollectionUtils.isEmpty(configCenterDataMap)) {
      return;
    }
    Map<String, String> exclusionRuleMap = buildExclusionRuleMap(configCenterDataMap);
    // Keys missing from an update are kept, so deleting a key in the config center does not drop
    // its rule here. Setting a key blank stores an empty string, which ServiceRouteAPI then skips.
    Map<String, String> newExclusionRuleMap = new HashMap<>(localExclusionRuleMap);
    exclusionRuleMap.forEach((k, v) -> {
          if (!newExclusionRuleMap.containsKey(k)) {
            newExclusionRuleMap.put(k, v);
          } else {
            String oldValue = newExclusionRuleMap.get(k);
            // 待插入的v为空
            if (StringUtils.isBlank(v)) {
              if (StringUtils.isNotBlank(oldValue)) {
                newExclusionRuleMap.put(k, "");
              }
            }
            // 待插入的v与之前版本不同
            else if (!v.equals(oldValue)) {
              newExclusionRuleMap.put(k, v);
            }
          }
        }
    );
    localExclusionRuleMap = newExclusionRuleMap;
  }

  /**
   * 返回以特定前缀字眼开头的排除规则
   */
  private Map<String, String> buildExclusionRuleMap(Map<String, String> configCenterDataMap) {
    Map<String, String> exclusionRuleMap = new HashMap<>();

    configCenterDataMap.forEach((k, v) -> {
      if (StringUtils.isNotBlank(k)) {
        // Only keys that start with the exclusion prefix, such as
        // weaver.common.serviceroute.normal.exclusionRuleMap.a, are kept; other keys in the same
        // data id are ignored.
        if (k.startsWith(NORMAL_EXCLUSION_RULE_PREFIX)) {
          exclusionRuleMap.put(k, v);
        }
      }
    });
    return exclusionRuleMap;
  }

  public static Map<String, String> getLocalExclusionRuleMap() {
    return localExclusionRuleMap;
  }

  public static void setLocalExclusionRuleMap(
      Map<String, String> localExclusionRuleMap) {
    ServiceRouteConfiguration.localExclusionRuleMap = localExclusionRuleMap;
  }
}
