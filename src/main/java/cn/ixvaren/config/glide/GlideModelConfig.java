package cn.ixvaren.config.glide;

/**
 * 图片加载配置
 */
public class GlideModelConfig {

	/** 为true时打印加载的图片地址 */
	public static boolean isOpenGlideLog = false;
}
