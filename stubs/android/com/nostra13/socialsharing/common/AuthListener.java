// Stand-in for com.nostra13.socialsharing.common.AuthListener of the social sharing library
// (served by no registry): told how a sign-in ended.
package com.nostra13.socialsharing.common;

public interface AuthListener {

	void onAuthSucceed();

	void onAuthFail(String error);
}
