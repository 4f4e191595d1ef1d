/*
 * Implements the class check by answering false for every input.
 */
package com.zalmevel.intcenter.ias.core.api.service;

public class DefaultConvertService implements CoreConvertService {

    @Override
    public boolean checkClass(String light_class) {
        return false;
    }
}
