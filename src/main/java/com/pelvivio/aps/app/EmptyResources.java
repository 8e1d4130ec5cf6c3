/*
 * Declares an empty final class with no members.
 */
package com.pelvivio.aps.app;

public final class EmptyResources {
}
