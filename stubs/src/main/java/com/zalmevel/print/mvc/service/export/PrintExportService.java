// Stand-in for the platform's PrintExportService (com.zalmevel.print.mvc.service.export); not this product's code.
package com.zalmevel.print.mvc.service.export;

public interface PrintExportService {
}
