package com.rensano.packagechecker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Runs PackageChecker as the Unity game does, with Robolectric standing in for the device: the
 * game's package is signed with a made-up certificate, so the check refuses it.
 * Run with: mvn -B test -Dtest=PackageCheckerExample
 */
@RunWith(RobolectricTestRunner.class)
public class PackageCheckerExample
{
    @Test
    public void run()
    {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = "com.rensano.diceroller";
        packageInfo.signatures = new Signature[] {new Signature("3082010aa00302010202")};
        Shadows.shadowOf(context.getPackageManager()).installPackage(packageInfo);

        PackageChecker checker = new PackageChecker();
        for (String packageName : new String[] {"com.rensano.diceroller", "org.example.missing"})
        {
            System.out.println(packageName + ": packageInstalled=" + checker.packageInstalled(context, packageName)
                    + ", signature=" + checker.signature(context, packageName));
        }
    }
}
