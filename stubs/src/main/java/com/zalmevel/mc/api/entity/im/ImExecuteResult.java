// Stand-in for the platform's ImExecuteResult (com.zalmevel.mc.api.entity.im); not this product's code.
package com.zalmevel.mc.api.entity.im;

import java.util.List;
import lombok.Data;

@Data
public class ImExecuteResult {

    private List<Integer> statues;
}
