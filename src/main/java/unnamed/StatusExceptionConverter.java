/*
 * Defines a one-method contract that turns a Play services Status into an Exception.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public interface StatusExceptionConverter {

    Exception getException(Status status);

}
