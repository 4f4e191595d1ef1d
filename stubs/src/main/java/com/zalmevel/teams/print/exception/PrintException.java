// Stand-in for the print service's exception; not this product's code.
package com.zalmevel.teams.print.exception;

public class PrintException extends RuntimeException {
    public PrintException(String message) {
        super(message);
    }
}
