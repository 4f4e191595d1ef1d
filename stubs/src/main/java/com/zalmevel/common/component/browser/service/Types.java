// Stand-in for the platform's combined (types) browser service; not this product's code.
package com.zalmevel.common.component.browser.service;

import com.zalmevel.common.component.browser.combination.TypesBrowser;

import java.util.Map;

/** A browser that offers a list of types (see TypesBrowser). */
public interface Types {

    void isMobile(boolean mobile);

    TypesBrowser getTypesBrowser(String type, Map<String, Object> params);
}
