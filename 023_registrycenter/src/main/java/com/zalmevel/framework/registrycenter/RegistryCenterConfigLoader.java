/*
 * Builds the RegistryCenterConfig from the bundled default JSON, with system properties and
 * framework properties layered on top. The steps run in a fixed order: framework properties become
 * system properties, enabled and type are chosen, global details merge into the current type, then
 * validation and template evaluation. Merging precedes validation, so inherited register modes and
 * system-property overrides are what gets checked. Template evaluation runs last, so expression
 * variables see the merged values. With an unknown type and the center disabled, the config is
 * returned without merging or evaluation.
 */
package com.zalmevel.framework.registrycenter;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.common.abstraction.utils.FrameworkConfigUtils;

import java.util.Map;
import java.util.Properties;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.ParserContext;
import org.springframework.expression.common.TemplateParserContext;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;

public class RegistryCenterConfigLoader
{

	private static final String REGISTRY_CENTER_DEFAULT_JSON_FILE = "/weaver-framework-registrycenter-default.json";

	@SneakyThrows
	public static RegistryCenterConfig load()
	{
		try
		{
			// Read from the classpath root and bound with fastjson.
			RegistryCenterConfig config = JSON.parseObject(
					RegistryCenterConfigLoader.class.getResourceAsStream(REGISTRY_CENTER_DEFAULT_JSON_FILE),
					RegistryCenterConfig.class);

			Properties frameworkConfigProp = FrameworkConfigUtils.getProperties();
			// Framework properties act like -D options for everything below, replacing any
			// existing system property with the same key.
			frameworkConfigProp.forEach((k, v) -> System.setProperty((String) k, (String) v));

			// Missing means "true"; any text other than a case-insensitive "true" disables the
			// center.
			config.setEnabled(Boolean.valueOf(
					System.getProperty(RegistryCenterConfig.ENABLED, "true")
			));
			// With no system property, the type named in the global enable map is used.
			config.setType(
					System.getProperty(RegistryCenterConfig.TYPE, config.getByGlobal().getEnable().get(RegistryCenterConfig.TYPE))
			);

			boolean typeKnown = config.getByType().keySet().contains(config.getType());
			if (typeKnown) {
				overwrite(config);
			}

			if (config.isEnabled()) {
				if (!typeKnown) {
					throw new RuntimeException("The current registry center type : " + config.getType()
							+ ", only support : " + config.getByType().keySet());
				}
				// The current register mode must appear in the supported list; a missing mode
				// fails unless the list contains null.
				if (!config.getByType4Current().getSupportRegisterModes().contains(
						config.getByType4Current().getEnable().get(RegistryCenterConfig.REGISTERMODE))) {
					throw new RuntimeException("The current registry mode : "
							+ config.getByType4Current().getEnable().get(RegistryCenterConfig.REGISTERMODE)
							+ ", only support : "
							+ config.getByType4Current().getSupportRegisterModes());
				}
			}

			if (typeKnown) {
				parseEL(config);
			}

			return config;
		}
		catch (Throwable e)
		{
			throw e;
		}
	}

	/**
	 * Variables come only from prefixed enable keys, and are captured before any value is
	 * evaluated, so an expression referring to another templated value sees its raw template text.
	 * Only values wrapped whole in #{ and }, the TemplateParserContext delimiters, are evaluated,
	 * e.g. "#{#registermode}" becomes the registermode value.
	 */
	private static void parseEL(RegistryCenterConfig config)
	{
		ExpressionParser parser = new SpelExpressionParser();
		EvaluationContext context = new StandardEvaluationContext();
		//spel
		Map<String, String> enables = config.getByType4Current().getEnable();
		enables.keySet().forEach(key-> {
			if (key.startsWith(RegistryCenterConfig.PREFIX))
			{
				context.setVariable(key.replace(RegistryCenterConfig.PREFIX, ""), enables.get(key));
			}
		});
		//parser
		ParserContext parserContext = new TemplateParserContext();
		enables.forEach((k, v) -> {
			if (StringUtils.isNotBlank(v) && v.startsWith(parserContext.getExpressionPrefix()) && v.endsWith(parserContext
					.getExpressionSuffix())) {
				enables.put(k, parser.parseExpression(v, parserContext).getValue(context, String.class));
			}
		});

	}

	/**
	 * Global supported modes are used only when the type's own list is empty.
	 */
	private static void overwrite(RegistryCenterConfig config)
	{
		//当前集合为空时,用全局的
		if (config.getByType4Current().getSupportRegisterModes().isEmpty())
		{
			config.getByType4Current().setSupportRegisterModes(config.getByGlobal().getSupportRegisterModes());
		}

		overwrite(true, config.getByGlobal().getEnable(), config.getByType4Current().getEnable());

		overwrite(false, config.getByGlobal().getDisable(), config.getByType4Current().getDisable());
	}

	/**
	 * Global entries fill only keys the type lacks. For enable maps, any key that is also a system
	 * property then takes that value, so -D beats both type and global settings. Disable maps are
	 * never overridden by system properties.
	 */
	private static void overwrite(boolean enabled, Map<String, String> byGlobalDetail, Map<String, String> byTypeDetail)
	{
		byGlobalDetail.forEach((k, v) -> {
			if (!byTypeDetail.containsKey(k))
			{
				byTypeDetail.put(k, v);
			}
		});

		//优先从-D、files取
		if (enabled) {
			byTypeDetail.keySet().forEach(k -> {
				if (System.getProperties().containsKey(k)) {
					byTypeDetail.put(k, System.getProperty(k));
				}
			});
		}
	}
}
