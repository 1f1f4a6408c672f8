package com.fendetro.zs119.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;

/**
 * The start command (README): the stand-in server is up and the root-address setting points at it (AppTest);
 * the activity that the manifest names as launcher is resolved the way Android resolves it and started; the
 * texts the home screen shows are printed.
 */
public class StartAppTest extends AppTest {

	@Test
	public void launcherShowsTheHomeWithItsTiles() throws Exception {
		Activity home = launch();
		assertEquals(IndexActivity.class, home.getClass());
		waitFor(() -> ((android.support.v4.view.ViewPager) home.findViewById(R.id.index_viewpager)).getAdapter() != null);
		List<String> shown = texts(home.getWindow().getDecorView());
		System.out.println("Home screen: " + shown);
		for (String tile : new String[] { "竞技赛场", "一键SOS", "逃生", "防火", "网格化", "登录" })
			assertTrue(tile + " not shown in " + shown, shown.contains(tile));
	}
}
