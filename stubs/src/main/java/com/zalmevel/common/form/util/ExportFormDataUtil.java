// Stand-in for the platform's ExportFormDataUtil (com.zalmevel.common.form.util); not this product's code.
package com.zalmevel.common.form.util;

import java.io.IOException;

public class ExportFormDataUtil {

    /** The style sheet of exported form HTML (the plain HTML of the export stand-ins uses tables only). */
    public static String exportFormDataCss() throws IOException {
        return "table{border-collapse:collapse;width:100%}td,th{border:1px solid #ccc;padding:4px}";
    }
}
