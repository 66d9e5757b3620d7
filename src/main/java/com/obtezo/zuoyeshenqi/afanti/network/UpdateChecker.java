/*
 * Coordinates the app-update flow. checkVersion starts CheckUpdateThread unless GlobalFlags.flag
 * is set, and the thread posts message 3 so UpdateHandler shows the prompt on the UI thread.
 * Choosing to update opens a progress dialog and starts DownloadThread. The helper classes share
 * this object's package-private fields directly: the thread writes progress and apkDir and reads
 * cancelled and url, while UpdateHandler reads progressBar and calls installApk.
 */
package com.obtezo.zuoyeshenqi.afanti.network;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.obtezo.zuoyeshenqi.afanti.imagecache.GlobalFlags;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afantix.R;

import java.io.File;

/**
 * 封装版本检查的服务
 * 
 */
public class UpdateChecker {
    
    /*	新版本apk的下载地址
     */
    String url = null;	
    /*	一二三级更新提示. 如果是级别0, 则显示过再进行数据同步
     */
    int forceLevel;
    /*	更新提示信息
     */
	private String message = null;
	/*	下载过程中取消
	 */
	boolean cancelled = false;	
    /**
     * Builds both dialogs, so it has to be a context that can show dialogs, such as an Activity.
     */
    Context context;
    /*	检查和下载之后的回调
     */
    Handler callback;
    /*	apk存放的目录
     */
    String apkDir;	
    /*	用来显示下载进度的对话框
     */
    Dialog dialog;
    /*	进度条
     */
    ProgressBar progressBar;	
    /* 	下载进度
     */
    int progress;	
    /*	UI线程上的handler
     */
    Handler uiHandler = new UpdateHandler(this);
    
	/**
	 * Construct on the UI thread: uiHandler is created by its field initializer and binds to the
	 * current thread's looper, where its dialog and progress work must run.
	 */
	public UpdateChecker(Context c){
        context = c;
    }
    
    /*	弹出对话框，询问是否更新
     */
    final void showUpdatePrompt(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("发现新版本");
        if(message != null)
        	builder.setMessage(message);
        builder.setPositiveButton("更新", new DownloadClickListener(this));
        // At level 0 both buttons start the download; any other level offers a skip button
        // instead.
        if(0 == forceLevel)
        	builder.setNegativeButton("立即更新", new ImmediateUpdateListener(this));
        else
        	builder.setNegativeButton("下次更新", new SkipUpdateListener(this));
        builder.setOnCancelListener(new UpdateCancelListener(this));
        builder.create().show();
    }
    
    /*	显示下载进度条
     */
    final void showDownloadProgress(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle("正在下载");
    	View progress_view = LayoutInflater.from(context).inflate(R.layout.progress, null);
    	progressBar = (ProgressBar) progress_view.findViewById(R.id.update_progress);
    	builder.setView(progress_view);
    	builder.setNegativeButton("取消", new CancelDownloadListener(this));
    	builder.setOnCancelListener(new DownloadCancelListener(this));
    	dialog = builder.create();
    	// Outside touches don't close it, so only the cancel button or the back key can end it
    	// mid-download.
    	dialog.setCanceledOnTouchOutside(false);
    	dialog.show();
    	// The dialog and progressBar are set up before the thread starts, because message 1 from
    	// the thread uses progressBar.
    	startDownload();
    }
    
    /*	下载文件的线程
     */
    private void startDownload(){
    	new DownloadThread(this).start();
    }
    
    /*	安装新下载的apk包
     */
    final void installApk(){
        // Must rebuild the same path DownloadThread wrote; if that file is missing, this does
        // nothing.
        File file = new File(apkDir, "version" + context.getString(R.string.version) + ".apk");
		Logger.e("apkname", file.toString());
        if(file.exists()){
        	Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /*	入口方法, 检查是否有新版本
     */
    public void checkVersion(){
    	if(!GlobalFlags.flag)
    		new CheckUpdateThread(this).start();
    }
    
    public void setForceLevel(int level){
    	forceLevel = level;
    }
    
    public void setMessage(String desc){
    	message = desc;
    }
    
    public void setUrl(String u){
    	url = u;
    }
    
}
