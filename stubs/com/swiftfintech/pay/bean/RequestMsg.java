// Stand-in for the SwiftPass (WFT) pay plugin's request bean com.swiftfintech.pay.bean.RequestMsg.
package com.swiftfintech.pay.bean;

public class RequestMsg {

    private String tokenId;
    private String tradeType;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
