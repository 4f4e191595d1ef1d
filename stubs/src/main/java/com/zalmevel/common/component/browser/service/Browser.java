// Stand-in for the platform's marker interface of browser services; not this product's code.
package com.zalmevel.common.component.browser.service;

public interface Browser {
}
