/*
 * Loads project class lists into DegradeUtil.PROJECT_CLASSES_MAP instead of registering config
 * items. Only the first matched file is read, and each key maps to its value split on commas, so
 * a=x,y becomes a -> [x, y].
 */
package com.zalmevel.allinone.boot.listener.configfile;

import com.zalmevel.allinone.boot.listener.AllinoneConfigContext;
import com.zalmevel.allinone.boot.listener.ConfigFileDO;
import com.zalmevel.common.util.DegradeUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * MERGE_PROJECT_CLASS的处理类
 */
public class MergeProjectClassConfigFilePatternProcessor extends AbstractConfigFilePatternProcessor {

	@Override
	public void process(ConfigFilePatternEnum cfpEnum) {

		List<ConfigFileDO> configFileDOs = AllinoneConfigContext.getConfigFileDOs(cfpEnum);
		// When no file is found, the method returns early without the success log.
		if (CollectionUtils.isEmpty(configFileDOs)) {
			log.info("No found any " + ConfigFileDO.class + " for " + cfpEnum + "!");
			return;
		} else {

			ConfigFileDO configFileDO = configFileDOs.get(0);
			for (Map.Entry<Object, Object> entry : configFileDO.getProperties().entrySet()) {

				DegradeUtil.PROJECT_CLASSES_MAP.put((String) entry.getKey(), Arrays.asList(((String) entry.getValue()).split(",")));
			}

			loadSuccess(cfpEnum);
		}
	}

}
