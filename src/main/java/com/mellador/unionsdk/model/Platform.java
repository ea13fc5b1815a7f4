package com.mellador.unionsdk.model;

/**
 * A slot being loaded. The bidding fields are filled by a Mintegral bid.
 */
public class Platform {
    /**
     * AdConfig.Request.load copies these from PosInfo into a fresh Platform for each load.
     */
    public String posId;
    public String posName;
    public int biddingPrice;
    public String mtgBiddingToken;
    public double originBiddingPrice;
}
