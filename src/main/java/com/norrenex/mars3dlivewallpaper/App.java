/*
 * Application that logs one line on launch and, as a HasTracerConfiguration, gives the tracer
 * library its configuration list: the core, crash report and crash-free settings, each built with
 * its builder's defaults.
 */
package com.norrenex.mars3dlivewallpaper;

import android.app.Application;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import ru.ok.tracer.CoreTracerConfiguration;
import ru.ok.tracer.HasTracerConfiguration;
import ru.ok.tracer.TracerConfiguration;
import ru.ok.tracer.crash.report.CrashFreeConfiguration;
import ru.ok.tracer.crash.report.CrashReportConfiguration;

public class App extends Application implements HasTracerConfiguration
{

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.i("SStore Live Wallpaper", "Launch App");
	}

	@Override
	public List<TracerConfiguration> getTracerConfiguration()
	{

		TracerConfiguration[] configuration =
				new TracerConfiguration[] {new CoreTracerConfiguration.Builder().build(),
						new CrashReportConfiguration.Builder().build(),
						new CrashFreeConfiguration.Builder().build()};

		// Arrays.asList wraps the array in a fixed-size list, so callers cannot add or remove
		// entries.
		return Arrays.asList(configuration);

	}
}
