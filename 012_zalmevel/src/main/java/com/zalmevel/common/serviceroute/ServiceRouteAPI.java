/*
 * Filters a list of service addresses, each written as host:port, down to the ones a caller may
 * reach, and applies that filter to Spring Cloud ServiceInstance lists and Dubbo invokers. Both
 * adapters turn each element into a host:port key, pass the keys to route, and keep the elements
 * whose key comes back, in input order. route uses gray rules when the caller's dimension map has
 * a non-empty value and gray rules exist, and falls back to the normal inclusion and exclusion
 * rules when no gray rule applies. All rule data comes from the shared
 * ServiceRouteProperties.INSTANCE and from the exclusion map held by ServiceRouteConfiguration.
 */
package com.zalmevel.common.serviceroute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.dubbo.common.URL;
import org.apache.dubbo.rpc.Invoker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.CollectionUtils;
import org.springframework.util.PathMatcher;
import org.springframework.util.StringUtils;

/**
 * @description 服务路由：1、按调用方上下文维度匹配灰度规则进行路由 2、普适性排除规则(exclusion rule 及配置中心的 exclusion rule map)，
 * 按IP维度排除服务实例 3、普适性包含规则(inclusion rule)，按IP维度放行服务实例 4、路由过程出现异常时，使用原服务实例列表
 */
public final class ServiceRouteAPI {

  private static final Logger log = LoggerFactory.getLogger(ServiceRouteAPI.class);

  private static final String SEPARATOR = ":";

  private static final PathMatcher matcher = new AntPathMatcher();

  /**
   * Routing is active only when properties are loaded, enabled, and hold at least one of the
   * normal or gray rule sets; otherwise route hands the list back unchanged.
   */
  public static boolean isAvailable() {
    ServiceRouteProperties serviceRouteProperties = ServiceRouteProperties.INSTANCE;
    return serviceRouteProperties != null && serviceRouteProperties.isEnable() && (
        serviceRouteProperties.getNormal() != null
            || serviceRouteProperties.getGray() != null);
  }

  private static String buildInvokerIp(String host, String port) {
    return host + SEPARATOR + port;
  }

  private static String getIp(String instance) {
    return instance.split(SEPARATOR)[0];
  }

  private static String getPort(String instance) {
    return instance.split(SEPARATOR)[1];
  }


  public static List<ServiceInstance> routeInstance(
      Map<String, String> dimMap, List<ServiceInstance> instances) {
    // Instances that share a host and port produce the same key, so they are all kept or all
    // dropped together.
    List<String> ips = instances.stream()
        .map(item -> {
          return buildInvokerIp(item.getHost(), String.valueOf(item.getPort()));
        })
        .collect(Collectors.toList());

    List<String> result = route(dimMap, ips);
    // An empty route result gives an empty list rather than the input, so the caller can end up
    // with no instances.
    if (CollectionUtils.isEmpty(result)) {
      return Collections.emptyList();
    }
    return instances.stream()
        .filter(item -> {
          return result.contains(buildInvokerIp(item.getHost(), String.valueOf(item.getPort())));
        })
        .collect(Collectors.toList());
  }

  /**
   * 路由服务
   */
  public static <T> List<Invoker<T>> routeInvoker(
      Map<String, String> dimMap, List<Invoker<T>> invokers) {
    // Keys come from each invoker's URL host and port, the same host:port form the rules are
    // written against.
    List<String> invokerIpList = invokers.stream().map(invoker -> {
      URL url = invoker.getUrl();
      return buildInvokerIp(url.getHost(), Integer.toString(url.getPort()));
    }).collect(Collectors.toList());

    List<String> routedList = route(dimMap, invokerIpList);

    // An empty routedList filters out every invoker, so the result is an empty list here as well.
    List<Invoker<T>> result =  invokers.stream().filter(invoker -> {
      URL url = invoker.getUrl();
      String invokerIp = buildInvokerIp(url.getHost(), Integer.toString(url.getPort()));
      return routedList.contains(invokerIp);
    }).collect(Collectors.toList());


      return result;
  }

