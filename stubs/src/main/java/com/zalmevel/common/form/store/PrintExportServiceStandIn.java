// Stand-in for the print service's PrintExportService (it declares no members); not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.print.mvc.service.export.PrintExportService;

public class PrintExportServiceStandIn implements PrintExportService {
}
