/*
 * Default handling for a pattern: fetch the ConfigFileDOs stored for it, parse them into
 * ConfigItemDOs, register them in the context under that pattern, then log success.
 */
package com.zalmevel.allinone.boot.listener.configfile;

import com.zalmevel.allinone.boot.listener.AllinoneConfigContext;
import com.zalmevel.allinone.boot.listener.AllinoneConfigFileLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ConfigFilePatternProcessor抽象类
 */
public abstract class AbstractConfigFilePatternProcessor implements ConfigFilePatternProcessor {

	/**
	 * The logger is named after the concrete subclass.
	 */
	protected Logger log = LoggerFactory.getLogger(getClass());

	public void process(ConfigFilePatternEnum cfpEnum) {

		AllinoneConfigContext.addConfigItems(cfpEnum, AllinoneConfigFileLoader.parseToConfigItemDOs(AllinoneConfigContext.getConfigFileDOs(cfpEnum)));
		
		loadSuccess(cfpEnum);
	};

	protected void loadSuccess(ConfigFilePatternEnum cfpEnum) {
		log.info("Loaded " + cfpEnum + " successfully!");
	}
}