  /**
   * @description 获取路由结果
   * @return java.util.List<String>
   */
  public static List<String> route(Map<String, String> dimMap,
      List<String> invokerIpList) {
    // Starts as the input list so that both the early return and the log in finally have a value.
    List<String> matchInvokerIpList = invokerIpList;
    try {
      // 数据不存在或框架不可用直接返回
      if (CollectionUtils.isEmpty(invokerIpList) || !isAvailable()) {
        return matchInvokerIpList;
      }

      // Example: dimMap {app: ""} counts as empty, so normal rules run. dimMap {app: "order"} with
      // gray rules configured goes to the gray rules.
      boolean isRouteNormal = isEmptyOfDim(dimMap) || ServiceRouteProperties.INSTANCE.getGray() == null;

      if (isRouteNormal) {
        matchInvokerIpList = doRouteNormalRules(invokerIpList);
      } else {
        // 灰度规则
        matchInvokerIpList = doRouteGrayRules(dimMap, invokerIpList);
        // Null means no gray rule key matched the dimensions, and an empty list means the matching
        // rule selected no address. Both cases fall back to the normal rules.
        if (CollectionUtils.isEmpty(matchInvokerIpList)) {
          if (ServiceRouteProperties.INSTANCE.isLog()) {
            log.info("Route Gray rules match fail, dimMap : {}, invokerIpList : {}", dimMap,
                invokerIpList);
          }
          matchInvokerIpList = doRouteNormalRules(invokerIpList);
        }
      }
    } catch (Exception e) {
      log.error("dimMap : {}, invokerIpList : {}", dimMap, invokerIpList, e);
      return invokerIpList;
    } finally {
      // This block also runs after the early return and after a caught exception. Its own failures
      // are swallowed, so logging cannot change the routing result.
      try {
        if (isAvailable() && ServiceRouteProperties.INSTANCE.isLog()) {
          log.info(
              "dimMap : {}, invokerIpList : {}, matchInvokerIpList : {}, ServiceRouteProperties"
                  + " : {},",
              dimMap, invokerIpList, matchInvokerIpList, ServiceRouteProperties.INSTANCE);
        }
      } catch (Exception e) {
        log.error("", e);
      }
    }
    return matchInvokerIpList;
  }

  /**
   * True for a null or empty map, or when every value is null or empty; keys without values never
   * select gray routing.
   */
  private static boolean isEmptyOfDim(Map<String, String> dimMap) {
    if (CollectionUtils.isEmpty(dimMap)) {
      return true;
    }
    for (String value : dimMap.values()) {
      if (!StringUtils.isEmpty(value)) {
        return false;
      }
    }
    return true;
  }

  /**
   * @description 对所有ip执行普适性总开关规则的判断
   * @return java.util.List<String>
   */
  private static List<String> doRouteNormalRules(List<String> invokerIpList) {
    List<String> ipList = new ArrayList<>();
    for (String invokerIp : invokerIpList) {
      if (doRouteNormalRule(invokerIp)) {
        ipList.add(invokerIp);
      }
    }

    return ipList;
  }

  /**
   * @param invokerIp
   * @description 普适性总开关规则判断，判断顺序为：1、包含规则判断，若包含规则不为空，则仅放行匹配的ip及本机127.0.0.1
   * 2、否则，包含规则为空，则默认通过 - - 排除规则判断：1、判断排除规则，若排除规则都不匹配，则通过，只要 有一个匹配，则不通过
   * @return boolean
   */
  private static boolean doRouteNormalRule(String invokerIp) {

    // With no normal rules configured, every address passes, including ones the config-center
    // exclusion map would match.
    if (ServiceRouteProperties.INSTANCE.getNormal() == null) {
      return true;
    }

    ServiceRouteProperties.ServiceRouteNormalRule normalRules = ServiceRouteProperties.INSTANCE.getNormal();
    // 注意，一旦开启包含规则功能，则排除规则仅对放行的ip发挥作用
    boolean include = normalRules.getInclusionRules().isEmpty();
    for (String inclusionIp : normalRules.getInclusionRules()) {
      if (matcher.match(inclusionIp, invokerIp)) {
        include = true;
        break;
      }
    }
    // Loopback addresses on any port skip the inclusion check but still go through both exclusion
    // checks below.
    if (!include && !matcher.match("127.0.0.1:*", invokerIp)) {
      return false;
    }
    for (String exclusionIp : normalRules.getExclusionRules()) {
      if (matcher.match(exclusionIp, invokerIp)) {
        return false;
      }
    }
    // 配置中心动态配置数据静态化后作为另一套排除规则
    Map<String, String> localExclusionRuleMap = ServiceRouteConfiguration
        .getLocalExclusionRuleMap();
    for (Map.Entry<String, String> entry : localExclusionRuleMap.entrySet()) {
      String key = entry.getKey();
      String exclusionIp = entry.getValue();
      // Entries with an empty key or value are skipped, so a rule that ServiceRouteConfiguration
      // has cleared to an empty string no longer excludes anything.
      if (org.apache.commons.lang3.StringUtils.isAnyEmpty(key, exclusionIp)) {
        continue;
      }
      if (matcher.match(exclusionIp, invokerIp)) {
        return false;
      }
    }
    return true;
  }

