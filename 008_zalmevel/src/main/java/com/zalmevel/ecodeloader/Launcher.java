/*
 * Abstract base whose launch(String[]) does nothing unless a subclass overrides it.
 */
package com.zalmevel.ecodeloader;

public abstract class Launcher {

    protected void launch(String[] args) {

    }

}
