// Stand-in for the platform's Component (com.zalmevel.common.form.component.base); not this product's code.
package com.zalmevel.common.form.component.base;

import java.io.Serializable;

public class Component implements Serializable {
}
