/*
 * Collects diagnostic log lines in memory and sends them as one exception event, at most about
 * once a day. startWriteLog creates the buffer only when more than a day has passed since the
 * stored last-upload time. d, e and w append lines only while the buffer exists and do nothing
 * otherwise. uploadExceptionLog records the current time, sends the buffered text through
 * LogAgentEvent and drops the buffer, while endWriteLog drops it without sending. All of these
 * methods are synchronized on the class, so appends and buffer swaps never interleave.
 */
package com.valronor.openvpn.tool;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 手动日志系统
 */
public class RecordTrack
{
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat logFileSdf = new SimpleDateFormat("yyyy-MM-dd");
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static String MYLOGFILEName = "valronorVPNlog";
    private static final String TAG = "valronor_vpn";
    /**
     * Equals 86,400,000 milliseconds.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    
    /**
     * Null means logging is off. It stays null until startWriteLog decides a new day's window is
     * open.
     */
    private static StringBuilder logBuffer = null;
    private static boolean autoClose = false;
    public static Context mcontext;
    
    /**
     * d, e and w are identical. None of them records a level, tag or timestamp, only the line
     * itself followed by a newline.
     */
    public static synchronized void d(String log)
    {
        if (logBuffer != null)
        {
            logBuffer.append(log).append("\n");
        }
    }
    
    public static synchronized void e(String log)
    {
        if (logBuffer != null)
        {
            logBuffer.append(log).append("\n");
        }
    }
    
    public static synchronized void w(String log)
    {
        if (logBuffer != null)
        {
            logBuffer.append(log).append("\n");
        }
    }
  
    private static void writeLogtoFile(String mylogtype, String text) {// 新建或打开日志文件
        synchronized ("") {
            Date nowtime = new Date();
            String logFileDate = logFileSdf.format(nowtime);
            String needWriteMessage = myLogSdf.format(nowtime) + " " + mylogtype
                    + " " + TAG + " " + text;
            File file = new File(SDUtil.getSDPath(), logFileDate
                    + MYLOGFILEName);

            try {
                FileWriter fileWriter = new FileWriter(file, true);// 后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
                BufferedWriter bufWriter = new BufferedWriter(fileWriter);
                bufWriter.write(needWriteMessage);
                bufWriter.newLine();
                bufWriter.close();
                fileWriter.close();
            } catch (IOException e) {
            }

        }
    }
    /**距上次上报超过一天时开始记录日志*/
    public static synchronized void startWriteLog(Context context)
    {
        long saveTime = 0;
        long currentTime = 0;
        ShareSP mShareSP = new ShareSP(context);
        saveTime = mShareSP.getUploadExceptionLogTime();
        currentTime = System.currentTimeMillis();
        // Example: with a saved time of 1,000, buffering starts only once the clock passes
        // 86,401,000. A saved time of 0, meaning never uploaded, starts buffering immediately.
        if (currentTime > saveTime + DAY_MILLIS)
        {
            //开始写log
            autoClose = true;
            logBuffer = new StringBuilder();
        }
    }
    
    public static synchronized void endWriteLog()
    {
        autoClose = false;
        logBuffer = null;
    }
    
    /**一天只能上报一次 */
    public static synchronized void uploadExceptionLog(Context context)
    {
        // Both checks must pass. The buffer exists and autoClose is set only after a startWriteLog
        // call that opened the window.
        if (logBuffer == null) return;
        
        if (!autoClose) return;
        
        ShareSP mShareSP = new ShareSP(context);
        
        // The timestamp is saved before the send is attempted, so a failed upload still uses up
        // that day's single upload.
        mShareSP.saveUploadExceptionLogTime( System.currentTimeMillis() );
        
        LogAgentEvent logAgentEvent = LogAgentEvent.getInstance(context);
        logAgentEvent.uploadException(logBuffer.toString());
        
        // From here on, further d, e and w calls are dropped until startWriteLog opens a new
        // window.
        logBuffer = null;
        autoClose = false;
    }
}
