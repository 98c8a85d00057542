/*
 * Overrides getMain to return MainActivity's fully qualified class name as a string.
 */
package com.gartebex.ba.hry;

import com.game.main.LaunchBaseActivity;

public class LaunchActivity extends LaunchBaseActivity {

	@Override
	public String getMain() {
		return "com.gartebex.ba.hry.MainActivity";
	}
}
