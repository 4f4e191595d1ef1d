// Stand-in for the platform's ComponentConfig (com.zalmevel.common.form.component.base); not this product's code.
package com.zalmevel.common.form.component.base;

public class ComponentConfig {
}
