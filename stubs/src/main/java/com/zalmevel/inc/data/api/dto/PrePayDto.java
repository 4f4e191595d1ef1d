// Stand-in for the invoice-cloud service's PrePayDto (a data holder of its RPC API); not this product's code.
package com.zalmevel.inc.data.api.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class PrePayDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
