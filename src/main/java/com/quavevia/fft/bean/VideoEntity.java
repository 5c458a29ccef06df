package com.quavevia.fft.bean;

/**
 * @ClassName VideoEntity
 * @Description 上传作业视频实体类
 */
public class VideoEntity {
	public String title;// 视频标题
	/**
	 * Public fields with no accessors; callers write them directly.
	 */
	public int ID;// 视频ID
	public String filePath;// 视频文件路径
	public int duration;// 视频时长
	public int size;// 视频大小：KB
}
