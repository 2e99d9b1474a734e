package com.ning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eventbee.general.DbUtil;

import java.net.URL;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CanvasTest
{
	static Server server;
	static String id = "" + System.currentTimeMillis();

	@BeforeClass
	public static void start() throws Exception
	{
		server = new Server(0);
		server.setHandler(new WebAppContext("src/main/webapp", "/"));
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
	}

	static String get(String path) throws Exception
	{
		int port = ((ServerConnector)server.getConnectors()[0]).getLocalPort();
		return new Scanner(new URL("http://localhost:" + port + path).openStream()).useDelimiter("\\A").next();
	}

	static String val(String query, String param) throws Exception
	{
		return DbUtil.getVal(query, new String[]{param});
	}

	@Test
	public void viewerVisitIsRecorded() throws Exception
	{
		assertTrue(get("/ning/canvasviewer.do?oid=o" + id + "&vid=v1&oname=Ann&eventid=e1&domain=net").contains("event canvas"));
		assertEquals("v1 e1 net", val("select viewerid||' '||refid||' '||network from ning_hits where ownerid=? and date > now() - interval '1 minute'", "o" + id));
	}

	@Test
	public void ownerIsLinkedToOnePassiveAccount() throws Exception
	{
		String owner = "/ning/canvasowner.do?domain=net&oname=Ann%20L" + id + "&oid=", account = "select login_name||' '||first_name||' '||last_name from authentication join ebee_ning_link on ebeeid=user_id where nid=?";
		assertTrue(get(owner + "a" + id).contains("linked"));
		assertEquals("AnnL" + id + " Ann L" + id, val(account, "a" + id));
		assertTrue(get(owner + "a" + id).contains("linked"));
		assertEquals("1", val("select count(*) from authentication where login_name like ?", "AnnL" + id + "%"));
		get(owner + "b" + id);
		assertEquals("AnnL" + id + "1 Ann L" + id, val(account, "b" + id));
	}

	@Test
	public void emptyOwnerNameFails() throws Exception
	{
		assertTrue(get("/ning/canvasowner.do?oid=c" + id + "&oname=&domain=net").contains("failed"));
	}
}
