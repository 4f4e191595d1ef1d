// Stand-in for the invoice-cloud service's CorpAccountEntity (a data holder of its RPC API); not this product's code.
package com.zalmevel.inc.data.api.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class CorpAccountEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
