/*
 * Holds two strings of user feedback text.
 */
package com.evrovan.gamecenter.sdk.bean;

public class FeedBackInfo {
	public String feedBackContent;
	public String issuesContent;
}
