// Stand-in for the MSA (移动安全联盟) OAID SDK, com.bun.miitmdid. Plain: there is no identifier
// service here, so the certificate is accepted only when one is given and InitSdk never calls the
// listener (no OAID); it answers 0, no error code the app acts on.
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    public static boolean InitCert(Context context, String cert) {
        return !TextUtils.isEmpty(cert);
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return 0;
    }
}
