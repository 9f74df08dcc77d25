/*
 * Supplies the fixed identity values the tracer library reads instead of build-generated ones:
 * application id, namespace, version name and code, token and environment, with no build UUID and
 * reporting enabled.
 */
package com.norrenex.mars3dlivewallpaper;

import ru.ok.tracer.manifest.TracerManifest;

public final class TracerApplicationManifest implements TracerManifest
{

	@Override
	public String applicationId()
	{
		return "com.norrenex.mars3dlivewallpaper";
	}

	@Override
	public String versionName()
	{
		return "2.2.7.0";
	}

	@Override
	public long longVersionCode()
	{
		// This code is kept separately from versionName, so both must be changed together.
		return 102;
	}

	@Override
	public String namespace()
	{
		return "com.norrenex.mars3dlivewallpaper";
	}

	@Override
	public String appToken()
	{
		return "YOUR_TRACER_APP_TOKEN";
	}

	@Override
	public String environment()
	{
		return "release";
	}

	@Override
	public String buildUuid()
	{
		return null;
	}

	@Override
	public boolean isDisabled()
	{
		return false;
	}
}
