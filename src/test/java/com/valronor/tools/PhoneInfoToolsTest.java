package com.valronor.tools;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoToolsTest {
	@Test
	public void readsSettings() {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals("100001", PhoneInfoTools.getAPPID(c));
	}
}
