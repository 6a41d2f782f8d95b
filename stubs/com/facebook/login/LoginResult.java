// Part of the Facebook SDK stand-in: a successful login (the token is AccessToken.getCurrentAccessToken()).
package com.facebook.login;

/**
 * This is empty here; the Facebook SDK's LoginResult carries the access token and granted
 * permissions.
 */
public class LoginResult {
}
