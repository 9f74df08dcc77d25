/* Stand-in for the Tracer crash-report SDK (ru.ok.tracer): core tracing settings, defaults only. */
package ru.ok.tracer;

public final class CoreTracerConfiguration implements TracerConfiguration {
    public static final class Builder {
        public CoreTracerConfiguration build() {
            return new CoreTracerConfiguration();
        }
    }
}
