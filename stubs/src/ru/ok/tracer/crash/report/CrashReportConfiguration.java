/* Stand-in for the Tracer crash-report SDK (ru.ok.tracer): crash-report settings, defaults only. */
package ru.ok.tracer.crash.report;

import ru.ok.tracer.TracerConfiguration;

public final class CrashReportConfiguration implements TracerConfiguration {
    public static final class Builder {
        public CrashReportConfiguration build() {
            return new CrashReportConfiguration();
        }
    }
}
