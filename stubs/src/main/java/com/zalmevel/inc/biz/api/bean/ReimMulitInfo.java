// Stand-in for the platform's ReimMulitInfo (com.zalmevel.inc.biz.api.bean); not this product's code.
package com.zalmevel.inc.biz.api.bean;

import lombok.Data;

@Data
public class ReimMulitInfo {

    private long fid;
    private long mt;
}
