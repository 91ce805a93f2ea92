/*
 * Replaces the characters from beginIndex up to but not including endIndex with asterisks, and
 * returns the source unchanged when it is empty or the range is invalid.
 */
package com.brateria.android.format;

/**
 * 掩码控制类<br>
 * 一部分字符串需要被掩码（位号从0开始）
 * 
 */
public class MaskUtil {
	/**
	 * 掩码<br>
	 * 将beginIndex到endIndex之间的字符替换为*
	 */
	public static String maskString(String source, int beginIndex, int endIndex) {
		if(Validator.isEmpty(source)) {
			return source;
		}
		
		if(beginIndex < 0 || endIndex > source.length() || beginIndex >= endIndex) {
			return source;
		}
		
		StringBuffer temp = new StringBuffer(source.substring(0, beginIndex));
		for(int i = 0; i < endIndex - beginIndex; i ++) {
			temp.append("*");
		}
		temp.append(source.substring(endIndex));
		return temp.toString();
	}
	
	public static void main(String[] args) {
		String source = "12345678901";
		// Prints 123****8901.
		System.out.println(maskString(source, 3, 7));
	}
}
