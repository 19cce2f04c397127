/*
 * A no-argument callback that ZHandler calls when picking several images has finished.
 */
package z.com.help3utils;

/**
 * 多图选择完成的回调
 */
public interface SelectMulPicsListener {
	void selectMulpicsuccess();
}
