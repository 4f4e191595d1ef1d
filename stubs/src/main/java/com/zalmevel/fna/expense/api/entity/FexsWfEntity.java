// Stand-in for the expense service's FexsWfEntity (a data holder of its RPC API); not this product's code.
package com.zalmevel.fna.expense.api.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class FexsWfEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
