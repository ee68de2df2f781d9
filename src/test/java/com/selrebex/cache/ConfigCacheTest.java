package com.selrebex.cache;

import static org.junit.Assert.*;

import com.selrebex.AppTest;
import com.selrebex.activity.AppApplication;
import com.selrebex.config.AppConfig;
import com.selrebex.utils.StringUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

public class ConfigCacheTest extends AppTest {

	/** An entry reads back; older than 24 h it is gone on a network, and kept when offline. */
	@Test
	public void entryExpiresByNetworkState() {
		String url = AppConfig.REQUEST_URL + "BanJi/BanJiList";
		ConfigCache.setUrlCache("{\"Code\":0}", url);
		AppApplication.gNetWorkState = 2;
		assertEquals("{\"Code\":0}", ConfigCache.getUrlCache(url));
		File f = new File(AppApplication.gSdcardDataDir, StringUtils.replaceUrlWithPlus(url));
		assertTrue(f.setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L));
		assertNull(ConfigCache.getUrlCache(url));
		AppApplication.gNetWorkState = 1;
		assertNull(ConfigCache.getUrlCache(url));
		AppApplication.gNetWorkState = 0;
		assertEquals("{\"Code\":0}", ConfigCache.getUrlCache(url));
		assertNull(ConfigCache.getUrlCache(AppConfig.REQUEST_URL + "Movo/BusList"));
	}

	private static void cached(String path, String holds) throws Exception {
		String url = AppConfig.REQUEST_URL + path;
		waitFor(() -> ConfigCache.getUrlCache(url) != null);
		JSONObject reply = new JSONObject(ConfigCache.getUrlCache(url));
		assertEquals(path, 0, reply.getInt("Code"));
		assertTrue(path, reply.getJSONObject("Data").toString().contains(holds));
	}

	/** The login prefetch of each role lands under the keys its screens read. */
	@Test
	public void loginPrefetchFillsTheScreensCache() throws Exception {
		signIn("chenjun");
		cached("BanJi/BanJiTeacherList", "王丽"); // ContactsActivity, SelectContactsActivity
		cached("Movo/ParentChildBusList", "粤B12345"); // CampusSafeActivity
		cached("Setting/ParentChildList", "陈小明"); // ChildrenInfoActivity
		signIn("wangli");
		cached("BanJi/BanJiStudentList", "孙浩"); // TeacherContacts, SelectStudent, StudentSafe
		cached("BanJi/BanJiParentList", "涵涵妈妈"); // TeacherContacts, SelectTeacherContacts
		cached("Teacher/ColleagueList", "张伟"); // TeacherContacts, SelectTeacherContacts
		cached("BanJi/BanJiList", "三年级(2)班"); // SelectClassActivity, StudentSafeActivity
		cached("Movo/BusList", "粤B67890"); // BusSafeActivity
	}
}
