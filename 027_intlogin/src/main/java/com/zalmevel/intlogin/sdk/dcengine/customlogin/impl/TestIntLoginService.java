/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.zalmevel.intlogin.sdk.dcengine.customlogin.impl;

public class TestIntLoginService {

}
