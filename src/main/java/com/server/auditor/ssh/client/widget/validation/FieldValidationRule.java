package com.server.auditor.ssh.client.widget.validation;

/**
 * A check of a field's value, used by TextFieldValidator.
 */
public interface FieldValidationRule<T> {
    /**
     * TextFieldValidator passes the trimmed field text. Usable as a lambda.
     */
    boolean isValid(T value);
}
