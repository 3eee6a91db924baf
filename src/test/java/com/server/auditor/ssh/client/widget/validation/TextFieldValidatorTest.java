/*
 * Checks that TextFieldValidator.validate passes the rule the field's trimmed text, returns the
 * rule's answer, sets the field error from the given string resource on failure, and clears it on
 * success.
 */
package com.server.auditor.ssh.client.widget.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.server.auditor.ssh.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextFieldValidatorTest {
    @Test
    public void ruleSeesTrimmedTextAndErrorFollowsResult() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        TextFieldValidator validator = new TextFieldValidator(field);
        // Only spaces: trimmed to empty, so the non-empty rule fails and the field gets the
        // required_field text.
        field.setText("   ");
        assertFalse(validator.validate(R.string.required_field, text -> !text.isEmpty()));
        assertEquals(field.getContext().getString(R.string.required_field), field.getError().toString());

        // The rule compares against the text with no spaces, so it passes only on trimmed input;
        // the error set above is then cleared.
        field.setText(" a@b.co ");
        assertTrue(validator.validate(R.string.required_field, text -> text.equals("a@b.co")));
        assertNull(field.getError());
    }
}
