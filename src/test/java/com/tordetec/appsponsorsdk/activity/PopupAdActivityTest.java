/*
 * Runs PopupAdActivity under Robolectric against the local AdNetwork. It covers showing an ad's
 * HTML in a WebView, reporting the win once even across a recreate, and closing by button. It also
 * covers opening the click URL through a second PopupAdActivity that follows the network's
 * redirect, and the dialog path when the play-services check setting is on. Listener calls are
 * collected in an Events list through a PopupAdMessageDispatcher registered under controller id 1,
 * the id that start gives every entity.
 */
package com.tordetec.appsponsorsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Base64;
import android.webkit.WebView;

import com.tordetec.TordetecSupport;
import com.tordetec.appsponsorsdk.messaging.MessageCenter;
import com.tordetec.appsponsorsdk.messaging.PopupAdMessageDispatcher;
import com.tordetec.appsponsorsdk.model.PopupAdActivityEntity;
import com.tordetec.appsponsorsdk.model.message.PopupAdMessage;
import com.tordetec.appsponsorsdk.settings.SettingsManagerFactory;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import adnetwork.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class PopupAdActivityTest {
	private static final String HTML = "<html><body>Tordetec popup ad</body></html>";
	private AdNetwork network;
	/**
	 * Holds listener calls in the order the dispatcher delivers them.
	 */
	private final TordetecSupport.Events events = new TordetecSupport.Events();
	private PopupAdMessageDispatcher dispatcher;

	@Before
	public void setUp() throws Exception {
		network = TordetecSupport.startNetwork();
		// The assertions expect this callback's entry right after the listener's willDisappear
		// entry.
		dispatcher = new PopupAdMessageDispatcher(() -> events.add("onAdWillDisappear"));
		dispatcher.setPopupAdMessageListener(events);
		// Registration happens before any activity starts, and MessageCenter is looked up by
		// controller id, so this id must match the setControllerId call in start.
		MessageCenter.getInstance(1).registerMessageReceiver(dispatcher, PopupAdMessage.class);
	}

	@After
	public void tearDown() {
		network.stop();
	}

	/**
	 * Builds an entity with the fixed HTML, a 320x480 size, the given Configuration orientation,
	 * and win and click URLs on the network. It then creates, starts and resumes the activity with
	 * that entity.
	 */
	private ActivityController<PopupAdActivity> start(int orientation) {
		PopupAdActivityEntity entity = new PopupAdActivityEntity();
		entity.setHtml(HTML);
		entity.setWidth(320);
		entity.setHeight(480);
		entity.setOrientation(orientation);
		entity.setWinUrl(network.baseUrl() + "/win/tordetec?zid=popup");
		entity.setClickUrl(network.baseUrl() + "/tordetec/click/popup?zid=popup");
		entity.setControllerId(1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopupAdActivity.class)
				.putExtra(PopupAdActivity.APS_POPUP_ACTIVITY_ENTITY_KEY, entity);
		return Robolectric.buildActivity(PopupAdActivity.class, intent).setup();
	}

	@Test
	public void showsTheAdReportsTheWinOnceAndCloses() throws Exception {
		ActivityController<PopupAdActivity> controller = start(Configuration.ORIENTATION_LANDSCAPE);
		PopupAdActivity activity = controller.get();
		// The WebView with id 258 received the HTML as Base64 data.
		ShadowWebView.LoadData loaded = shadowOf((WebView) activity.findViewById(258)).getLastLoadData();
		assertEquals(HTML, new String(Base64.decode(loaded.data, 0), StandardCharsets.UTF_8));
		// ORIENTATION_LANDSCAPE in the entity becomes a landscape screen-orientation request.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// The activity appends sub4=0 to the win URL it reports.
		String win = "/win/tordetec?zid=popup&sub4=0";
		// The win is reported off the main thread, so the looper runs until the hit arrives.
		TordetecSupport.await(() -> network.hits(win).size() > 0);

		// After a recreate and a 200 ms pause, the network still holds one win hit, so the new
		// activity instance does not report the win again.
		activity = controller.recreate().get();
		Thread.sleep(200);
		assertEquals(1, network.hits(win).size());

		// Closing with the view with id 259 yields willDisappear with reason UserClosed. It also
		// finishes the activity and sets the requested orientation to portrait.
		activity.findViewById(259).performClick();
		assertEquals(List.of("willDisappear UserClosed", "onAdWillDisappear"), events);
		assertTrue(activity.isFinishing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void aClickOpensTheClickUrl() throws Exception {
		PopupAdActivity activity = start(Configuration.ORIENTATION_PORTRAIT).get();
		WebView web = activity.findViewById(258);
		// Calling onPageStarted with a URL on the click path acts as a tap inside the ad: the
		// listener hears UserClicked, the activity finishes, and a new activity is started.
		shadowOf(web).getWebViewClient().onPageStarted(web, network.baseUrl() + "/tordetec/click/popup", null);
		assertEquals(List.of("willDisappear UserClicked", "onAdWillDisappear"), events);
		assertTrue(activity.isFinishing());

		// The started intent carries the click URL, with sub4=0 added, as its url extra. A
		// PopupAdActivity built from it fetches that URL and finishes.
		Intent click = shadowOf(activity).getNextStartedActivity();
		assertEquals(network.baseUrl() + "/tordetec/click/popup?zid=popup&sub4=0", click.getStringExtra("url"));
		PopupAdActivity opener = Robolectric.buildActivity(PopupAdActivity.class, click).setup().get();
		TordetecSupport.await(opener::isFinishing);
		Intent view = shadowOf(opener).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The popup click path leads to a market link, which the opener hands over in an
		// ACTION_VIEW intent, and exactly one request reached that path.
		assertEquals("market://details?id=com.example.game", view.getDataString());
		assertEquals(1, network.hits("/tordetec/click/popup").size());
	}

	@Test
	public void aClickOpensWhereItRedirectsAndClosesWhenNoAppCanOpenThat() throws Exception {
		// An intent holding only a url extra starts the opener directly. The web click path leads
		// to a store page on the network, which the opener starts as its data.
		PopupAdActivity opener = Robolectric.buildActivity(PopupAdActivity.class,
				new Intent().putExtra("url", network.baseUrl() + "/tordetec/click/web")).setup().get();
		TordetecSupport.await(opener::isFinishing);
		assertEquals(network.baseUrl() + "/store/apps/details?id=com.example.game", shadowOf(opener).getNextStartedActivity().getDataString());

		// With checkActivities on, Robolectric will not start an activity that no app resolves, so
		// the market link cannot open. The opener still finishes and leaves no dialog showing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		opener = Robolectric.buildActivity(PopupAdActivity.class,
				new Intent().putExtra("url", network.baseUrl() + "/tordetec/click/popup")).setup().get();
		TordetecSupport.await(opener::isFinishing);
		assertTrue(opener.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withThePlayServicesCheckOnTheirErrorDialogShowsAndTheAdGoesOn() {
		// With the check enabled in the public settings, the check's error dialog shows and cannot
		// be cancelled, yet the WebView with id 258 is still created.
		SettingsManagerFactory.getPublicSettingsManager(RuntimeEnvironment.getApplication()).setPlayServicesCheckEnabled(true);
		PopupAdActivity activity = start(Configuration.ORIENTATION_PORTRAIT).get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertNotNull(activity.findViewById(258));
	}
}
