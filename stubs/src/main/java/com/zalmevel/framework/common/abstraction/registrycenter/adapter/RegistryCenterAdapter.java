// Stand-in for the platform framework's registry center adapter contract; not this product's code.
package com.zalmevel.framework.common.abstraction.registrycenter.adapter;

import java.util.Map;

/** Adjusts the settings of one registry center type before they become system properties. */
public interface RegistryCenterAdapter {
    void handle(Map<String, String> customs);
}
