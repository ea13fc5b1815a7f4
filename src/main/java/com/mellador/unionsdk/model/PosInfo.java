package com.mellador.unionsdk.model;

/**
 * One ad slot of a network, as listed in UnionConfig.json.
 */
public class PosInfo {
    /**
     * A slot is reachable only when posId parses as a long.
     */
    public String posId;
    public String posName;
}
