/*
 * Looks up the login name stored for a user id and wraps both in an Authenticate, or returns null
 * when no authentication row matches that id.
 */
package com.eventbee.authentication;

import com.eventbee.general.DbUtil;

public class AuthDB
{
	public Authenticate authenicateUserByID(String userid) throws Exception
	{
		String loginName = DbUtil.getVal("select login_name from authentication where user_id=?", new String[]{userid});
		if(loginName == null)
			return null;
		Authenticate authenticate = new Authenticate();
		authenticate.UserID = userid;
		authenticate.LoginName = loginName;
		return authenticate;
	}
}
