// Stand-in for the data security service's second-auth result record; not this product's code.
package com.zalmevel.datasecurity.entity;

import com.zalmevel.datasecurity.dto.QysParams;

import java.io.Serializable;

import lombok.Data;

/** One second-auth result with the seal parameters it returned. */
@Data
public class DsSecondauthResultRecord implements Serializable {
    private long id;
    private QysParams qysParams;
}
