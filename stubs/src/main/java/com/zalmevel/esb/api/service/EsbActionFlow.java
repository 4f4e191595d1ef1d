// Stand-in for the platform ESB service's action flow API; not this product's code.
package com.zalmevel.esb.api.service;

public interface EsbActionFlow {
}
