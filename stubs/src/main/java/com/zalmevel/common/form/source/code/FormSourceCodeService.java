// Stand-in for the platform's FormSourceCodeService (com.zalmevel.common.form.source.code); not this product's code.
package com.zalmevel.common.form.source.code;

import com.zalmevel.ebuilder.common.module.designer.entity.FunctionTabEntity;
import java.util.List;

public interface FormSourceCodeService {

    FunctionTabEntity listSourceCoreApis();
    List<FunctionTabEntity> listSourceCoreApi();
}
