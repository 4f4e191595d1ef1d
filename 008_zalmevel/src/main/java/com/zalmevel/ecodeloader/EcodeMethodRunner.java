/*
 * Loads a class by name through the thread context class loader and calls one of its methods by
 * reflection, passing the stored instance and arguments.
 */
package com.zalmevel.ecodeloader;

import java.lang.reflect.Method;

import javax.servlet.ServletContext;

public class EcodeMethodRunner {

    private String className;
    private Object[] args;
    private String methodName = "start";

    private Object inst;


    public EcodeMethodRunner(String className, String methodName, Object inst, Object[] args) {
        this.className = className;
        this.methodName = methodName;
        this.inst = inst;
        this.args = args;
    }

    public void run() throws Exception{
        // 通过当前线程的上下文Classloader加载class
        Class<?> mainClass = Thread.currentThread().getContextClassLoader().loadClass(this.className);
        // getDeclaredMethod only finds a method declared on the class itself with exactly one
        // ServletContext parameter, not an inherited one.
        Method mainMethod = mainClass.getDeclaredMethod(this.methodName, ServletContext.class);
        // For a static method the instance is ignored; for an instance method it must be an object
        // of mainClass.
        mainMethod.invoke(inst,this.args);
    }
}
