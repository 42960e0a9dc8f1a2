/*
 * Callback pair reporting an authorization outcome, each carrying a message string.
 */
package com.talnoria.elevatorguard.bean;

public interface AuthorizeCallback {

    void authorizeSuccess(String authorizeMsg);

    void authorizeFailure(String errorMsg);


}
