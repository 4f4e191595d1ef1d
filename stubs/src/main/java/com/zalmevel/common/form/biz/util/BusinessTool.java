// Stand-in for the platform's BusinessTool (com.zalmevel.common.form.biz.util); not this product's code.
package com.zalmevel.common.form.biz.util;

public class BusinessTool {
}
