/*
 * Reports whether the app's signing certificate hashes to one fixed SHA-1 fingerprint. The
 * installed package's signatures are read, the first one is hashed, and the hex digest is compared
 * against the constant. Any lookup or digest failure, or an empty signature set, yields false
 * rather than an exception.
 */
package com.norrenex.mars3dlivewallpaper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GooglePlayChecker
{
	private final static String GOOGLE_PLAY_SIGNATURE = "C9:80:29:BF:81:81:8A:DB:AE:AA:AD:31:9F:9A:E5:08:27:0F:87:6C";

	public static boolean isInstalledFromGooglePlay(Context context)
	{
		try
		{
			final String packageName = context.getPackageName();
			PackageInfo pi;
			// Android 13 (TIRAMISU) and later take the flags wrapped in PackageInfoFlags, while
			// older releases take the plain int flags.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			{
				pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNATURES));
			}
			else
			{
				pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			}
			final Signature[] signatures = pi.signatures;
			if (signatures == null || signatures.length == 0)
			{
				return false;
			}
			// Only the first signature is checked, and any further ones are ignored.
			final String packageSignature = getSHA1(signatures[0].toByteArray());
			// The colons are stripped and case is ignored so the constant matches getSHA1's
			// separator-free uppercase hex.
			return packageSignature.equalsIgnoreCase(GOOGLE_PLAY_SIGNATURE.replace(":", ""));

		}
		catch (final PackageManager.NameNotFoundException e)
		{
			return false;
		}
		catch (NoSuchAlgorithmException e)
		{
			return false;
		}
	}

	private static String getSHA1(byte[] byteArray) throws NoSuchAlgorithmException
	{
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		byte[] digest = md.digest(byteArray);
		StringBuilder sb = new StringBuilder();
		for (byte b : digest)
		{
			// For a byte argument, %02X prints exactly two uppercase hex digits even when
			// negative, so -1 becomes "FF" and 10 becomes "0A", giving 40 characters for a 20-byte
			// digest.
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}
}
