/*
 * Checks YxCfgManager's typed reads. A read returns the stored value when it has the default's
 * type, the default when the key is missing or holds another type, and null for an empty key.
 * Values of type int, boolean, String, float and long must each round trip.
 */
package com.yx129;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.yx129.bean.YxCfgManager;

import org.junit.Test;

/** The settings store that the flags, the account and the push key rest on. */
public class CfgTest extends AppTest {

	@Test
	public void readsGiveTheStoredValueOfTheDefaultsTypeOrTheDefault() {
		YxCfgManager store = YxCfgManager.getYxCfgInstance();
		assertEquals(true, store.read("isFirst", true));
		assertEquals(0, store.read("hospital_id", 0));
		assertEquals("", store.read("account", ""));
		store.write("hospital_id", 12);
		store.write("is_auto_login", true);
		store.write("account", PATIENT);
		store.write("size", 2.5f);
		store.write("time", 9L);
		assertEquals(12, store.read("hospital_id", 0));
		assertEquals(true, store.read("is_auto_login", false));
		assertEquals(PATIENT, store.read("account", ""));
		assertEquals(2.5f, store.read("size", 0f));
		assertEquals(9L, store.read("time", 0L));
		// "account" holds a String, so reading it with the int default 5 gives 5.
		assertEquals("a stored value of another type gives the default", 5, store.read("account", 5));
		// An empty key gives null rather than the default "x".
		assertNull("no key, no value", store.read("", "x"));
	}
}
