/*
 * Holds one news item's fields as strings, filled by setters while a JSON answer is parsed; only
 * the title and image have getters, which the grid cell and the tests read.
 */
package com.garnebex.rsoft;

/**
 * One news item of a grid.
 */
public class GridItem {
	private String newsid;
	private String title;
	private String adate;
	private String atime;
	private String description;
	private String image;

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAdate(String adate) {
		this.adate = adate;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
