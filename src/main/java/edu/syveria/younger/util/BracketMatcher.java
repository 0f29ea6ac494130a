/*
 * Passes the text inside each outermost bracket pair to a callback, in order, leaving nested pairs
 * inside that text.
 */
package edu.syveria.younger.util;

/**
 * 括号解析
 * 
 */
public class BracketMatcher {
	public static interface BracketCallback {
		/**
		 * 处理括号内的文本
		 * 
		 * @param dat
		 *            被括号包裹的文本。
		 */
		public void handle(String dat);

	}

	/**
	 * 对字符串进行扫描，当扫描到括号内文本时，交给回调函数处理。回调函数可以接着处理括号中的内容
	 * 
	 * @param dat
	 *            被扫描的字符串
	 * @param callback
	 *            回调
	 */
	public static void match(String dat, BracketCallback callback) {
		int bCount = 0;
		int begin = 0;
		for (int i = 0; i < dat.length(); i++) {
			char ch = dat.charAt(i);
			if (ch == '(') {
				if (bCount == 0) {
					begin = i;
				}
				bCount++;
			} else if (ch == ')') {
				// For example, "(a (b)) (c)" yields "a (b)" and then "c".
				if (--bCount == 0) {
					callback.handle(dat.substring(begin + 1, i));
				}
			}
		}
	}
}
