package com.quavevia.fft.bean;

/**
 * 分享结果, 回传给网页的 share_url(type,status): type 是分享平台的编号 (1..4, 见 ClubFragment), status 1失败 2成功
 */
public class ShareStatus {
	private String type;
	private String status;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
