/*
 * Callback that receives the result of a load as a MessageStatus.
 */
package com.cyvelix.api;

import com.cyvelix.model.MessageStatus;

public interface DataLoadListener {
	void onLoadData(MessageStatus msg);
}
