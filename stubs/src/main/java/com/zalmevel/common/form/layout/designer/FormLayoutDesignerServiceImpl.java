// Stand-in for the platform's FormLayoutDesignerServiceImpl (com.zalmevel.common.form.layout.designer); not this product's code.
package com.zalmevel.common.form.layout.designer;

public class FormLayoutDesignerServiceImpl {
}
