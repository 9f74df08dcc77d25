/* Stand-in for the Tracer crash-report SDK (ru.ok.tracer): the build metadata the SDK reads. */
package ru.ok.tracer.manifest;

public interface TracerManifest {
    String applicationId();
    String versionName();
    long longVersionCode();
    String namespace();
    String appToken();
    String environment();
    String buildUuid();
    boolean isDisabled();
}
