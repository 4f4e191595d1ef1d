// Stand-in for the platform's PrintCustomData (com.zalmevel.teams.print.domain.field); not this product's code.
package com.zalmevel.teams.print.domain.field;

import java.util.List;
import java.util.HashMap;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.FormData;
import lombok.Data;

@Data
public class PrintCustomData {

    private HashMap<String,Object> fixedMap;
    private Form form;
    private FormData formData;
    private List<FormDataDetail> formDataDetailList;
    private FormLayoutVersion formLayout;
}
