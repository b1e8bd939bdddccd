/*
 * Reports whether a named package is installed and signed with one particular certificate, and can
 * return a package's signing certificate text. Both methods ask the context's package manager for
 * the package with its signatures and work on the hex text that Signature.toCharsString produces.
 * A missing package gives a negative result instead of an exception. The class keeps no mutable
 * state, so the methods can be called in any order.
 */
package com.rensano.packagechecker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class PackageChecker
{
    // The correct signature for the DiceRoller package (for the development keystore).
    private static final String REQUIRED_STRING =
            "3082030d308201f5a00302010202042053f6" +
            "e2300d06092a864886f70d01010b05003037" +
            "310b30090603550406130255533110300e06" +
            "0355040a1307416e64726f69643116301406" +
            "03550403130d416e64726f6964204465627567301e170d313530" +
            "3332373034323131385a170d343530333139" +
            "303432313138" +
            "5a3037310b300906035504061302" +
            "555331" +
            "10300e060355040a1307416e64726f696431" +
            "16301406035504031" +
            "30d416e64726f6964204465627567" +
            "30820122300d06092a864886f70d01010105000382010f00" +
            "3082010a0282010100e5011f0e81d35fdc62" +
            "999a19214ef9b23fc27c00bba58d65a433ac" +
            "865739b9d5dc010ef12e7537f07b5af3ff12" +
            "93a150853d7471d72de93a0292e2541bfb9b" +
            "641b4ff2642221907e17dc92e7698cca07f7" +
            "870c892f22a16fb13cac745d4ba36996e0ba" +
            "842d02490727fa8bf3d271651b01cb66d0e7" +
            "cb1fa6c4115a12a8d16c6218c0dc26b5039a" +
            "2cd4594d4ee2fa4271f138e591ba7b0c7e3c" +
            "83163a615a709f0f74271c490cb70d2f85f5" +
            "3c0df95b8aa59acf864ebc9c68a39b63d36e" +
            "147f309c020ff7a43b9ec52aea17ee72defc" +
            "fcb20c2de8f91886a0255e44734e739c2cd7" +
            "91c994dec44433a165e7632bd4c8e0d85911" +
            "8d317cc8e28b33b60c0121c5170203010001" +
            "a321301f301d0603551d0e04160414" +
            "9464ad6af74112f19a4605ef727b328bae00fb51" +
            "300d06092a864886f70d01010b05000382" +
            "01010069050e535d6b0fc720" +
            "d47a7f7f25706fc9e7f44ef23e138b64" +
            "22981671d2cc159faa791802c5c3d492" +
            "d5955d1d8abf5fc309887ef5992e4e39" +
            "ba9c86c7eb3c7f36047bbe89e4a67d7d" +
            "e2c66c81c68f39efc87a7890bf250475" +
            "b7d5bc2f785395e130533c9fbd7fef3e" +
            "5d375c4ba5d7138b11ca994353d320a0" +
            "b9884f9fef9d7f53fb4956cc9fb9a732" +
            "c080f753d4992eed46482b409bdee93c" +
            "6bf968515721fd1827b2e04e19b87731" +
            "c83969c1afd448a59309f4f0660b403e" +
            "68d4962056122c8e4468aef0934740" +
            "8cde87cb0b1a94178f2f1cf5" +
            "62b71a2ad537015726ee7b03c3dc3f74f238aae9b0f10e1db3b4bb8952" +
            "6d488fc212fddd184533c28abbd22e";

    /**
     * Returns true if any signature of the package equals the constant; with several signers one
     * match is enough, so signers A then the required one return true on the second pass.
     */
    public boolean packageInstalled(Context context, String packageName)
    {
        try
        {
            // The signatures field is only filled when GET_SIGNATURES is requested, so without
            // this flag there would be nothing to compare.
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null)
            {
                for (Signature signature : packageInfo.signatures)
                {
                    String charsString = signature.toCharsString();
                    // compareTo yields 0 only for identical character sequences, so this is an
                    // exact, case-sensitive match on the whole certificate text, not a prefix or
                    // fingerprint check.
                    if (charsString.compareTo(REQUIRED_STRING) == 0)
                    {
                        return true;
                    }
                }
            }
            return false;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // An uninstalled name makes getPackageInfo throw, which is reported as not installed
            // instead of propagating.
            return false;
        }
    }

    /**
     * Returns the hex text of the first signature of the named package, or null when it is absent
     * or has no signatures.
     */
    public String signature(Context context, String packageName)
    {
        try
        {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(packageName,
                            PackageManager.GET_SIGNATURES);
            if (packageInfo != null)
            {
                // Later entries are never looked at, so comparing this result with REQUIRED_STRING
                // can disagree with packageInstalled when the matching certificate belongs to a
                // later signer.
                if (packageInfo.signatures.length > 0)
                {
                    return packageInfo.signatures[0].toCharsString();
                }
            }
            return null;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // A missing package yields null here, so callers must check for null before using the
            // text.
            return null;
        }
    }
}
