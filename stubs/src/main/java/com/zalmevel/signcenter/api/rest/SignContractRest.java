// Stand-in for the platform's SignContractRest (com.zalmevel.signcenter.api.rest); not this product's code.
package com.zalmevel.signcenter.api.rest;

public interface SignContractRest {
}
