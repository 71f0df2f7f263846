/*
 * A holder that lets a lambda reach the runnable it is itself stored as.
 */
package unnamed;

public final class RunnableRef {
    public Object runnable;
}
