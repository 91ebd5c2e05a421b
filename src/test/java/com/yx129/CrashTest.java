/*
 * Checks that an exception handled while a doctor is logged in becomes exactly one report file in
 * the crash folder on external storage, named with the clock's date stamp, and that the site
 * receives the same text together with the account id and app version.
 */
package com.yx129;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;

import com.yx129.util.CrashHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZonedDateTime;

import org.json.JSONObject;
import org.junit.Test;

/** The crash report. */
public class CrashTest extends AppTest {

	@Test
	public void crashIsFiledUnderItsDateAndSentToTheSite() throws Exception {
		login(DOCTOR, "doctor2");
		// The clock is fixed so that the date stamp in the report's file name is known to the name
		// check below.
		SystemClock.setCurrentTimeMillis(ZonedDateTime.parse("2025-03-05T10:30:00+08:00").toInstant().toEpochMilli());
		assertTrue(CrashHandler.getInstance().handleException(new IllegalStateException("页面脚本出错")));

		File[] reports = new File(Environment.getExternalStorageDirectory(), "crash").listFiles();
		assertEquals(1, reports.length);
		assertTrue(reports[0].getName(), reports[0].getName().startsWith("crash-20250305-"));
		String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(report.startsWith("Version: 1.0(1)\n"));
		assertTrue(report.contains("Exception: 页面脚本出错\n"));

		// The upload is waited for rather than read at once, and the content sent must equal the
		// file's text character for character.
		idleUntil(() -> !site.errorLogs.isEmpty());
		JSONObject sent = site.errorLogs.get(0);
		assertEquals("1002", sent.getString("acc_id"));
		assertEquals("1.0", sent.getString("version"));
		assertEquals(report, sent.getString("content"));
	}
}
