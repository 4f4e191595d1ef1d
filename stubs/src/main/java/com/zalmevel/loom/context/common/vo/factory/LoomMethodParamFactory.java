// Stand-in for the Loom hook platform's call parameter factory; not this product's code.
package com.zalmevel.loom.context.common.vo.factory;

import java.lang.reflect.Method;

import com.zalmevel.loom.context.common.vo.LoomMethodParam;

public class LoomMethodParamFactory {

    public static LoomMethodParam getParam(Method method, Object[] args) {
        LoomMethodParam param = new LoomMethodParam();
        param.setMethod(method);
        param.setArgs(args);
        return param;
    }
}
