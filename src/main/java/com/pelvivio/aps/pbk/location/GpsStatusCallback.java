/*
 * Marker type passed to GpsStatusMonitor, declaring no methods.
 */
package com.pelvivio.aps.pbk.location;

public interface GpsStatusCallback {
}
