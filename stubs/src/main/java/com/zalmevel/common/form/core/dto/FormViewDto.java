// Stand-in for the platform's FormViewDto (com.zalmevel.common.form.core.dto); not this product's code.
package com.zalmevel.common.form.core.dto;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.layout.FormLayoutVersionDto;
import com.zalmevel.common.form.dto.relate.FormViewRelateConfigDto;
import java.util.List;
import java.util.Map;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormViewDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<FormDataDetail> defaultDetails;
    private FormData formData;
    private FormLayoutVersionDto formLayout;
    private List<FormViewRelateConfigDto> viewRelateConfig;
    private Map<String, String> costTime;
}
