/*
 * Carries a user id and login name, which AuthDB sets directly as package-private fields.
 */
package com.eventbee.authentication;

public class Authenticate
{
	String UserID;
	String LoginName;
}
