/*
 * Callbacks for replying to an entry, acting on it, and its removal.
 */
package com.gartetro.social.timeline.callback;

public interface OnEntryActionCallback {
	void onEntryReply(String text);

	void onEntryAction(String type, int mode);

	void onEntryRemoved(String socialId);
}
