/*
 * Rebuilds a payload from count consecutive 20-byte packets by joining the 15 bytes at offset 4 of
 * each. data must therefore hold at least count*20-1 bytes.
 */
package com.elviren.tsp.utils;

public class BuildPackageUtils {
	 
	   // 从每个 20 字节分包中取偏移 4 起的 15 字节数据依次拼接
	   public static byte[] build(int count,byte[] data){
		   byte[] sources = new byte[count * 15];
		   for(int i=0; i<count; i++){
			   System.arraycopy(data, i*20+4, sources, i*15, 15);
		   }
		   return sources;
	   }
}
