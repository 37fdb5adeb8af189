package com.social.classes;

/**
 * Told by AuthAsync how the Twitter sign-in ended.
 */
public interface OnCompleteAuthentication {

	void OnAuthenticationSucceeded();

	void OnAuthenticationFailed();
}
