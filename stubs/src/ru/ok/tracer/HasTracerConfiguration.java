/* Stand-in for the Tracer crash-report SDK (ru.ok.tracer): the Application implements this to
 * hand its configurations to the SDK. */
package ru.ok.tracer;

import java.util.List;

public interface HasTracerConfiguration {
    List<TracerConfiguration> getTracerConfiguration();
}
