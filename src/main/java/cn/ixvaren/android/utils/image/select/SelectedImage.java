/*
 * Holds the local file path of a picked image.
 */
package cn.ixvaren.android.utils.image.select;

/**
 * 选中的图片，realPath 为它在本地的文件路径
 */
public class SelectedImage {

	private String realPath;

	public SelectedImage(String realPath) {
		this.realPath = realPath;
	}

	public String getRealPath() {
		return realPath;
	}
}
