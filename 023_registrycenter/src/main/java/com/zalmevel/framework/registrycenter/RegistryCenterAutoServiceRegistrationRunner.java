/*
 * ApplicationRunner that, once startup has finished, publishes a synthetic
 * WebServerInitializedEvent carrying the resolved instance port. Spring injects the context
 * through setApplicationContext before run is called. When the servlet context already holds a
 * TomcatWebServer, nothing is published. Otherwise the event wraps a do-nothing WebServer whose
 * only real data is the port, so listeners for the event get that port.
 */
package com.zalmevel.framework.registrycenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.boot.web.context.WebServerInitializedEvent;
import org.springframework.boot.web.embedded.tomcat.TomcatWebServer;
import org.springframework.boot.web.reactive.context.ReactiveWebServerApplicationContext;
import org.springframework.boot.web.server.WebServer;
import org.springframework.boot.web.server.WebServerException;
import org.springframework.boot.web.servlet.context.AnnotationConfigServletWebServerApplicationContext;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 用于 根据注册中心参数的设置情况,在启动时通知webServer初始化OK,
 * 以让注册中心客户端完成本实例在注册中心的注册工作
 */
@ConditionalOnClass(AnnotationConfigServletWebServerApplicationContext.class)
@Component
@Order(Ordered.HIGHEST_PRECEDENCE + 10)
public class RegistryCenterAutoServiceRegistrationRunner
		implements ApplicationRunner, ApplicationContextAware
{

	private static final Logger log = LoggerFactory.getLogger(RegistryCenterAutoServiceRegistrationRunner.class);
	/**
	 * Injected by Spring before run; run relies on it for the environment and for publishing.
	 */
	private ApplicationContext applicationContext;

	@Override
	public void run(ApplicationArguments args)
	{
		//tomcat run中已publish过
		if (applicationContext != null
				&& applicationContext instanceof AnnotationConfigServletWebServerApplicationContext)
		{
			// A non-servlet context, or a servlet context without a Tomcat server, falls through
			// to the synthetic event.
			WebServer webServer = ((AnnotationConfigServletWebServerApplicationContext) applicationContext)
					.getWebServer();
			if (webServer != null && webServer instanceof TomcatWebServer) {
				return;
			}
		}

		// Same lookup order as the environment post-processor: instanceport system property,
		// container connector, then server.port.
		final Integer instancePort = RegistryCenterInstancePort.getInstancePort(applicationContext.getEnvironment());
		if (instancePort == null) {
			log.warn("Instance port could not be determined; WebServerInitializedEvent not published");
			return;
		}

		// start and stop do nothing because no real server is behind this object; only getPort
		// carries data.
		WebServerInitializedEvent webServerInitializedEvent = new WebServerInitializedEvent(new WebServer()
		{
			@Override
			public void start() throws WebServerException
			{
			}

			@Override
			public void stop() throws WebServerException
			{
			}

			@Override
			public int getPort()
			{
				return instancePort;
			}
		})
		{
			// Each call returns a new, unrefreshed reactive context rather than the running one,
			// so listeners inspecting the event's context do not see the application's beans.
			@Override
			public WebServerApplicationContext getApplicationContext()
			{
				return new ReactiveWebServerApplicationContext();
			}
		};

		// Published through the running context, so every listener for WebServerInitializedEvent
		// there receives it.
		applicationContext.publishEvent(webServerInitializedEvent);
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException
	{
		this.applicationContext = applicationContext;
	}
}
