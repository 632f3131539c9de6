// Stand-in for the account (passport) SDK's QQ sign-in manager com.evrovan.passportsdk.QQLoginManager.
// The SDK only keeps a reference of this type; no member is called.
package com.evrovan.passportsdk;

public class QQLoginManager {
}
