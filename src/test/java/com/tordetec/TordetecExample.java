/*
 * Prints a full popup round trip instead of asserting it. It starts the local AdNetwork, has
 * AdManager build a popup bid request, sends it and parses the answer. The answer is copied into a
 * PopupAdActivityEntity, and an Events listener is registered for the entity's controller id.
 * PopupAdActivity is then launched, the test waits until the win URL is hit, clicks close, and
 * prints the listener events and every request the network logged.
 */
package com.tordetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Base64;
import android.webkit.WebView;

import com.tordetec.appsponsorsdk.AdManager;
import com.tordetec.appsponsorsdk.activity.PopupAdActivity;
import com.tordetec.appsponsorsdk.json.AdMetadataObject;
import com.tordetec.appsponsorsdk.json.JsonResponseFactory;
import com.tordetec.appsponsorsdk.messaging.MessageCenter;
import com.tordetec.appsponsorsdk.messaging.PopupAdMessageDispatcher;
import com.tordetec.appsponsorsdk.model.PopupAdActivityEntity;
import com.tordetec.appsponsorsdk.model.message.PopupAdMessage;

import java.util.LinkedList;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpPost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adnetwork.AdNetwork;

/**
 * Example, not a test: asks the local ad network stand-in for a tordetec popup ad, shows it with a
 * listener and closes it. Run with: mvn test -Dtest=TordetecExample
 */
@RunWith(RobolectricTestRunner.class)
public class TordetecExample {

	@Test
	public void run() throws Exception {
		AdNetwork network = TordetecSupport.startNetwork();
		System.out.println("Ad network stand-in at " + network.baseUrl());

		// An empty app-info list and the keywords are set before serverRequest builds the bid.
		AdManager manager = new AdManager(Robolectric.setupActivity(Activity.class));
		manager.setAppInfoPairs(new LinkedList<>());
		manager.setKeywords("wedding,dress");
		// Play services refuses the main thread, so the request is built on a worker, as a caller must.
		HttpPost post = Executors.newSingleThreadExecutor().submit(() -> manager.serverRequest("popup")).get();
		// send posts the request body over HttpURLConnection and returns an empty string for a 204
		// answer.
		AdMetadataObject ad = new JsonResponseFactory().parseCachedResponse(TordetecSupport.send(post));
		System.out.println("Bid answer from " + post.getURI() + ": " + ad.getWidth() + "x" + ad.getHeight() + " dp, "
				+ ad.getOrientation() + ", win " + ad.getWinUrl() + ", click " + ad.getClickUrl());

		PopupAdActivityEntity entity = new PopupAdActivityEntity();
		entity.setHtml(ad.getHtml());
		entity.setWidth(ad.getWidth());
		entity.setHeight(ad.getHeight());
		// The entity takes a Configuration orientation constant, so the answer's text is mapped:
		// only "landscape" gives landscape, and anything else gives portrait.
		entity.setOrientation("landscape".equals(ad.getOrientation()) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
		entity.setWinUrl(ad.getWinUrl());
		entity.setClickUrl(ad.getClickUrl());
		entity.setExternalArguments(ad.getExternalArgs());
		TordetecSupport.Events events = new TordetecSupport.Events();
		// The dispatcher forwards listener calls to events, and its own callback adds
		// onAdWillDisappear. It is registered under the entity's controller id before the activity
		// starts, so the activity's messages reach it.
		PopupAdMessageDispatcher dispatcher = new PopupAdMessageDispatcher(() -> events.add("onAdWillDisappear"));
		dispatcher.setPopupAdMessageListener(events);
		MessageCenter.getInstance(entity.getControllerId()).registerMessageReceiver(dispatcher, PopupAdMessage.class);

		Intent intent = new Intent(Robolectric.setupActivity(Activity.class), PopupAdActivity.class)
				.putExtra(PopupAdActivity.APS_POPUP_ACTIVITY_ENTITY_KEY, entity);
		// setup drives the activity through create, start and resume. The win report goes out in
		// the background, so await runs the main looper until the network has logged a /win/ hit.
		PopupAdActivity popup = Robolectric.buildActivity(PopupAdActivity.class, intent).setup().get();
		TordetecSupport.await(() -> network.hits("/win/").size() > 0);
		// The view with id 258 is the WebView, and its last loaded data is Base64, decoded here
		// back to the ad's HTML.
		WebView web = popup.findViewById(258);
		System.out.println("Popup shows: " + new String(Base64.decode(shadowOf(web).getLastLoadData().data, 0), "UTF-8"));
		System.out.println("Requested orientation: " + popup.getRequestedOrientation() + ", close button: " + (popup.findViewById(259) != null));
		// Clicking the view with id 259 closes the popup, firing the listener events and finishing
		// the activity.
		popup.findViewById(259).performClick();
		System.out.println("Listener events: " + events + ", popup finishing: " + popup.isFinishing());
		System.out.println("The stand-in received:");
		for (AdNetwork.Hit hit : network.hits()) {
			System.out.println("  " + hit);
		}
		network.stop();
	}
}
