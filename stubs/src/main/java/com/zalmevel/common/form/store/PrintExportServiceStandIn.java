// Stand-in for the print service's PrintExportService (it declares no members); not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.print.mvc.service.export.PrintExportService;

public class PrintExportServiceStandIn implements PrintExportService {

    @Override
    public com.zalmevel.print.bean.vo.export.PrintExportVo exportPrintTemplate(com.zalmevel.print.bean.dto.export.PrintExportDto dto, com.zalmevel.teams.domain.user.SimpleEmployee employee) {
        // The print template itself belongs to the print service; here the form data is laid out
        // as a plain two-column table (field title, value).
        StringBuilder html = new StringBuilder("<table class=\"print-export\">");
        if (dto.getFormDataDetailList() != null) {
            for (com.zalmevel.common.form.data.detail.FormDataDetail detail : dto.getFormDataDetailList()) {
                String title = detail.getFormField() == null ? "" : String.valueOf(detail.getFormField().getTitle());
                html.append("<tr><td>").append(escape(title)).append("</td><td>")
                        .append(escape(detail.getContent() == null ? "" : detail.getContent())).append("</td></tr>");
            }
        }
        html.append("</table>");
        com.zalmevel.print.bean.vo.export.PrintExportVo vo = new com.zalmevel.print.bean.vo.export.PrintExportVo();
        vo.setHtml(html.toString());
        vo.setCss("");
        vo.setJs("");
        vo.setFileIds(new java.util.ArrayList<>());
        return vo;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
