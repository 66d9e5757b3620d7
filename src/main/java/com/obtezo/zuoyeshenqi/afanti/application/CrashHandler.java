/*
 * Records each uncaught exception in a log file holding device details followed by the stack
 * trace, then passes the exception on to whichever default handler was installed before this one.
 * The one shared instance is built through the holder class and is installed by the application's
 * onCreate.
 */
package com.obtezo.zuoyeshenqi.afanti.application;

import com.obtezo.zuoyeshenqi.afanti.device.DeviceInfo;
import com.obtezo.zuoyeshenqi.afanti.utils.Logger;
import com.obtezo.zuoyeshenqi.afanti.utils.StorageUtils;

import java.io.FileOutputStream;
import java.io.PrintWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{

    private Thread.UncaughtExceptionHandler defaultHandler;

    CrashHandler()
    {
       // Captured at construction. onCreate evaluates getInstance before it calls
       // setDefaultUncaughtExceptionHandler, so this holds the previous handler rather than this
       // object.
       defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static CrashHandler getInstance()
    {
        return CrashHandlerHolder.handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e)
    {
        //存储异常
        String filePath = StorageUtils.getLogDirectory(LeshangxueApplication.getInstance());
        if (filePath != null)
        {
            // The file is named by milliseconds since the epoch, for example 1234567.log, so
            // successive crashes get distinct files.
            String fileName = System.currentTimeMillis() + ".log";
            String fullPath = filePath + "/" + fileName;

            FileOutputStream outputStream;
            try
            {
                outputStream = new FileOutputStream(fullPath);
                PrintWriter writer = new PrintWriter(outputStream);
                StringBuilder builder = new StringBuilder();
                builder.append(DeviceInfo.collect());

                for (int i = 0; i < 5; i++)
                    builder.append("\n");

                writer.append(builder.toString());
                e.printStackTrace(writer);
                writer.close();

                outputStream.close();
            } catch (Exception ex)
            {
                Logger.error("ExceptionHandler", "uncaughtException, error: " + ex.toString());
            }
        }

        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, e);
    }
}
