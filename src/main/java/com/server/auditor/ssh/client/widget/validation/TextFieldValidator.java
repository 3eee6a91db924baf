package com.server.auditor.ssh.client.widget.validation;

import android.widget.EditText;

/**
 * Checks the trimmed text of an edit field with a rule; a failure shows the error on the field,
 * a success clears it.
 */
public class TextFieldValidator {

    private final EditText field;

    public TextFieldValidator(EditText field) {
        this.field = field;
    }

    public boolean validate(int errorResId, FieldValidationRule<String> rule) {
        // The text is trimmed first, so "  " reaches the rule as "".
        boolean valid = rule.isValid(field.getText().toString().trim());
        // Null clears an error left by an earlier failed check.
        field.setError(valid ? null : field.getContext().getString(errorResId));
        return valid;
    }
}
