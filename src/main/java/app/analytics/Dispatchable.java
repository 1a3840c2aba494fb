/*
 * Declares one no-argument dispatch operation that implementing types must provide.
 */
package app.analytics;

public interface Dispatchable
{
    void dispatch();
}
