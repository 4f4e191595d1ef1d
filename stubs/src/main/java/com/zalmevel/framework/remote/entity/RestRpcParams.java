// Stand-in for the platform RPC framework's generic (REST) call description; not this product's code.
package com.zalmevel.framework.remote.entity;

import java.io.Serializable;

import lombok.Data;

/** One call: service interface, group, method name, parameter type names and arguments. */
@Data
public class RestRpcParams implements Serializable {
    private static final long serialVersionUID = 1L;
    private String group;
    private String serviceName;
    private String methodName;
    private String[] restParameterTypes;
    private Object[] restArguments;
}
