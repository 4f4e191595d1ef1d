/*
 * Registers the GLOBAL_MONOMER file's items only for a monomer deployment; otherwise the pattern
 * is skipped without logging.
 */
package com.zalmevel.allinone.boot.listener.configfile;

import com.zalmevel.allinone.boot.listener.AllinoneConfigContext;

/**
 * GLOBAL_MONOMER的处理类
 */
public class GlobalMonomerConfigFilePatternProcessor extends AbstractConfigFilePatternProcessor {

	@Override
	public void process(ConfigFilePatternEnum cfpEnum) {
		if (AllinoneConfigContext.isMonomer()) { // 是单体才读取此配置
			super.process(cfpEnum);
		}
	}
}
