/*
 * Announces this process to the registry center for service routing after the Spring application
 * has started. It uses the first non-loopback address as the IP and resolves the instance port and
 * the Dubbo port from configuration or from the running container. It then calls
 * RegistryCenterClient.serviceRouteOnline. Exceptions thrown while building and announcing the
 * instance are logged and not rethrown, so they do not stop startup.
 */
package com.zalmevel.common.serviceroute;

import com.zalmevel.framework.common.util.InetAddressUtils;
import com.zalmevel.framework.registrycenter.sdk.client.Instance;
import com.zalmevel.framework.registrycenter.sdk.client.RegistryCenterClient;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.Query;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 服务启动后，在注册中心通知服务路由上线
 */
@Order(Ordered.HIGHEST_PRECEDENCE + 4)
@Component
public class ServiceRouteOnlineApplicationRunner implements ApplicationRunner {

  private static final Logger log = LoggerFactory
      .getLogger(ServiceRouteOnlineApplicationRunner.class);

  @Autowired
  private Environment environment;

  @Override
  public void run(ApplicationArguments args) throws Exception {
    // The config-center flag is read first, with the Nacos config flag as the fallback. A blank
    // value or the exact lowercase string "false" skips registration; "FALSE" does not.
    String enabled = environment.getProperty("weaver.framework.configcenter.enabled",
        environment.getProperty("spring.cloud.nacos.config.enabled"));
    if (StringUtils.isBlank(enabled) || "false".equals(enabled)) {
      log.warn("Configcenter not started.");
      return;
    }
    InetAddress firstNonLoopbackAddress = InetAddressUtils.findFirstNonLoopbackAddress();
    if (firstNonLoopbackAddress == null
        || StringUtils.isBlank(firstNonLoopbackAddress.getHostAddress())) {
      log.warn("Don't get host address.");
      return;
    }
    try {
      Instance instance = buildInstance(firstNonLoopbackAddress.getHostAddress(), environment);
      // Null means no instance port could be resolved, so nothing is announced.
      if (instance == null) {
        return;
      }
      RegistryCenterClient.serviceRouteOnline(instance);
    } catch (Exception e) {
      log.error("", e);
    }
  }

  private Instance buildInstance(String ip, Environment environment) {
    Integer instancePort = getInstancePort(environment);
    if (instancePort == null) {
      return null;
    }
    // Dubbo port precedence: the registry rpcport property, then dubbo.protocol.port, then
    // dubbo.protocols.dubbo.port. If none is set, the stored metadata value is null.
    String rpcPort = environment.getProperty("weaver.framework.registrycenter.rpcport",
        environment.getProperty("dubbo.protocol.port",
            environment.getProperty("dubbo.protocols.dubbo.port")));
    Instance instance = new Instance();
    instance.setIp(ip);
    instance.setPort(instancePort);
    instance.addMetadata("dubbo.protocols.dubbo.port", rpcPort);

    return instance;
  }

  /**
   * Port precedence: the explicit instanceport property, then the HTTP/1.1 connector found over
   * JMX, then server.port. The result is null only when server.port is absent after the first two
   * come back blank. A non-numeric value makes Integer.valueOf throw NumberFormatException, which
   * run catches.
   */
  public static Integer getInstancePort(Environment environment) {
    String port = environment.getProperty("weaver.framework.registrycenter.instanceport");
    if (StringUtils.isBlank(port)) {
      port = getContainerPort();
      log.info(">>>>>>>>>>>>>>container port : {}", port);
    }
    if (StringUtils.isBlank(port)) {
      port = environment.getProperty("server.port");
      log.info(">>>>>>>>>>>>>>server port : {}", port);
    }
    log.info(">>>>>>>>>>>>>>final instance port : {}", port);
    return port != null ? Integer.valueOf(port) : null;
  }

  private static String getContainerPort() {
    try {
      MBeanServer beanServer = ManagementFactory.getPlatformMBeanServer();
      // Matches Connector MBeans in any domain whose protocol attribute is HTTP/1.1. When there
      // are several connectors, the port comes from whichever one the set yields first.
      Set<ObjectName> objectNames = beanServer
          .queryNames(new ObjectName("*:type=Connector,*"),
              Query.match(Query.attr("protocol"), Query.value("HTTP/1.1")));
      if (CollectionUtils.isEmpty(objectNames)) {
        return "";
      }
      String port = objectNames.iterator().next().getKeyProperty("port");
      if (!StringUtils.isNotBlank(port)) {
        return "";
      }
      return port;
    } catch (Exception e) {
      log.error("", e);
    }
    // An empty string, not null, signals that no port was found, so the blank check in
    // getInstancePort moves on to server.port.
    return "";
  }


}
