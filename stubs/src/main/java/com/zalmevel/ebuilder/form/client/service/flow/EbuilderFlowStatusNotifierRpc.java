// Stand-in for the platform's EbuilderFlowStatusNotifierRpc (com.zalmevel.ebuilder.form.client.service.flow); not this product's code.
package com.zalmevel.ebuilder.form.client.service.flow;

public interface EbuilderFlowStatusNotifierRpc {

    boolean StatusNotifier();
}
