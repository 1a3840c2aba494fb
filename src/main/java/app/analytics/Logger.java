/*
 * Declares a deprecated logging contract that exposes a log level and error reporting.
 */
package app.analytics;

import androidx.annotation.NonNull;

@Deprecated
public interface Logger
{

    @Deprecated
    int getLogLevel();

    @Deprecated
    void error(@NonNull String message);
}
