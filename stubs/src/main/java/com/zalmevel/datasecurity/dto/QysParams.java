// Stand-in for the data security service's seal (QYS) parameters; not this product's code.
package com.zalmevel.datasecurity.dto;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/** The seal image and certificate of a seal second-auth. */
@Data
public class QysParams implements Serializable {
    private String sealImg;
    private Map cert;
}
