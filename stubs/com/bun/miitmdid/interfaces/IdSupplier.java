// Stand-in for the MSA (移动安全联盟) OAID SDK, com.bun.miitmdid: the identifiers a device supplies.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}
