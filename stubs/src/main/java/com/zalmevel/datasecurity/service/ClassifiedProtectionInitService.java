// Stand-in for the data security service's hook a module implements to set up levels for a tenant; not this product's code.
package com.zalmevel.datasecurity.service;

import java.util.Map;

/** Called when a tenant opens classified protection; returns tenant key to error text for the failures. */
public interface ClassifiedProtectionInitService {

    Map<String, String> initResourceClassification(String tenantKey);

    Map<String, String> initResourceClassificationCrc(String tenantKey);
}
