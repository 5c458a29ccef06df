/*
 * Holds the content a web page asks the app to share: title, text, picture address and link. All
 * four are mutable strings, null until set, and nothing here validates them.
 */
package com.quavevia.fft.bean;

/**
 * 网页(js)请求分享的内容: 标题、文字、图片地址和链接
 */
public class ShareBean {
	private String title;
	private String content;
	private String pic;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
