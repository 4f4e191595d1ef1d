package com.zalmevel.teams.domain.configuration;

/**
 * A configuration entry saved through RemoteExpConfigurationService; it carries the fields of
 * {@link SimpleConfiguration}.
 */
public class ExpConfiguration extends SimpleConfiguration {

    private static final long serialVersionUID = 1L;

    public ExpConfiguration() {
    }
}
