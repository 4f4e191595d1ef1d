// Stand-in for the platform's ComponentProperty (com.zalmevel.common.form.ebuilder.html.base); not this product's code.
package com.zalmevel.common.form.ebuilder.html.base;

public enum ComponentProperty {
    isHideTitle, title, fieldId
}
