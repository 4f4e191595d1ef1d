package com.zalmevel.allinone.boot.listener.configfile;

/**
 * 默认ConfigFilePatternProcessor实现类
 */
public class DefaultConfigFilePatternProcessor extends AbstractConfigFilePatternProcessor {

}
