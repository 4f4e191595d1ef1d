// Stand-in for the platform's PrintTemplateCustomData (com.zalmevel.teams.print.domain.field); not this product's code.
package com.zalmevel.teams.print.domain.field;

import java.util.Map;
import java.util.List;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import lombok.Data;

@Data
public class PrintTemplateCustomData {

    private List<PrintField> fixedFieldList;
    private List<Form> formList;
    private List<FormLayoutVersion> layoutList;
    private Map<String,List<PrintField>> otherData;
}
