/*
 * An unchecked exception carrying a message that may be null.
 */
package common;

import javax.annotation.CheckForNull;

public final class FailureException extends RuntimeException {

    public FailureException(@CheckForNull String message) {
        super(message);
    }

}
