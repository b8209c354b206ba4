/*
 * Opens the city list and picks row 1, then checks what the screen hands back and what it stores
 * in preferences. A second test leaves with the back button and checks that nothing was returned
 * or stored.
 */
package com.cyvotec.pl.citylist;

import static apphost.App.click;
import static apphost.App.start;
import static apphost.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import apphost.App;
import apphost.AppTestRunner;

/** Choosing the city: its name goes back to the home page, its centre stands in for the location. */
@RunWith(AppTestRunner.class)
public class CityListTest {

	@Before
	public void setUp() {
		App.startServer();
	}

	@Test
	public void choosingACityHandsItBackAndKeepsItsPlace() {
		Activity a = start(CityList_Activity.class, new Intent());
		ListView lv = (ListView) view(a, "lv_city");
		assertEquals("上海", ((TextView) lv.getAdapter().getView(1, null, lv)).getText().toString());
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);

		assertTrue(a.isFinishing());
		// Picking a city finishes the screen with result code 2 and the city's name as the "name"
		// extra.
		assertEquals(2, shadowOf(a).getResultCode());
		assertEquals("上海", shadowOf(a).getResultIntent().getStringExtra("name"));
		// The centre is stored as text, 31.23 and 121.47, and read back with a default of "0".
		assertEquals("31.23", SharedPreferencesutlis.get(a, "lat", "0"));
		assertEquals("121.47", SharedPreferencesutlis.get(a, "lng", "0"));
		// 主页面不再自动打开城市选择
		assertEquals("false", a.getSharedPreferences("sp_name", Context.MODE_PRIVATE).getString("first_activity", ""));
	}

	@Test
	public void backLeavesTheCityAsItWas() {
		Activity a = start(CityList_Activity.class, new Intent());
		click(a, "ll_citylistback");
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getResultIntent());
		// Getting the default "0" back shows that no coordinates were saved. The first-run flag
		// also stays unset.
		assertEquals("0", SharedPreferencesutlis.get(a, "lat", "0"));
		assertEquals("", a.getSharedPreferences("sp_name", Context.MODE_PRIVATE).getString("first_activity", ""));
	}
}
