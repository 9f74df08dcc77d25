/* Stand-in for the Tracer crash-report SDK (ru.ok.tracer), which no registry serves: only the
 * members the app calls. A configuration is an opaque value the SDK would read at start. */
package ru.ok.tracer;

public interface TracerConfiguration {
}
