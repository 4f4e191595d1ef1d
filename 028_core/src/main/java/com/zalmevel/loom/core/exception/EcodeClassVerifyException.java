package com.zalmevel.loom.core.exception;

/**
 * Thrown with the name of a loaded class whose magic number check failed.
 */
public class EcodeClassVerifyException extends RuntimeException{
    public EcodeClassVerifyException(String className){
        super("ecode load class magic number is illegal at: " + className);
    }
}
