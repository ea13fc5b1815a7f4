package com.mellador.unionsdk.listener;

/**
 * What a provider tells the caller of one of its show calls.
 */
public interface AdListener {
    void onAdShow(String posId, String posName);

    /**
     * AdConfig answers this by trying the next untried slot of the type.
     */
    void onAdFailed(String posId, String posName);

    void onAdClose(String posId, String posName);
}
