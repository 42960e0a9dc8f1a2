/*
 * Groups hard-coded Android resource id constants, one colour and one style, in non-instantiable
 * nested holder classes.
 */
package app.ble;

/**
 * 程序资源
 */
public final class ResourceIds {
	private ResourceIds() {
	}

	/**
	 * 色值
	 */
	public final static class ColorIds {
		private ColorIds() {
		}

		public final static int transparent = 2131100660;
	}

	/**
	 * 风格
	 */
	public final static class StyleIds {
		private StyleIds() {
		}

		public final static int MyActivityStyle = 2131886438;
	}
}
