package org.cj.download.info;

public class DownInfo implements _IDownInfo{

	/** the file id **/
	String id = "";
    
    /** the download url of the task **/
	String url = "";                    
    
	/** the file size **/
	long size;                    
    
    /** the file local path **/
	String path = "";                    
    
    /** the file name **/
	String name = "";
	
	/**
	 * get file download id, always null here
	 */
	@Override
	public String getId() {
		return null;
	}

	/**
	 * get download url
	 */
	@Override
	public String getUrl() {
		return url;
	}

	/**
	 * get file size, always 0 here
	 */
	@Override
	public long getSize() {
		return 0;
	}

	/**
	 * set file url id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * set file url path
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * set file size
	 */
	public void setSize(long size) {
		this.size = size;
	}
	
	/**
	 * set file path
	 */
	public void setPath(String path) {
		this.path = path;		
	}
	
	/**
	 * get file path
	 */
	@Override
	public String getPath() {
		return path;
	}

	/**
	 * get file name, falling back to the last url segment
	 */
	@Override
	public String getName() {
		if (!name.equals("")) {
			return name;
		} else {
			int idx = url.lastIndexOf("/") + 1;
			return url.substring(idx);
		}
	}

	/**
	 * set file name, keeping the extension of the url
	 */
	@Override
	public void setName(String name) {
		// The url must be set first and must contain ".". Otherwise lastIndexOf gives -1 and
		// substring throws. Name "x" with url ".../b.apk" gives "x.apk".
		String aftName = url.substring(url.lastIndexOf("."));
		this.name = name + aftName;
	}
}
