/*
 * Send states for a Comment; parsed comments get SUCCESS.
 */
package com.cyvelix.model;

/** 回复的发送状态 */
public enum MessageStatu {
	SUCCESS, SENDING, FAILED
}
