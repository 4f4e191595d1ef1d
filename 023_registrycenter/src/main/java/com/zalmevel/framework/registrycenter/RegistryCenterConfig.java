/*
 * Lombok data holder for the registry-center settings parsed from the bundled JSON: an enabled
 * flag, the selected type, a global detail and per-type details keyed by type name. The constants
 * name the system-property keys that the loader and post-processor read and write.
 */
package com.zalmevel.framework.registrycenter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@Data
@EqualsAndHashCode
@ToString
public class RegistryCenterConfig
{
	/**
	 * parseEL strips this prefix to name SpEL variables, e.g.
	 * weaver.framework.registrycenter.registermode becomes #registermode.
	 */
	static final String PREFIX = "weaver.framework.registrycenter.";
	static final String ENABLED = PREFIX + "enabled";
	static final String REGISTER = PREFIX + "register";
	static final String REGISTERMODE = PREFIX + "registermode";
	static final String TYPE = PREFIX + "type";
	static final String INSTANCE_PORT = PREFIX + "instanceport";
	//dubbo
	public static final String DUBBO_REGISTRY_ADDRESS = "dubbo.registry.address";
	private boolean enabled;

	private String type;

	private RegistryCenterConfigDetail byGlobal;
	private Map<String, RegistryCenterConfigDetail> byType = Collections.emptyMap();

	/**
	 * Returns null when type is null or has no entry in byType.
	 */
	public RegistryCenterConfigDetail getByType4Current()
	{
		return this.byType.get(this.type);
	}

	@NoArgsConstructor
	@Data
	@EqualsAndHashCode
	@ToString
	public static class RegistryCenterConfigDetail
	{
		/**
		 * enable pairs become system properties when this type is current; disable pairs are
		 * applied to reset keys.
		 */
		private Map<String, String> enable = Collections.emptyMap();
		private Map<String, String> disable = Collections.emptyMap();
		private List<String> supportRegisterModes = Collections.emptyList();
	}
}
