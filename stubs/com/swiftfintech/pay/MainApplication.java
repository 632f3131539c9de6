// Stand-in for the SwiftPass (WFT) pay plugin's constants holder com.swiftfintech.pay.MainApplication.
package com.swiftfintech.pay;

public class MainApplication {

    public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
