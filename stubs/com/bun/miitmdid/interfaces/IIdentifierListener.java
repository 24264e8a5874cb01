// Stand-in for the MSA (移动安全联盟) OAID SDK, com.bun.miitmdid: the callback AdConfigLoader implements.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
