/* Stand-in for the Tracer crash-report SDK (ru.ok.tracer): crash-free statistics settings,
 * defaults only. */
package ru.ok.tracer.crash.report;

import ru.ok.tracer.TracerConfiguration;

public final class CrashFreeConfiguration implements TracerConfiguration {
    public static final class Builder {
        public CrashFreeConfiguration build() {
            return new CrashFreeConfiguration();
        }
    }
}
