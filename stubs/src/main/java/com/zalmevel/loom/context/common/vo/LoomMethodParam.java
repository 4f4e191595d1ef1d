// Stand-in for the Loom hook platform's call parameter holder; not this product's code.
package com.zalmevel.loom.context.common.vo;

import java.lang.reflect.Method;

/** The intercepted call: method, arguments, proxy and the path of its remote advices. */
public class LoomMethodParam {
    private Method method;
    private Object[] args;
    private Object proxy;
    public String invocationPath;

    public Method getMethod() { return method; }
    public void setMethod(Method method) { this.method = method; }
    public Object[] getArgs() { return args; }
    public void setArgs(Object[] args) { this.args = args; }
    public Object getProxy() { return proxy; }
    public void setProxy(Object proxy) { this.proxy = proxy; }
}
