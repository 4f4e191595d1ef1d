/*
 * Registers the GLOBAL_MICROSERVICE file's items only when the context reports a microservice
 * deployment; otherwise nothing is loaded or logged.
 */
package com.zalmevel.allinone.boot.listener.configfile;

import com.zalmevel.allinone.boot.listener.AllinoneConfigContext;

/**
 * GLOBAL_MICROSERVICE的处理类
 */
public class GlobalMicroserviceConfigFilePatternProcessor extends AbstractConfigFilePatternProcessor {

	@Override
	public void process(ConfigFilePatternEnum cfpEnum) {
		if (AllinoneConfigContext.isMicroservice()) { // 是微服务才读取此配置
			super.process(cfpEnum);
		}
	}
}
