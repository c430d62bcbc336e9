package com.branora.energymanagementcloudplatform;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SmokeTest extends AppTestBase {
	@Test
	public void loginOpensHome() throws Exception {
		final LoginActivity login = start(LoginActivity.class);
		((android.widget.EditText) login.findViewById(com.example.energymanagementcloudplatformcustom.R.id.userId)).setText("user1");
		((android.widget.EditText) login.findViewById(com.example.energymanagementcloudplatformcustom.R.id.password)).setText("111111");
		login.findViewById(com.example.energymanagementcloudplatformcustom.R.id.button1).performClick();
		waitFor(() -> login.isFinishing());
		Object next = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
		assertTrue(next.toString(), next.toString().contains("MainActivity"));
	}
}
