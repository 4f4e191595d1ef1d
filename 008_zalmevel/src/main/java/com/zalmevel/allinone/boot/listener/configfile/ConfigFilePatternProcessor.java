package com.zalmevel.allinone.boot.listener.configfile;

/**
 * 配置文件匹配对应处理器接口
 */
public interface ConfigFilePatternProcessor {

	/**
	 * 匹配并处理
	 * 
	 * @param cfpEnum 配置文件匹配模式
	 */
	void process(ConfigFilePatternEnum cfpEnum);
}
