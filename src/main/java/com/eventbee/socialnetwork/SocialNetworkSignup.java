/*
 * Creates passive accounts: picks an unused login name by adding a numeric suffix, and inserts an
 * authentication row keyed by the next user_id_seq value.
 */
package com.eventbee.socialnetwork;

import com.eventbee.general.DbUtil;

import java.util.HashMap;

public class SocialNetworkSignup
{
	public String GetLoginName(String name) throws Exception
	{
		// Suffixes start at 1, so for Ann it returns Ann1 if that name is free, else Ann2, and so
		// on; the bare name is never returned.
		int i = 1;
		while(DbUtil.getVal("select user_id from authentication where login_name=?", new String[]{name + i}) != null)
			i++;
		return name + i;
	}

	public String passiveSignup(HashMap ho) throws Exception
	{
		// The id comes from the sequence before the insert, so the same value is both stored and
		// returned.
		String userid = DbUtil.getVal("select nextval('user_id_seq')", new String[]{});
		DbUtil.executeUpdateQuery("insert into authentication(user_id,login_name,first_name,last_name,screen_name,created_at) values(?,?,?,?,?,now())",
			new String[]{userid, (String)ho.get("loginname"), (String)ho.get("firstname"), (String)ho.get("lastname"), (String)ho.get("scrname")});
		return userid;
	}
}
