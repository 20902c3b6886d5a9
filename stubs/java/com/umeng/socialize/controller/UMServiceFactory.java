// Stand-in for the Umeng social SDK (com.umeng.socialize): hands out the share service for a descriptor.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
