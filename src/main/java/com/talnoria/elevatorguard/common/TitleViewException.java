/*
 * Unchecked exception with a message only, so callers need not declare it.
 */
package com.talnoria.elevatorguard.common;

public class TitleViewException extends RuntimeException {

    public TitleViewException(final String detailMessage) {
        super(detailMessage);
    }
}
