/*
 * Splits a string on any of the delimiter characters; empty tokens between adjacent delimiters are
 * dropped.
 */
package com.eventbee.general;

import java.util.StringTokenizer;

public class GenUtil
{
	public static String[] strToArrayStr(String str, String delim)
	{
		StringTokenizer st = new StringTokenizer(str, delim);
		String[] pieces = new String[st.countTokens()];
		for(int i = 0; i < pieces.length; i++)
			pieces[i] = st.nextToken();
		return pieces;
	}
}
