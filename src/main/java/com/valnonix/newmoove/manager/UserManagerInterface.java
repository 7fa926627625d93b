/*
 * Callbacks that UserManager calls to report errors, toggle input and advance.
 */
package com.valnonix.newmoove.manager;

public interface UserManagerInterface {
    void showError(String message);
    void enableInteraction(boolean enable);
    void startNextActivity();
}
