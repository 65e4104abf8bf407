/*
 * Forwards device open and close, password, image and template operations to native code in the
 * scanner-jni library, returning each native int status. Two kinds of methods post-process the
 * native output. The image conversion decodes a buffer filled by native code into a Bitmap held by
 * FPInfo. Match and search read a four-byte little-endian integer written by native code and
 * return it in place of a zero status.
 */
package com.Evtator.iDR410SDK;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Scanner {
    private native int OpenDevice();
    private native int CloseDevice();
    private native int VerifyPassword(byte [] byPassword);
    
	/**
	 * Non-static inner class, so instances must be created from a Scanner, as scanner.new
	 * FPInfo().
	 */
	public  class FPInfo{
	    public Bitmap photo;
	}

	private native int GetImage();
	private native int UpImage(byte[] byCharImage);

	private native int ImgData2BMP(byte[] byCharImage, byte[] byBmpImage);
	private native int GenChar(int iBufferID);
	private native int UpChar(int iBufferID, byte[] byTemplate,int templateLen);
    private native int DownChar(int iBufferID, byte[] byTemplate,int templateLen);	
	private native int Match(byte[] score);	    

	private native int RegModule();
	private native int StoreChar(int iBufferID, int iPageID);
    private native int Search(int iBufferID, int iStartPage, int iPageNum,byte[] match);
	private native int DeleteChar(int iStartPageID, int iNum);

    private native int Empty();
	

    public int RTN_OpenDevice() {
    	return OpenDevice();
    }

    public int RTN_CloseDevice() {
    	return CloseDevice();
    }

    public int RTN_VerifyPassword( byte [] byPassword) {
   		return VerifyPassword(byPassword);
    }
	
    public int RTN_GetImage() {
    	return GetImage();
    }

	public  int RTN_UpImage(byte[] byCharImage){
		return UpImage(byCharImage);
	}


	public  int RTN_ImgData2BMP(byte[] byCharImage ,FPInfo fpinfo){
		
		// native code writes a complete BMP file into this buffer
		byte[] byBmpImage= new byte[149504];
		int ret = ImgData2BMP(byCharImage, byBmpImage);
		// Decoding runs whatever ret is; BitmapFactory returns null when the bytes are not a
		// decodable image, so photo may become null.
		fpinfo.photo = BitmapFactory.decodeByteArray(byBmpImage, 0, byBmpImage.length);
		return ret;
	}
	public  int RTN_GenChar(int iBufferID){
		
		return GenChar(iBufferID);
	}
	
	public  int RTN_UpChar(int iBufferID, byte[] byTemplate,int templateLen){
		return UpChar(iBufferID,byTemplate,templateLen);		
	}
    public  int RTN_DownChar(int iBufferID, byte[] byTemplate,int templateLen){
		return DownChar(iBufferID,byTemplate,templateLen);
	}
    
	public  int RTN_Match(){
		byte[] score = new byte[4];
		int ret = Match(score);
		if(ret == 0) {
			// Only a status of 0 is replaced: bytes 0x10,0x00,0x00,0x00 decode to 16, while a
			// nonzero status is returned unchanged.
			ret = ByteBuffer.wrap(score).order(ByteOrder.LITTLE_ENDIAN).getInt();
		}
		
 		return ret;
	}
        
	public  int RTN_RegModule(){
		return RegModule();
	}

	public  int RTN_StoreChar(int iBufferID, int iPageID){
		return StoreChar(iBufferID, iPageID);
	}

    public  int RTN_Search(int iBufferID, int iStartPage, int iPageNum) {
        
		byte[] match = new byte[4];
        int ret = Search(iBufferID, iStartPage, iPageNum, match);
        if(ret == 0) {
			// Same decoding as the match result: on status 0 the four bytes written into match
			// become the return value.
			ret = ByteBuffer.wrap(match).order(ByteOrder.LITTLE_ENDIAN).getInt();
		}
		
 		return ret;
    }
	    
	public  int RTN_DeleteChar(int iStartPageID, int iNum){
		return DeleteChar(iStartPageID, iNum);
	}

    public int RTN_Empty() {
		return Empty();
	}
    
	
    public Scanner(){
    	
    }
    static
	{
		// Runs once when the class is initialized, so the native methods are linked before any
		// wrapper call.
		System.loadLibrary("scanner-jni");
	}
	
}
