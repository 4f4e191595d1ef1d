/*
 * Resolves the port this instance registers with, trying three sources in order: the instanceport
 * system property, then the HTTP/1.1 connector port exposed over JMX, then server.port from the
 * Spring environment. Each step prints its result to stdout. The method returns null when every
 * source is blank or missing.
 */
package com.zalmevel.framework.registrycenter;

import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.Query;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.env.Environment;
import org.springframework.util.CollectionUtils;

public class RegistryCenterInstancePort {
	public static Integer getInstancePort(Environment environment) {
		String port = System.getProperty(RegistryCenterConfig.INSTANCE_PORT);
		if (StringUtils.isBlank(port)) {
			port = getContainerPort();
			System.out.println(RegistryCenterInstancePort.class +">>>>>>>>>>>>>>container port : " + port);
		}
		if (StringUtils.isBlank(port)) {
			port = environment.getProperty("server.port");
			System.out.println(RegistryCenterInstancePort.class +">>>>>>>>>>>>>>server port : " + port);
		}
		System.out.println(RegistryCenterInstancePort.class +">>>>>>>>>>>>>>final instance port : " + port);
		// A non-numeric value throws NumberFormatException, e.g. "abc".
		if (port != null)
		{
			return Integer.valueOf(port);
		} else {
			return null;
		}
	}

	//获取容器中HTTP/1.1连接器的端口，获取不到时返回空串
	private static String getContainerPort() {
		try {
			MBeanServer beanServer = ManagementFactory.getPlatformMBeanServer();
			// Matches Connector MBeans in any domain whose protocol attribute is HTTP/1.1; with
			// several matches the set's iteration order picks one.
			Set<ObjectName> objectNames = beanServer.queryNames(
					new ObjectName("*:type=Connector,*"),
					Query.match(Query.attr("protocol"), Query.value("HTTP/1.1")));
			if (CollectionUtils.isEmpty(objectNames)) {
				return "";
			}
			// The port comes from the object name's key property, not from an MBean attribute.
			String port = objectNames.iterator().next().getKeyProperty("port");
			if (StringUtils.isNotBlank(port)) {
				return port;
			}
		} catch (Exception e) {
			// JMX failures are printed and swallowed, so the caller falls back to server.port.
			e.printStackTrace();
		}
		return "";
	}

}
