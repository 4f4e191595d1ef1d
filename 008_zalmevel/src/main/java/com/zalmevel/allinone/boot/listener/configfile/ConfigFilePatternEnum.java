/*
 * Lists each config source in the order the listener processes it, since values() returns
 * declaration order. Each constant holds a location pattern, optional exclusions, a merge flag and
 * the processor class the listener instantiates for it.
 */
package com.zalmevel.allinone.boot.listener.configfile;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 配置文件匹配模式
 */
@SuppressWarnings("AlibabaLowerCamelCaseVariableNaming")
public enum ConfigFilePatternEnum {

	/**
	 * 格式：configFileName(includePattern,excludePattens,needToMerge,processorClass)
	 * 
	 * 新增配置按如下方式添加：
	 * <ul>
	 * <li>这里添加枚举</li>
	 * <li>实现对应ConfigFilePatternProcessor接口或继承抽象类</li>
	 * </ul>
	 */
	GLOBAL("classpath:allinone-global.properties", false, DefaultConfigFilePatternProcessor.class), // 1.全局配置
	GLOBAL_MICROSERVICE("classpath:allinone-global-microservice.properties", false, GlobalMicroserviceConfigFilePatternProcessor.class), // 2.微服务全局配置
	GLOBAL_MONOMER("classpath:allinone-global-monomer.properties", false, GlobalMonomerConfigFilePatternProcessor.class), // 3.单体全局配置
	MERGE_METADATA("classpath:allinone-merge-metadata.properties", false, DefaultConfigFilePatternProcessor.class), // 4.合并项元数据
	MERGE_PROJECT_CLASS("classpath:allinone-merge-projectclass.properties", false, MergeProjectClassConfigFilePatternProcessor.class), // 5.项目关系配置
	MERGE_RPC_SERVICE("classpath:allinone-merge-rpcservice.properties", false,
			MergeRpcServiceConfigFilePatternProcessor.class), // 6.定制的（平台）
																			// RPC服务注册属性配置
	MERGE_RPC_SERVICE_SECONDEV("classpath:allinone-merge-rpcservice-realtime.properties", false,
			MergeRpcServiceConfigFilePatternProcessor.class), // 7.定制的（二开）
																													// RPC服务注册属性配置
	WEAVER_ENV("classpath:weaver/config/config-center/weaver-env.properties", false, DefaultConfigFilePatternProcessor.class), // 8.当前（平台）环境配置
	MERGE_ENV("classpath:allinone-env.properties", false, DefaultConfigFilePatternProcessor.class), // 9.当前（二开）环境配置(兼容以前的配置)
	/**
	 * user.home is read once, when the enum class is initialized, so later changes to that
	 * property do not affect this path.
	 */
	MERGE_USER_HOME_ENV("file:" + System.getProperty("user.home") + "/weaver/config/allinone-env.properties", false, DefaultConfigFilePatternProcessor.class), // 10.当前（二开）环境配置

	PROJECT_CUSTOM("classpath:weaver/config/allinone-custom.properties", false, DefaultConfigFilePatternProcessor.class), // 11.项目自定义配置

	/**
	 * Only this constant and PROJECT_LOCAL set needToMerge; both use classpath*: patterns that can
	 * match several files, while the others name a single location.
	 */
	PROJECT_CONFIG_CENTER("classpath*:weaver/config/config-center/*.properties", true, DefaultConfigFilePatternProcessor.class), // 12.项目获取的配置中心配置

	/**
	 * Matches properties files at any depth under weaver/config. The excludes cover the
	 * config-center directory and the custom file used by the two constants above, plus two i18n
	 * files.
	 */
	PROJECT_LOCAL("classpath*:weaver/config/**/*.properties", //
			Arrays.asList("/weaver/config/config-center/", "weaver/config/allinone-custom.properties", "weaver/config/i18n/zh2Hant.properties",
					"weaver/config/i18n/zh2Hans.properties"), true, DefaultConfigFilePatternProcessor.class); // 13.项目内置配置

	/**
	 * Constants without exclusions pass null here, which the main constructor treats as keeping
	 * the empty default.
	 */
	private ConfigFilePatternEnum(String include, boolean needToMerge, Class<? extends ConfigFilePatternProcessor> configFilePatternProcessor) {
		this(include, null, needToMerge, configFilePatternProcessor);
	}

	private ConfigFilePatternEnum(String include, List<String> excludes, boolean needToMerge,
			Class<? extends ConfigFilePatternProcessor> configFilePatternProcessor) {
		this.include = include;
		// Field initializers run before this body, so skipping a null leaves excludes as the empty
		// list and the processor as DefaultConfigFilePatternProcessor.
		if (excludes != null) {
			this.excludes = excludes;
		}
		this.needToMerge = needToMerge;
		if (configFilePatternProcessor != null) {
			this.configFilePatternProcessorClass = configFilePatternProcessor;
		}
	}

	/**
	 * Used in log messages; GLOBAL prints as
	 * GLOBAL[include:classpath:allinone-global.properties,excludes:[],needToMerge:false].
	 */
	public String toString() {
		return name() + "[include:" + include + ",excludes:" + excludes + ",needToMerge:" + needToMerge + "]";
	}

	private String include; // 包含（+）
	private List<String> excludes = Collections.emptyList(); // 排除（-）
	private boolean needToMerge; // 是否需要合并
	private Class<? extends ConfigFilePatternProcessor> configFilePatternProcessorClass = DefaultConfigFilePatternProcessor.class; // 配置文件模式处理实现类

	public String getInclude() {
		return include;
	}

	public List<String> getExcludes() {
		return excludes;
	}

	public boolean isNeedToMerge() {
		return needToMerge;
	}

	public Class<? extends ConfigFilePatternProcessor> getConfigFilePatternProcessorClass() {
		return configFilePatternProcessorClass;
	}

}
