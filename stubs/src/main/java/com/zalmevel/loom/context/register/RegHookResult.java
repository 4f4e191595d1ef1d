// Stand-in for the platform's registered-hook result; not this product's code.
package com.zalmevel.loom.context.register;

/** What a registered hook returned; the result is null when no hook is registered for the event. */
public class RegHookResult {

    private Object result;

    public RegHookResult() {
    }

    public RegHookResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
