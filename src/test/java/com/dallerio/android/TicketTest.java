package com.dallerio.android;

import android.os.Bundle;

import com.ixraren.DalleRioTicket;

import localserver.LocalServer;
import localserver.PublisherServer;
import localserver.ServiceRoutes;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ticket query is signed both ways and carries the password RSA-encrypted; an answer whose sign does not match is refused. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {
	@After
	public void stopServer() {
		LocalServer.stop();
	}

	static List<String> logs() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DalleRio")) lines.add(item.msg);
		return lines;
	}

	@Test
	public void ticketIsAnswered() throws Exception {
		SdkHost.launch();
		DalleRio.testTicket(DalleRio.context);
		// the request thread logs the answer line by line, its data last
		assertTrue(SdkHost.await(() -> logs().toString().contains("response ticket:sData={\"uid\":\"1233333\",\"games\":[")));
		assertTrue(logs().contains("response ticket:code=0"));
		assertTrue(logs().contains("response ticket:message=ok"));
		// the password went encrypted with the app's key, and the server read it with its own half
		assertEquals("123456", ServiceRoutes.tickets.get(ServiceRoutes.tickets.size() - 1).get("password"));
	}

	@Test
	public void forgedAnswerIsRefused() throws Exception {
		LocalServer.route("/forged", r -> LocalServer.Response.json(
				"{\"ticket\":{\"code\":0,\"msg\":\"ok\",\"ticket_sdata\":{\"uid\":\"7\"},\"ticket_sign\":\"0123\"}}"));
		PublisherServer.start();
		final DalleRioTicket[] answer = new DalleRioTicket[1];
		Bundle params = new Bundle();
		params.putString("uid", "7");
		DalleRioTicket.sendTicket(PublisherServer.BASE + "/forged", params, "POST", new DalleRio.ITicketRequestListener() {
			public void onComplete(DalleRioTicket ticket) {
				answer[0] = ticket;
			}

			public void onFileNotFoundException(FileNotFoundException ex) {
			}

			public void onIOException(IOException ex) {
			}

			public void onJSONException(JSONException e) {
			}

			public void onMalformedURLException(MalformedURLException ex) {
			}
		});
		assertTrue(SdkHost.await(() -> answer[0] != null));
		assertEquals(-1, answer[0].getCode());
	}
}
