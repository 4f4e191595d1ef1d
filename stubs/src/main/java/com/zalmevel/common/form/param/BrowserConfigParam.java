// Stand-in for the platform's BrowserConfigParam (com.zalmevel.common.form.param); not this product's code.
package com.zalmevel.common.form.param;

import java.util.List;
import lombok.Data;

@Data
public class BrowserConfigParam {

    private List<Long> formIdList;

    private Long targetId;
}
