package com.gartebex.ba;

public final class R {
	private R(){}
	/**
	 * All string IDs
	 *
	 */
	public static final class string {
		private string() {
		}

		public static final int app_name = 0x7f0e0027;
	}

	/**
	 * All drawable IDs
	 *
	 */
	public static final class drawable {
		private drawable() {
		}

		public static final int icon = 0x7f070087;
	}
}
