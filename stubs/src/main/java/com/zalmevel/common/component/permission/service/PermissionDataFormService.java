// Stand-in for the platform's PermissionDataFormService (com.zalmevel.common.component.permission.service); not this product's code.
package com.zalmevel.common.component.permission.service;

public interface PermissionDataFormService {
}
