// Stand-in for the platform's WeaverConvertToPdfRest (com.zalmevel.convert.topdf.api.rest.publicApi); not this product's code.
package com.zalmevel.convert.topdf.api.rest.publicApi;

import com.zalmevel.convert.topdf.api.dto.htmltopdf.ConvertPdfParam;
import com.zalmevel.convert.topdf.api.dto.htmltopdf.ConvertPdfResult;
import com.zalmevel.convert.topdf.api.dto.htmltopdf.PdfAddWaterMarkParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

/** The PDF conversion service. */
public interface WeaverConvertToPdfRest {

    /** Turns the html file into a PDF file filed as the upload param says; the result holds the PDF's file id. */
    ConvertPdfResult convertHtmlToPdf(ConvertPdfParam param, SimpleEmployee employee);

    /** A watermarked copy of the PDF file; the copy's file id. */
    long pdfAddWaterMark(PdfAddWaterMarkParam param, SimpleEmployee employee);
}
