/*
 * Cuts byte data into fixed-size chunks and wraps each chunk as a hex packet string.
 * splitByteArray does the chunking. be11BtSplit emits a count header packet followed by 15-byte
 * data packets padded with FF. be11BtSplitWith236 emits unpadded packets of up to 236 bytes, each
 * carrying count, index and total length. be11BtPackage ignores its list.
 */
package com.elviren.tsp.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SplitPackageUtils {
	
	/**
	    * 把长字节数组分割为短字节数组
	    *
	    * @param bytes 长字节数组
	    * @param maxLen 短字节数组的长度
	    * @return 短字节数组列表
	    */
	   public static List<byte[]> splitByteArray(byte[] bytes, int maxLen) {
	       List<byte[]> resultList = new ArrayList<>();
	       int fullLen = bytes.length;

	       // Input no longer than maxLen comes back as the same array object in a one-element
	       // list, not as a copy.
	       if (fullLen <= maxLen) {
	           resultList.add(bytes);
	           return resultList;
	       }

	       // For example, 40 bytes with maxLen 15 gives 2 full chunks plus a remainder of 10. That
	       // makes 3 chunks, covering ranges 0-15, 15-30 and 30-40.
	       int arrLen = fullLen / maxLen;
	       int lastLen = fullLen % maxLen;
	       if (lastLen > 0) {
	           arrLen = arrLen + 1;
	       }

	       boolean isDiv = lastLen == 0;

	       byte[] arrBytes;
	       for (int i = 0; i < arrLen; i++) {
	           if (i == arrLen - 1) { //如果是最后一个数组

	               // When the length divides evenly, the last chunk is a full maxLen; otherwise it
	               // holds only the lastLen remainder.
	               if(isDiv){ //计算的余数为0，说明是被除尽的
	                   arrBytes = Arrays.copyOfRange(bytes, i * maxLen, (i + 1) * maxLen);
	               }else{
	                   arrBytes = Arrays.copyOfRange(bytes, i * maxLen, i * maxLen + lastLen);
	               }
	           } else {
	               arrBytes = Arrays.copyOfRange(bytes, i * maxLen, (i + 1) * maxLen);
	           }
	           resultList.add(arrBytes);
	       }
	       return resultList;
	   }

	    /**
	     * 把十六进制数据分割为每包15字节的分包，首包为包数头
	     *
	     * @param data 十六进制字符串
	     * @return 分包十六进制字符串列表
	     */
	    public static List<String> be11BtSplit(String data) {
	        List<String> resultList = new ArrayList<>();
	        List<byte[]> arrList = splitByteArray(HexStringUtils.hexStringToBytes(data),15);
	        // The header packet has a fixed prefix, the chunk count as one byte and a fixed
	        // trailer. Counts above 255 wrap because int2Byte truncates.
	        resultList.add(String.join("","535701", HexStringUtils.byteToHexString(DataPackUtil.int2Byte(arrList.size())),"EF")); //加上个头标识尾部标识
	        
	        int lastlen ;
	        for(int i=0; i<arrList.size(); i++){
	        	byte[] arrBytes = arrList.get(i);
	        	data = HexStringUtils.bytesToHexString(arrBytes);
	        	lastlen = arrBytes.length;
	        	// A short last chunk is padded with "FF" bytes to 15, so a 10-byte chunk gets five
	        	// of them.
	        	if(lastlen<15){
	        		data = String.join("", data,String.join("", Collections.nCopies(15-lastlen, "FF")));
	        	}
	        	// Each data packet is a fixed prefix, a one-byte index from 0, 15 data bytes and
	        	// the trailer. The index is cast to a byte, so it wraps after 255.
	        	data = String.join("","535702", HexStringUtils.byteToHexString((byte) i),data,"EF");
		        resultList.add(data);
	        }
           
	        return resultList;
	    }
	    
	    /**
	     * 把十六进制数据分割为每包最多236字节的分包
	     *
	     * @param data 十六进制字符串
	     * @return 分包十六进制字符串列表
	     */
	    public static List<String> be11BtSplitWith236(String data) {
	        List<String> resultList = new ArrayList<>();
	        
	        byte[] frames = HexStringUtils.hexStringToBytes(data);
	        List<byte[]> arrList = splitByteArray(frames,236);
	        byte lastArrLen = DataPackUtil.int2Byte(arrList.size());
	        
	        byte[] arrBytes;
	        for(int i=0; i<arrList.size(); i++){
	        	arrBytes = arrList.get(i);
	        	data = HexStringUtils.bytesToHexString(arrBytes);  //分包帧定义 boolstart format count index lenall data checksum(0X00)
	        	// The total-length byte is frames.length truncated to one byte, so 300 bytes reads
	        	// as 44. Chunks are not padded, so the last packet may be shorter than the others.
	        	data = String.join("","535703",HexStringUtils.byteToHexString(lastArrLen),
	        			HexStringUtils.byteToHexString((byte) i),  //此处非MTU字节数，自定义的索引号
	        			HexStringUtils.byteToHexString(DataPackUtil.int2Byte(frames.length)),  //frames 原始数据长度
	        			 data,"00EF");
		 	    resultList.add(data);
	        }
	        return resultList;
	    }
	    
	    /**
	     * 当前始终返回 null
	     * @param list List<byte[]>
	     */
	    public static String be11BtPackage(List<byte[]> list) {
	    	String data = null;
	    	
	    	return data;
	    }
}
