// Stand-in bean for the platform's PermissionDataFormService; not this product's code.
package com.zalmevel.common.component.permission.service;

import org.springframework.stereotype.Service;

/** The platform's permission-data form service; the product only injects it. */
@Service
public class PermissionDataFormServiceStandIn implements PermissionDataFormService {
}
