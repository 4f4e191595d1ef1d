/*
 * During Spring Boot environment preparation, resolves the instance port, loads the
 * registry-center configuration and copies the effective key/value pairs into JVM system
 * properties. Each pair is also recorded in a per-application properties file under the user's
 * home directory. postProcessEnvironment does the work at most once per JVM, guarded by a static
 * flag. setSystemProperties applies disable maps first and the current type's enable map last, so
 * enabled values win for shared keys. rewriteURL and invokeAdapter adjust that enable map before
 * it is applied, and the sorted lines written to the file stay in a static list that monitor
 * reports.
 */
package com.zalmevel.framework.registrycenter;

import com.zalmevel.framework.abstraction.IMonitoryService;
import com.zalmevel.framework.abstraction.MonitorResult;
import com.zalmevel.framework.common.abstraction.registrycenter.adapter.RegistryCenterAdapter;
import com.zalmevel.framework.common.abstraction.utils.ClassUtils;
import com.zalmevel.framework.common.constant.RegisterMode;
import com.zalmevel.framework.common.util.JsonUtils;
import com.zalmevel.framework.registrycenter.RegistryCenterConfig.RegistryCenterConfigDetail;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.core.Ordered;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.util.CollectionUtils;

public class RegistryCenterAdapterEnvironmentPostProcessor
		implements EnvironmentPostProcessor, Ordered, IMonitoryService
{

	private static final Logger log = LoggerFactory.getLogger(RegistryCenterAdapterEnvironmentPostProcessor.class);
	private static final String FILE = "weaver-framework-registrycenter-effective.properties";
	/**
	 * The %s is filled with the application name, e.g. name "order" gives
	 * ~/weaver/config/order/weaver-framework-registrycenter-effective.properties.
	 */
	private final static String REGISTRY_CENTER_EFFECTIVE_FILE = (System.getProperty("user.home")
			+ "/weaver/config/%s/" + FILE);
	private static final String COMMA = ",";
	private static final String BACKUP = "?backup=";
	/**
	 * Static, so it is shared by every instance; it is set only after a successful run, so a call
	 * that threw can be retried.
	 */
	private static boolean initialized = false;
	/**
	 * Stays empty until setSystemProperties finishes, so monitor reports no lines before then.
	 */
	private static List<String> sysPropLines = Collections.emptyList();

	@Override
	public void postProcessEnvironment(ConfigurableEnvironment environment, SpringApplication application)
	{
		try
		{
			if (initialized)
			{
				log.info(this.getClass() + " : Has been initialized!");
				return;
			}

			// The port goes into system properties before the config loads, so the loader's
			// system-property override can pick up these keys when they appear in an enable map.
			Integer port = RegistryCenterInstancePort.getInstancePort(environment);
			if (port != null) {
				System.setProperty(RegistryCenterConfig.INSTANCE_PORT, port + "");
				System.setProperty("server.port", port + "");
			}


			final RegistryCenterConfig config = RegistryCenterConfigLoader.load();
			setSystemProperties(environment, config);

			log.info("The Final Registry Config : " + JsonUtils.toJsonString(config));
			initialized = true;
		}
		catch (Throwable e)
		{
			throw e;
		}
	}

	@SneakyThrows
	private void setSystemProperties(ConfigurableEnvironment environment, final RegistryCenterConfig config)
	{
		try
		{
			// Holds exactly the pairs that were set as system properties, and becomes the file's
			// contents.
			Map<String, String> toSysMap = new HashMap<>();
			if (config.isEnabled())
			{
				// The loader throws when enabled with an unknown type, so the current detail is
				// present here.
				final RegistryCenterConfigDetail detail = config.getByType4Current();

				// The address is rewritten before the adapter runs, so the adapter sees the backup
				// form.
				rewriteURL(detail);

				invokeAdapter(config, detail);
				//清理,有些参数是非bytype,而配置在bytype.disable里的,这里需要清理一下
				config.getByType().keySet().stream().filter(it -> !it.equals(config.getType())).forEach(
						it -> config.getByType().get(it).getDisable().forEach((k, v) -> {
							putAndSetToSystemProperties(toSysMap, k, v);
						}));

				//针对none模式,属于dubbo.的前缀全处理,否则影响正常启动
				if (RegisterMode.isNone(detail.getEnable().get(RegistryCenterConfig.REGISTERMODE)))
				{
					detail.getDisable().forEach((k, v) -> {
						if (k.startsWith("dubbo.")) {
							putAndSetToSystemProperties(toSysMap, k, v);
						}
					});
				}
				//先清理再覆盖
				detail.getEnable().forEach((k, v) -> {
					putAndSetToSystemProperties(toSysMap, k, v);
				});
			}
			else
			{
				// When disabled, every type's disable map is applied and no enable map is.
				config.getByType().values().forEach(d -> d.getDisable().forEach((k, v) -> {
					putAndSetToSystemProperties(toSysMap, k, v);
				}));
				log.info("The registry center is not enabled!");
			}

			// A system property beats the environment value for the name; with neither, "unknown"
			// is used as the directory.
			String springApplicationName = System.getProperty("spring.application.name",
					environment.getProperty("spring.application.name"));
			springApplicationName = springApplicationName == null ? "unknown" : springApplicationName;
			// Sorted "key=value" lines keep the file and monitor output in a stable order.
			sysPropLines = toSysMap.entrySet().stream().map(it -> it.getKey() + "=" + it.getValue()).sorted()
					.collect(Collectors.toList());
			// Commons IO creates missing parent directories; an IOException propagates out of
			// postProcessEnvironment, leaving initialized false.
			FileUtils.writeLines(
					new File(String.format(REGISTRY_CENTER_EFFECTIVE_FILE, springApplicationName)),
					sysPropLines);
		}
		catch (Throwable e)
		{
			throw e;
		}
	}

	/**
	 * A null value is neither set nor recorded, so any earlier value for that key stays in place.
	 */
	private void putAndSetToSystemProperties(Map<String, String> toSysMap, String key, String value)
	{
		if (value == null)
		{
			return;
		}
		System.setProperty(key, value);
		toSysMap.put(key, value);
	}

	private void rewriteURL(final RegistryCenterConfigDetail configByType) {
		Map<String, String> enable = configByType.getEnable();
		if (CollectionUtils.isEmpty(enable))
		{
			return ;
		}

		String dubboRegistryAddress = enable.get(RegistryCenterConfig.DUBBO_REGISTRY_ADDRESS);

		if (!StringUtils.isNotBlank(dubboRegistryAddress)) {
			return ;
		}
		//已经重新配置的,走原来配置
		if (System.getProperties().containsKey(RegistryCenterConfig.DUBBO_REGISTRY_ADDRESS))
		{
			return;
		}

		// A single address, or one already carrying ?backup=, needs no rewrite.
		if (!dubboRegistryAddress.contains(COMMA) || dubboRegistryAddress.contains(BACKUP))
		{
			return;
		}
		int index = dubboRegistryAddress.indexOf(COMMA);
		enable.put(RegistryCenterConfig.DUBBO_REGISTRY_ADDRESS, dubboRegistryAddress.substring(0, index) + BACKUP + dubboRegistryAddress.substring(index  + 1));

	}

	/**
	 * handle receives the live enable map before it is copied to system properties, so entries it
	 * changes are the ones applied; with no adapter found the map is applied unchanged.
	 */
	private void invokeAdapter(RegistryCenterConfig config, final RegistryCenterConfigDetail detail)
	{
		RegistryCenterAdapter adapter = ClassUtils.findInstance(config.getType(), RegistryCenterAdapter.class);

		if (adapter != null)
		{
			adapter.handle(detail.getEnable());
		}
	}


	/**
	 * Reports one result: the effective-file name as title and the applied lines as body.
	 */
	@Override
	public List<MonitorResult> monitor()
	{
		MonitorResult mr = new MonitorResult();
		mr.setTitle(FILE);
		mr.setBody(sysPropLines);

		return Arrays.asList(mr);
	}

	@Override
	public int getOrder()
	{
		// Spring sorts environment post-processors by this value, lower values running first.
		return 3000;
	}
}
