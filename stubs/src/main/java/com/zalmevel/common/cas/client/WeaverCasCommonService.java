// Stand-in for the platform CAS client's common service; not this product's code.
package com.zalmevel.common.cas.client;

public interface WeaverCasCommonService {
}
