// Stand-in for the platform's PrintExportService (com.zalmevel.print.mvc.service.export); not this product's code.
package com.zalmevel.print.mvc.service.export;

public interface PrintExportService {

    /** Lays the form data out with the template and gives the page (html, css, js) and its file ids. */
    com.zalmevel.print.bean.vo.export.PrintExportVo exportPrintTemplate(com.zalmevel.print.bean.dto.export.PrintExportDto dto, com.zalmevel.teams.domain.user.SimpleEmployee employee);
}
