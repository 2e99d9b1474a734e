/*
 * Starts the webapp in embedded Jetty and checks the Ning canvas endpoints against a live
 * database. Viewer visits should be recorded in ning_hits. Owner requests must be signed with the
 * ning.secret value and should create exactly one passive account per owner id, adding a numeric
 * suffix when the login name is already taken.
 */
package com.ning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eventbee.general.DbUtil;

import java.net.URL;
import java.util.Scanner;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CanvasTest
{
	static Server server;
	static String host;
	/**
	 * Millisecond timestamp keeps this run's owner ids and login names distinct from rows left by
	 * earlier runs.
	 */
	static String id = "" + System.currentTimeMillis();

	@BeforeClass
	public static void start() throws Exception
	{
		// Port 0 requests any free port; the real port is read from the first connector after
		// start.
		server = new Server(0);
		server.setHandler(new WebAppContext("src/main/webapp", "/"));
		server.start();
		host = "http://localhost:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort();
		System.setProperty("ning.secret", "s3cret");
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
	}

	static String get(String path) throws Exception
	{
		// The \A delimiter matches only at input start, so next() returns the whole response body.
		return new Scanner(new URL(host + path).openStream()).useDelimiter("\\A").next();
	}

	static String signed(String path, String secret) throws Exception
	{
		// Builds a signed OAuth GET message for the full URL with consumer key ning and the given
		// secret, then appends its oauth parameters to the path.
		return get(OAuth.addParameters(path, new OAuthAccessor(new OAuthConsumer(null, "ning", secret, null)).newRequestMessage("GET", host + path, null).getParameters()));
	}

	static String val(String query, String param) throws Exception
	{
		return DbUtil.getVal(query, new String[]{param});
	}

	@Test
	public void viewerVisitIsRecorded() throws Exception
	{
		assertTrue(get("/ning/canvasviewer.do?oid=o" + id + "&vid=v1&oname=Ann&eventid=e1&domain=net").contains("event canvas"));
		// The visit must appear within the last minute as viewer, event id and network joined by
		// spaces.
		assertEquals("v1 e1 net", val("select viewerid||' '||refid||' '||network from ning_hits where ownerid=? and date > now() - interval '1 minute'", "o" + id));
	}

	@Test
	public void ownerIsLinkedToOnePassiveAccount() throws Exception
	{
		// oname decodes to "Ann L<id>", expected to become first name Ann, last name L<id> and
		// login AnnL<id>.
		String owner = "/ning/canvasowner.do?domain=net&oname=Ann%20L" + id + "&oid=", account = "select login_name||' '||first_name||' '||last_name from authentication join ebee_ning_link on ebeeid=user_id where nid=?";
		assertTrue(signed(owner + "a" + id, "s3cret").contains("linked"));
		assertEquals("AnnL" + id + " Ann L" + id, val(account, "a" + id));
		// Repeating the signed request must still succeed without adding an account, as the count
		// below checks.
		assertTrue(signed(owner + "a" + id, "s3cret").contains("linked"));
		// Unsigned requests and requests signed with a different secret must both fail.
		assertTrue(get(owner + "a" + id).contains("failed"));
		assertTrue(signed(owner + "a" + id, "other").contains("failed"));
		assertEquals("1", val("select count(*) from authentication where login_name like ?", "AnnL" + id + "%"));
		// A second owner with the same name collides with AnnL<id>, so the account gets suffix 1.
		signed(owner + "b" + id, "s3cret");
		assertEquals("AnnL" + id + "1 Ann L" + id, val(account, "b" + id));
	}

	@Test
	public void emptyOwnerNameFails() throws Exception
	{
		// An empty owner name must fail even when the request is correctly signed.
		assertTrue(signed("/ning/canvasowner.do?oid=c" + id + "&oname=&domain=net", "s3cret").contains("failed"));
	}
}
