package com.zalmevel.common.serviceroute;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 服务路由配置 (weaver.common.serviceroute.*): the switch, the logging flag, the normal inclusion and
 * exclusion rules and the gray rules. ServiceRouteAPI reads the bound instance through INSTANCE.
 */
@Component
@ConfigurationProperties(prefix = "weaver.common.serviceroute")
public class ServiceRouteProperties {

  public static volatile ServiceRouteProperties INSTANCE;

  private boolean enable;

  private boolean log;

  private ServiceRouteNormalRule normal;

  private ServiceRouteGrayRule gray;

  @PostConstruct
  public void init() {
    INSTANCE = this;
  }

  public boolean isEnable() {
    return enable;
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
  }

  public boolean isLog() {
    return log;
  }

  public void setLog(boolean log) {
    this.log = log;
  }

  public ServiceRouteNormalRule getNormal() {
    return normal;
  }

  public void setNormal(ServiceRouteNormalRule normal) {
    this.normal = normal;
  }

  public ServiceRouteGrayRule getGray() {
    return gray;
  }

  public void setGray(ServiceRouteGrayRule gray) {
    this.gray = gray;
  }

  @Override
  public String toString() {
    return "ServiceRouteProperties{enable=" + enable + ", log=" + log + ", normal=" + normal + ", gray=" + gray + "}";
  }

  /**
   * 普适性规则: "host:port" patterns to let through (none: all) and to keep out.
   */
  public static class ServiceRouteNormalRule {

    private List<String> inclusionRules = new ArrayList<>();

    private List<String> exclusionRules = new ArrayList<>();

    public List<String> getInclusionRules() {
      return inclusionRules;
    }

    public void setInclusionRules(List<String> inclusionRules) {
      this.inclusionRules = inclusionRules;
    }

    public List<String> getExclusionRules() {
      return exclusionRules;
    }

    public void setExclusionRules(List<String> exclusionRules) {
      this.exclusionRules = exclusionRules;
    }

    @Override
    public String toString() {
      return "{inclusionRules=" + inclusionRules + ", exclusionRules=" + exclusionRules + "}";
    }
  }

  /**
   * 灰度规则: key "dim=pattern;dim=pattern" to the instance patterns it routes to.
   */
  public static class ServiceRouteGrayRule {

    private String dimSeparator = ";";

    private String dimKvSeparator = "=";

    private Map<String, Set<String>> rules = new LinkedHashMap<>();

    public String getDimSeparator() {
      return dimSeparator;
    }

    public void setDimSeparator(String dimSeparator) {
      this.dimSeparator = dimSeparator;
    }

    public String getDimKvSeparator() {
      return dimKvSeparator;
    }

    public void setDimKvSeparator(String dimKvSeparator) {
      this.dimKvSeparator = dimKvSeparator;
    }

    public Map<String, Set<String>> getRules() {
      return rules;
    }

    public void setRules(Map<String, Set<String>> rules) {
      this.rules = rules;
    }

    @Override
    public String toString() {
      return "{dimSeparator=" + dimSeparator + ", dimKvSeparator=" + dimKvSeparator + ", rules=" + rules + "}";
    }
  }
}
