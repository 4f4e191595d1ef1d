// Stand-in for the platform's form engine customer filter data (a data holder); not this product's code.
package com.zalmevel.common.form.stat.filter;

import lombok.Data;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.io.Serializable;

@Data
public class FilterCustomerData implements Serializable {
    private static final long serialVersionUID = 1L;
    /** the data (e.g. a request) the filter's custom values belong to */
    private long targetId;
    private SimpleEmployee creator;
}
