package com.evdevik.EvdeVik.net.fileloader;

/**
 * 文件下载
 * 
 */
public class FileDownloader {

}
