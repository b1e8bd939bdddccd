/*
 * Tests PackageChecker's packageInstalled and signature against packages installed into
 * Robolectric's shadow package manager. Each test first installs packages through install, which
 * wraps each hex certificate string in a Signature, then asserts on the checker's answers. The
 * expected certificate is read by reflection from PackageChecker's private static REQUIRED_STRING,
 * so the tests follow whatever value that field holds.
 */
package com.rensano.packagechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PackageCheckerTest
{
    private static final String OTHER_CERTIFICATE = "30820104a003020102";
    private static final String SECOND_CERTIFICATE = "3082020aa0030201020204";

    private final Context context = RuntimeEnvironment.getApplication();
    private final PackageChecker checker = new PackageChecker();

    private static String expectedCertificate() throws Exception
    {
        // getDeclaredField throws NoSuchFieldException if the field is renamed, failing every test
        // that calls this; get(null) works only because the field is static.
        Field field = PackageChecker.class.getDeclaredField("REQUIRED_STRING");
        field.setAccessible(true);
        return (String) field.get(null);
    }

    private void install(String packageName, String... certificates)
    {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        // With no certificates this becomes an empty array rather than null, which is the unsigned
        // case tested below.
        packageInfo.signatures = new Signature[certificates.length];
        for (int i = 0; i < certificates.length; i++)
        {
            packageInfo.signatures[i] = new Signature(certificates[i]);
        }
        Shadows.shadowOf(context.getPackageManager()).installPackage(packageInfo);
    }

    @Test
    public void packageInstalledWhenAnyOfItsCertificatesIsTheExpectedOne() throws Exception
    {
        // Putting the expected certificate second makes this pass only if packageInstalled looks
        // past the first signature.
        install("com.rensano.diceroller", OTHER_CERTIFICATE, expectedCertificate());

        assertTrue(checker.packageInstalled(context, "com.rensano.diceroller"));
    }

    @Test
    public void packageInstalledIsFalseForAnotherCertificateOrAMissingPackage()
    {
        install("com.rensano.diceroller", OTHER_CERTIFICATE);

        assertFalse(checker.packageInstalled(context, "com.rensano.diceroller"));
        assertFalse(checker.packageInstalled(context, "org.example.missing"));
    }

    @Test
    public void signatureReadsTheNamedPackagesCertificate()
    {
        install("com.rensano.diceroller", OTHER_CERTIFICATE);
        install("org.example.two", SECOND_CERTIFICATE);

        // Two installed packages show that signature reads the named package, returning the same
        // hex string its Signature was built from.
        assertEquals(OTHER_CERTIFICATE, checker.signature(context, "com.rensano.diceroller"));
        assertEquals(SECOND_CERTIFICATE, checker.signature(context, "org.example.two"));
    }

    @Test
    public void signatureIsNullForAMissingPackageOrOneWithoutSignatures()
    {
        install("org.example.unsigned");

        assertNull(checker.signature(context, "org.example.missing"));
        // An empty signatures array must give null just as a missing package does.
        assertNull(checker.signature(context, "org.example.unsigned"));
    }
}
