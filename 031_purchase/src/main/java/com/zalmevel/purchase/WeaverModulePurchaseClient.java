/*
 * Declares one boolean check that implementations answer for a module code and corp id.
 */
package com.zalmevel.purchase;

public interface WeaverModulePurchaseClient {
    boolean isPurchase(String moduleCode, String corpId);
}