  /**
   * @description 灰度发布规则判断
   * @return java.util.List<String>
   */
  private static List<String> doRouteGrayRules(Map<String, String> dimMap,
      List<String> invokerIpList) {
    // Rules are tried in the map's iteration order. The first key whose dimensions match decides
    // the result, even when its address set selects nothing.
    for (Map.Entry<String, Set<String>> grayRuleEntry : ServiceRouteProperties.INSTANCE
        .getGray()
        .getRules().entrySet()) {
      String key = grayRuleEntry.getKey();
      Map<String, String> patternDimMap = getPatternDimMap(key);
      if (!matchDim(patternDimMap, dimMap)) {
        continue;
      }
      return doRouteGrayRule(grayRuleEntry.getValue(), invokerIpList);
    }
    // Null signals that no rule key matched; route treats it the same as an empty result.
    return null;

  }

  /**
   * @description 当上下文维度与服务端维度相匹配时，通过规则表达式得到
   * @return java.util.List<java.lang.String>
   */
  private static List<String> doRouteGrayRule(Collection<String> patternIpCollection,
      List<String> invokerIpList) {

    if (CollectionUtils.isEmpty(patternIpCollection)) {
      return Collections.emptyList();
    }
    List<String> grayIpList = new ArrayList<>();
    for (String item : patternIpCollection) {
      // 匹配ip:port
      if (item.contains(SEPARATOR)) {
        for (String invokerIp : invokerIpList) {
          if (matcher.match(item, invokerIp)) {
            grayIpList.add(invokerIp);
          }
        }
      }
      // 直接使用ip
      else {
        for (String invokerIp : invokerIpList) {
          if (invokerIp.startsWith(item) && (item.endsWith(".") || ".:".indexOf(invokerIp.charAt(item.length())) >= 0)) {
            grayIpList.add(invokerIp);
          }
        }
      }
    }

    return grayIpList;

  }

  /**
   * Every pattern entry must be satisfied: the caller must supply that dimension and its value
   * must match the pattern. Caller dimensions without a pattern are ignored. An empty pattern map
   * never matches, so a malformed rule key is skipped.
   */
  private static boolean matchDim(Map<String, String> patternDimMap, Map<String, String> dimMap) {
    if (CollectionUtils.isEmpty(patternDimMap)) {
      return false;
    }
    for (Map.Entry<String, String> patternDimEntry : patternDimMap.entrySet()) {
      String dimValue = dimMap.get(patternDimEntry.getKey());
      String dimPattern = patternDimEntry.getValue();
      if (dimValue != null && (dimPattern == null || matcher.match(dimPattern,
          dimValue))) {
        continue;
      }
      return false;
    }
    return true;
  }


  private static Map<String, String> getPatternDimMap(String dimKeyStr) {
    if (StringUtils.isEmpty(dimKeyStr)) {
      return Collections.emptyMap();
    }
    // Both separators come from the gray settings and are used as regular expressions by
    // String.split. Example with ',' and '=': "app=order*, env=gray" gives {app: order*, env:
    // gray}. Parts that do not split into exactly two pieces, such as "env", are dropped.
    String[] dimKeyArr = dimKeyStr
        .split(ServiceRouteProperties.INSTANCE.getGray().getDimSeparator());
    if (dimKeyArr == null || dimKeyArr.length == 0) {
      return Collections.emptyMap();
    }
    Map<String, String> patternDimMap = new HashMap<>();

    for (String dimKey : dimKeyArr) {
      String[] dimKeyEntryArr = dimKey.split(ServiceRouteProperties.INSTANCE.getGray().getDimKvSeparator());
      if (dimKeyEntryArr != null && dimKeyEntryArr.length == 2) {
        patternDimMap.put(dimKeyEntryArr[0].trim(), dimKeyEntryArr[1].trim());
      }
    }

    return patternDimMap;
  }

}
