package com.talnoria.elevatorguard.common.utils.download;

/**
 * 进度监听器 download
 */
public interface DownloadListener {
    /**
     * progress is kilobytes received so far, counting any resume offset, not a percent.
     */
    void onProgress(int progress);//进度

    void onTotalSize(long totalSize);//文件总长

    void onFileName(String fileName);//文件名

    void onFailure(int errCode, String errStr);//失败

    void onComplete(String savedPath);//完成
}
