// Stand-in for the sign center's copy of a workflow field value; not this product's code.
package com.zalmevel.signcenter.api.entity.contract;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class SignWfFieldValueEntity implements Serializable {
    private Long id;
    private String name;
    private String realValue;
    private List<Map<String, String>> valueObj;
}
