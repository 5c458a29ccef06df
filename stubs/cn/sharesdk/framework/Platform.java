// Stand-in for a share platform of the third-party share SDK (an outside service): only its name,
// and the share parameters a customize callback may change.
package cn.sharesdk.framework;

public class Platform {
	private String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The title and text that are shared to one platform.
	 */
	public static class ShareParams {
		private String title;
		private String text;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
