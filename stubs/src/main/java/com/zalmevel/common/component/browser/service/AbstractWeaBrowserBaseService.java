// Stand-in for the platform's AbstractWeaBrowserBaseService (com.zalmevel.common.component.browser.service); not this product's code.
package com.zalmevel.common.component.browser.service;

public abstract class AbstractWeaBrowserBaseService {
}
