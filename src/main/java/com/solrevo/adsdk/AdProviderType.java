/*
 * Enumerates three ad provider constants that carry no fields or behaviour.
 */
package com.solrevo.adsdk;

public enum AdProviderType {
    BAIDU,
    GDT,
    SOLREVO;

    private AdProviderType() {
    }
}
