// Stand-in for the platform's DesignExcelModuleServiceImpl (com.zalmevel.print.mvc.service.design.excel); not this product's code.
package com.zalmevel.print.mvc.service.design.excel;

public class DesignExcelModuleServiceImpl {
}
