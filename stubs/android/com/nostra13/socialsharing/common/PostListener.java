// Stand-in for com.nostra13.socialsharing.common.PostListener of the social sharing library
// (served by no registry): told how a post ended.
package com.nostra13.socialsharing.common;

public interface PostListener {

	void onPostPublished();

	void onPostPublishingFailed();
}
