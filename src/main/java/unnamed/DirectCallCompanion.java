/*
 * Companion of DirectCallModule; its constants live on the module itself.
 */
package unnamed;

public final class DirectCallCompanion {}
