/*
 * Shared helpers for the map-screen tests. They gather the strip of tiles from its two containers,
 * read tile names and the highlighted one, and detect the popup through its message view. They
 * also advance the main looper by the ten-second refresh period and read or seed the URL cache the
 * sign-in preload fills. All are static so subclasses call them directly.
 */
package com.selrebex.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.selrebex.AppTest;
import com.selrebex.cache.ConfigCache;
import com.selrebex.config.AppConfig;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the map screens: the strip of tiles, the popup, the 10-second clock, the preload cache. */
public abstract class MapTest extends AppTest {

	/** Like launch, but keeps the controller, so a test can leave the screen and come back. */
	public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		// Setting the class name in the app's package gives the intent an explicit component, so
		// getComponent works later. The intent must not be null.
		intent.setClassName("com.selrebex.activity", screen.getName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Clicks a view and returns the screen that click started, running. */
	public static <T extends Activity> T follow(Activity from, int id, Class<T> screen) {
		click(from, id);
		Intent next = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each follow checks the one
		// start its own click caused.
		assertTrue(screen.getName().equals(next.getComponent().getClassName()));
		return launch(screen, next);
	}

	public static boolean popupShown(Activity a) {
		// isShown is true only when the view and all its ancestors are visible, so a hidden popup
		// container counts as closed.
		return a.findViewById(R.id.mapview_msg).isShown();
	}

	public static void waitForPopup(Activity a, String name) {
		waitFor(() -> popupShown(a) && name.equals(text(a, R.id.mapview_name)));
	}

	public static MapView map(Activity a) {
		return (MapView) a.findViewById(R.id.bmapView);
	}

	public static void tenSeconds() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	/** The strip's tiles, in order, from whichever container holds them. */
	public static List<View> tileViews(Activity a) {
		List<View> tiles = new ArrayList<View>();
		// Tiles from lycontainer come first, then lycontainercenter, so names keep strip order
		// across both boxes.
		for (int id : new int[] { R.id.lycontainer, R.id.lycontainercenter }) {
			ViewGroup box = (ViewGroup) a.findViewById(id);
			for (int i = 0; i < box.getChildCount(); i++)
				tiles.add(box.getChildAt(i));
		}
		return tiles;
	}

	/** Each tile's name; the "more" tile is 更多. */
	public static String tiles(Activity a) {
		List<String> names = new ArrayList<String>();
		for (View t : tileViews(a))
			names.add(name(t));
		return names.toString();
	}

	public static View tile(Activity a, String name) {
		for (View t : tileViews(a))
			if (name(t).equals(name))
				return t;
		throw new AssertionError("no tile " + name);
	}

	/** The name on the tile marked red. */
	public static String chosen(Activity a) {
		// The chosen tile is the first one whose background is a GradientDrawable with a colour of
		// non-zero alpha. null means no tile is highlighted.
		for (View t : tileViews(a))
			if (t.getBackground() instanceof GradientDrawable
					&& Color.alpha(((GradientDrawable) t.getBackground()).getColor().getDefaultColor()) > 0)
				return name(t);
		return null;
	}

	private static String name(View tile) {
		TextView name = (TextView) tile.findViewById(R.id.item_entity_name);
		// A tile without an item_entity_name view is named 更多.
		return name == null ? "更多" : name.getText().toString();
	}

	/** What the sign-in preload cached for a path, once it is there. */
	public static JSONObject cached(String path) throws Exception {
		waitFor(() -> ConfigCache.getUrlCache(AppConfig.REQUEST_URL + path) != null);
		// The cache holds the raw response text under REQUEST_URL plus the path. cache writes
		// under the same key, so a test can change what a screen will read.
		return new JSONObject(ConfigCache.getUrlCache(AppConfig.REQUEST_URL + path));
	}

	public static void cache(String path, JSONObject content) {
		ConfigCache.setUrlCache(content.toString(), AppConfig.REQUEST_URL + path);
	}
}
