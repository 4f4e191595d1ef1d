package com.zalmevel.workflow.core.entity.flow.flowpage;

import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.core.entity.freeform.FreeFormRelateRangeEntity;
import java.io.Serializable;
import java.util.List;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Form choice on the create page: whether a form may be chosen (free flows), the related forms and the form ranges.
 */
@Data
@NoArgsConstructor
public class CreateFormConfigEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean chooseForm;
    private List<WfpRelateFormEntity> relateForms;
    private List<FreeFormRelateRangeEntity> formRangeList;

    public CreateFormConfigEntity(boolean chooseForm) {
        this.chooseForm = chooseForm;
    }
}
